package by.telvavan.ssf.flk.models.pack;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h3>Наименование файла ДПУ</h3>
 * <p>
 * Маска имени файла:
 * <p>
 * tttt_uuuuuuuuu_xxxxxxxxx_y_yyyyqq_nnnnnnnnnnnnnn.zzz
 * <p>
 * tttt - индекс файла (PU1, PU2, PU3, PZ3, ZU1);
 * <p>
 * uuuuuuuuu - учётный номер плательщика в органе Фонда (9 цифр);
 * <p>
 * xxxxxxxxx - УНП плательщика в формате налогового органа (9 цифр или букв);
 * <p>
 * y - тип документа (одна цифра);
 * <p>
 * yyyyqq - отчетный период: год (4 цифры) и квартал;
 * <p>
 * nnnnnnnnnnnnnn - номер (14 цифр);
 * <p>
 * zzz - расширение файла (TXT - не сжатый, ZIP - сжатый).
 */
public class FileNameType {
    private static final Logger log = LoggerFactory.getLogger(FileNameType.class);

    /**
     * tttt - индекс файла (PU1, PU2, PU3, PZ3, ZU1).
     */
    PackageType typePackage;

    /**
     * uuuuuuuuu - учётный номер плательщика в органе Фонда.
     */
    Integer unpf;

    /**
     * xxxxxxxxx - УНП плательщика в формате налогового органа.
     */
    String unp;

    /**
     * y - тип документа.
     */
    PackageSubtype typeDoc;

    /**
     * yyyyqq - отчетный период (год, квартал).
     */
    Integer year;
    Integer quarter;

    /**
     * nnnnnnnnnnnnnn - номер.
     */
    String number;

    /**
     * Полное значение
     */
    String value;

    /**
     * @param name - значение
     */
    public FileNameType(String name) {
        setData(name);
    }

    /**
     * The raw name is always stored, even when it is blank or does not match the mask. The parsed
     * fields are assigned only for a matching name and are never cleared, so a rejected name
     * leaves any earlier values in place.
     */
    public void setData(String name) {
        this.value = name;
        if (!StringUtils.isBlank(value) && isValid()) {
            // A name that matched the mask splits on "_" into exactly six parts: index, fund
            // number, UNP, document type, period and number with extension.
            String[] fileName = value.split("_");
            this.typePackage = PackageType.getByFileName(fileName[0]);
            this.unpf = StringDpuUtils.getInteger(fileName[1]);
            this.unp = fileName[2];
            this.typeDoc = PackageSubtype.getByNumber(fileName[3]);
            // The fifth part holds six digits, year then quarter. For example, "202403" gives year
            // from "2024" and quarter from "03".
            this.year = StringDpuUtils.getInteger(fileName[4].substring(0, 4));
            this.quarter = StringDpuUtils.getInteger(fileName[4].substring(4));
            // The mask requires ".TXT" or ".ZIP" after the number, so indexOf finds a dot here and
            // the extension is cut off.
            this.number = fileName[5].substring(0, fileName[5].indexOf('.'));
        }
    }

    /**
     * @return true - если значение пустое(isBlank)
     */
    public boolean isEmpty() {
        return StringUtils.isBlank(this.value);
    }

    /**
     * @return true - если маска наименование файла подходит
     */
    public boolean isValid() {
        // The mask is matched against an upper-cased copy, so lower-case letters and extensions
        // pass while value keeps its original case. A null value gives false.
        return value != null && value.toUpperCase().matches(
                "^[PU1|PU2|PU3|PZ3|ZU1]+_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$");
    }

    public PackageType getTypePackage() {
        return typePackage;
    }

    public Integer getUnpf() {
        return unpf;
    }

    public String getUnp() {
        return unp;
    }

    public PackageSubtype getTypeDoc() {
        return typeDoc;
    }

    public Integer getYear() {
        return year;
    }

    public Integer getQuarter() {
        return quarter;
    }

    public String getNumber() {
        return number;
    }

    public String getValue() {
        return value;
    }

    public void setTypePackage(PackageType typePackage) {
        this.typePackage = typePackage;
    }

    public void setUnpf(Integer unpf) {
        this.unpf = unpf;
    }

    public void setUnp(String unp) {
        this.unp = unp;
    }

    public void setTypeDoc(PackageSubtype typeDoc) {
        this.typeDoc = typeDoc;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setQuarter(Integer quarter) {
        this.quarter = quarter;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FileNameType() {
    }

    @Override
    public String toString() {
        return "FileNameType(typePackage=" + getTypePackage() + ", unpf=" + getUnpf() + ", unp=" + getUnp()
                + ", typeDoc=" + getTypeDoc() + ", year=" + getYear() + ", quarter=" + getQuarter() + ", number="
                + getNumber() + ", value=" + getValue() + ")";
    }

}
