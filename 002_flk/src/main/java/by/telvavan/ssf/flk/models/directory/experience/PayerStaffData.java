/*
 * JAXB root LISTSTG holding the UNPF text and a WORKERS wrapper. The getter builds an empty
 * PayerStaff when none was read, so the chain to the worker list never returns null.
 */
package by.telvavan.ssf.flk.models.directory.experience;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "LISTSTG")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class PayerStaffData {
    @XmlElement(name = "UNPF")
    private String unpf;
    @XmlElement(name = "WORKERS")
    private PayerStaff workers;

    public PayerStaff getWorkers() {
        if (workers == null) {
            workers = new PayerStaff();
        }
        return this.workers;
    }
}
