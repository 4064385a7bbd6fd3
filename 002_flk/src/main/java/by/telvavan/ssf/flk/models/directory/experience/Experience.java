/*
 * Maps an XML STG element whose DFROM and DTO date strings are bound straight to fields. The
 * getters return those dates rewritten from dash to slash form, so JAXB output keeps the stored
 * text while callers see the converted one.
 */
package by.telvavan.ssf.flk.models.directory.experience;

import by.telvavan.ssf.flk.models.pack.CommonObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "STG")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode(callSuper = false)
public class Experience extends CommonObject {
    @XmlElement(name = "DFROM")
    private String dateFrom;
    @XmlElement(name = "DTO")
    private String dateTo;

    public String getDateFrom() {
        return (dateFrom != null ? (dateFrom.contains("-") ? convertDate(dateFrom) : dateFrom) : null);
    }

    public String getDateTo() {
        return (dateTo != null ? (dateTo.contains("-") ? convertDate(dateTo) : dateTo) : null);
    }

    // yyyy-MM-dd -> dd/MM/yyyy
    private String convertDate(String date) {
        String[] data;
        // Splits on dashes and joins the parts in reverse order, so "2021-07-05" becomes
        // "05/07/2021"; an empty string comes back unchanged.
        return date != null && !date.isEmpty() ? (data = date.split("-"))[2] + "/" + data[1] + "/" + data[0] : date;
    }
}
