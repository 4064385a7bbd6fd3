/*
 * The JAXB-bound WORKER element holds a worker's insurance number and the STGS block of their
 * experience periods.
 */
package by.telvavan.ssf.flk.models.directory.experience;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

/**
 * Работник плательщика и его периоды стажа
 */
@XmlType(name = "WORKER")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Staff {
    @XmlElement(name = "ILS")
    private String insuranceNumber;
    @XmlElement(name = "STGS")
    private TExperience stgs;

    /**
     * The first call creates and keeps an empty TExperience, so this getter never returns null. It
     * takes the place of the getter Lombok would generate.
     */
    public TExperience getStgs() {
        if (stgs == null) {
            stgs = new TExperience();
        }
        return this.stgs;
    }
}
