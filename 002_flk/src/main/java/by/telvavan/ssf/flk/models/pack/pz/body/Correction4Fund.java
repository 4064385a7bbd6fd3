/*
 * Holds the list of Info entries for fund corrections, bound for JAXB and Jackson. With Jackson
 * XML the entries appear as repeated Info elements with no wrapper element.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Корректировка сумм для Фонда: список сведений по годам
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Correction4Fund {

    @XmlElement(name = "Info")
    @JsonProperty("Info")
    @JacksonXmlElementWrapper(useWrapping = false)
    protected List<Info> info;

    /**
     * The first call creates and keeps the list, so callers can add to it directly. Because of
     * NON_EMPTY, Jackson leaves an empty list out of its output.
     */
    public List<Info> getInfo() {
        if (info == null) {
            info = new ArrayList<>();
        }
        return info;
    }
}
