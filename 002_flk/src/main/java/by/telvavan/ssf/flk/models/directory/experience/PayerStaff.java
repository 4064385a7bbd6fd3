/*
 * JAXB root WORKER whose repeated WORKER children bind to a staff list. The getter creates an
 * empty list on its first call, so callers can read or add entries without checking for null.
 */
package by.telvavan.ssf.flk.models.directory.experience;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "WORKER")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class PayerStaff {
    @XmlElement(name = "WORKER")
    private List<Staff> staffList;

    public List<Staff> getStaffList() {
        if (staffList == null) {
            staffList = new ArrayList<>();
        }
        return this.staffList;
    }
}
