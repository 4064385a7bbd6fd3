/*
 * JAXB type that collects repeated STG elements into Experience objects. Its getter creates the
 * list lazily, so input without any STG yields an empty, modifiable list instead of null.
 */
package by.telvavan.ssf.flk.models.directory.experience;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class TExperience {
    @XmlElement(name = "STG")
    private List<Experience> experienceList;

    public List<Experience> getExperienceList() {
        if (experienceList == null) {
            experienceList = new ArrayList<>();
        }
        return this.experienceList;
    }
}
