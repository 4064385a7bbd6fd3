/*
 * The PZ3 root element holds Title, Body and Total parts. They are bound under the same names for
 * both JAXB and Jackson.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Корневой элемент файла ПЗ к ПУ-3 (XML): Title, Body, Total
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PZ3")
public class PZ3 {

    @XmlElement(name = "Title")
    @JsonProperty("Title")
    protected Title title;
    @XmlElement(name = "Body")
    @JsonProperty("Body")
    protected Body body;
    @XmlElement(name = "Total")
    @JsonProperty("Total")
    protected Total total;

    /**
     * Each getter creates and stores an empty part when its field is null, so callers can fill a
     * fresh PZ3 without null checks. These explicit getters take the place of the ones Lombok
     * would generate.
     */
    public Title getTitle() {
        if (title == null) {
            title = new Title();
        }
        return title;
    }

    public Body getBody() {
        if (body == null) {
            body = new Body();
        }
        return body;
    }

    public Total getTotal() {
        if (total == null) {
            total = new Total();
        }
        return total;
    }
}
