/*
 * Holds an organization's identifiers, contact names and phones, and display flags. Lombok @Data
 * generates the remaining accessors, equals and hashCode. getHtpParam never returns null, and
 * clear() blanks every field it declares except id.
 */
package by.telvavan.ssf.flk.models;

import by.telvavan.ssf.flk.models.pack.AbstractPu;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

import static java.util.Objects.nonNull;
import static org.apache.commons.lang3.StringUtils.EMPTY;

@Data
public class Organization extends AbstractPu {
    private Integer id;
    private String name;
    private String unpFond;
    private String unpTax;
    private String phoneHrd;
    private String nameHrd;
    private String phoneAcc;
    private String nameAcc;
    private String headName;
    private String headPhone;
    private String htpParam;
    /**
     * The four flags are primitives, so they start as false and can never be null.
     */
    private boolean show4Fond;
    private boolean showSixthForm;
    private boolean showForIe;
    private boolean checkExp;

    public Organization() {
    }

    public String getHtpParam() {
        // An unset htpParam comes back as an empty string, so callers need no null check.
        return nonNull(htpParam) ? htpParam : StringUtils.EMPTY;
    }

    /**
     * id is not touched here, so a cleared object keeps its identity while its strings become
     * empty and its flags become false.
     */
    public void clear(){
        name = EMPTY;
        unpFond = EMPTY;
        unpTax = EMPTY;
        phoneHrd = EMPTY;
        nameHrd = EMPTY;
        phoneAcc = EMPTY;
        nameAcc = EMPTY;
        headName = EMPTY;
        headPhone = EMPTY;
        htpParam = EMPTY;
        checkExp = false;
        show4Fond = false;
        showForIe = false;
        showSixthForm = false;
    }

    @Override
    public String toString() {
        // Written by hand, so Lombok does not generate one; htpParam and the four boolean flags
        // are left out of the text.
        return "Organization{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", unpFond='" + unpFond + '\'' +
                ", unpTax='" + unpTax + '\'' +
                ", phoneHrd='" + phoneHrd + '\'' +
                ", nameHrd='" + nameHrd + '\'' +
                ", phoneAcc='" + phoneAcc + '\'' +
                ", nameAcc='" + nameAcc + '\'' +
                ", headName='" + headName + '\'' +
                ", headPhone='" + headPhone + '\'' +
                '}';
    }

}
