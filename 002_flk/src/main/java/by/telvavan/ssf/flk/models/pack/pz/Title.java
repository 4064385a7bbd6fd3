/*
 * Carries the header data of a PZ document: five strings plus a year and two byte codes, which
 * JAXB binds straight from the fields as the XML type Title.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Title")
public class Title {
    private String name;
    private String unpf;
    private String unp;
    /**
     * Primitive fields default to 0, so an unset year, debt or doctype cannot be told apart from
     * an explicit 0.
     */
    private int year;
    private String number;
    private String datee;
    private byte debt;
    private byte doctype;

    /**
     * Value equality over all eight fields, with primitives compared by == and strings compared
     * null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Title title = (Title) o;
            return year == title.year && debt == title.debt && doctype == title.doctype
                    && Objects.equals(name, title.name) && Objects.equals(unpf, title.unpf)
                    && Objects.equals(unp, title.unp) && Objects.equals(number, title.number)
                    && Objects.equals(datee, title.datee);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, unpf, unp, year, number, datee, debt, doctype);
    }
}
