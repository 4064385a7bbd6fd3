/*
 * Holds one record's fields on top of the inherited base and builds an underscore-joined key from
 * four parts. Each part comes from the inherited getter when that has non-blank text, and
 * otherwise from this class's own fallback field.
 */
package by.telvavan.ssf.flk.models.pack.zu1;

import by.telvavan.ssf.flk.models.pack.AbstractPu;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class Zu1 extends AbstractPu {

    private Integer num;
    private int type = 1;
    private String ils;
    private String fzl;
    private String izl;
    private String ozl;

    private String numMed;
    private String dfromIns;
    private String dfromMed;
    private String dtoMed;
    private Integer prMed;
    private Integer prRel;
    private Integer prJoin;
    private String ddog;
    private String ndog;
    private String requestUnpf;
    private String unpf;

    /**
     * Each of the four parts falls back on its own: with getLastName() blank and fzl set to "A",
     * the first segment becomes "A". A null fallback is joined as the text "null".
     */
    public String getUnique() {

        return String.join("_",
                StringUtils.isNotBlank(getLastName()) ? getLastName() : getFzl(),
                StringUtils.isNotBlank(getFirstName()) ? getFirstName() : getIzl(),
                StringUtils.isNotBlank(getMiddleName()) ? getMiddleName() : getOzl(),
                StringUtils.isNotBlank(getInsuranceNumber()) ? getInsuranceNumber() : getIls());
    }

    /**
     * Gives exactly the same text as getUnique(), so printing or logging a record shows its key.
     */
    @Override
    public String toString() {
        return String.join("_",
                StringUtils.isNotBlank(getLastName()) ? getLastName() : getFzl(),
                StringUtils.isNotBlank(getFirstName()) ? getFirstName() : getIzl(),
                StringUtils.isNotBlank(getMiddleName()) ? getMiddleName() : getOzl(),
                StringUtils.isNotBlank(getInsuranceNumber()) ? getInsuranceNumber() : getIls());
    }

}
