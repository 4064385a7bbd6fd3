/*
 * Splits a package file name into its typed parts: package type, an integer code, an identifier, a
 * subtype, year, quarter and number. Parsing happens only when the whole name matches the pattern
 * in isValid; otherwise just the raw value is stored.
 */
package by.telvavan.ssf.flk.domain.pack;

import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
@Getter
@Setter
@NoArgsConstructor
public class FileNameType {
    private static final Logger log = LoggerFactory.getLogger(FileNameType.class);

    PackageType typePackage;
    Integer unpf;
    String unp;
    PackageSubtype typeDoc;
    Integer year;
    Integer quarter;
    String number;
    String value;

    public FileNameType(String name) {
        setData(name);
    }

    public void setData(String name) {
        this.value = name;

        // On a blank or non-matching name, fields parsed by an earlier call keep their old values.
        if (!StringUtils.isBlank(value) && isValid()) {
            String[] fileName = value.split("_");
            this.typePackage = PackageType.getByFileName(fileName[0]);
            this.unpf = StringValidation.getInteger(fileName[1]);
            this.unp = fileName[2];
            this.typeDoc = PackageSubtype.getByNumber(fileName[3]);
            // The six-digit segment is four digits of year and then two of quarter, so "202403"
            // gives year 2024 and quarter 3.
            this.year = StringValidation.getInteger(fileName[4].substring(0, 4));
            this.quarter = StringValidation.getInteger(fileName[4].substring(4));
            // The pattern guarantees a dot here, so indexOf never returns -1.
            this.number = fileName[5].substring(0, fileName[5].indexOf('.'));
        }
    }

    public boolean isEmpty() {
        return StringUtils.isBlank(value);
    }

    public boolean isValid() {
        // Matching runs on the upper-cased name, so lowercase letters and extensions are accepted.
        return value != null && value.toUpperCase().matches("^(PU1|PU2|PU3|PZ3|ZU1)_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$");
    }
}
