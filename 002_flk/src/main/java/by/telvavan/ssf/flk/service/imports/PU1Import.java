/*
 * Parses a text export, given as raw bytes, into a package of PU1 person records. Lines are split
 * on "=" into fields. An optional three-line header sets the package's organization data, its type
 * and its declared record count. Each later line becomes one PU1 whose fields are copied by
 * position, with names and places passed through toCyrillic and document identifiers through
 * toLatin. A record with the wrong field count or an invalid sex value aborts the whole import
 * with InvalidFormatException.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pu1.PU1;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU1Import {

    private static final Logger log = LoggerFactory.getLogger(PU1Import.class);


    /**
     * The bytes are decoded with the platform default charset and split on "\n". lineNumber is
     * incremented before blank lines are skipped, so the header positions 1 to 3 refer to physical
     * lines, blank ones included.
     */
    protected AbstractPackage<PU1> importPack(byte[] data) throws InvalidFormatException {

        List<String> strings = Arrays.asList(new String(data).split("\n"));
        log.trace("Line in file: " + strings.size());
        AbstractPackage<PU1> result = new AbstractPackage<>();
        int lineNumber = 0;
        boolean isPackage = false;
        for (int i = 0; i < strings.size(); i++) {
            String line = strings.get(i);
            lineNumber ++;
            log.trace(lineNumber  + ": " + line);
            if (StringUtils.isBlank(line) || line.trim().length() == 0) continue;

            // Header: line 1 marks a package, line 2 holds organization data, line 3 the package type and count
            if (lineNumber == 1 && line.contains("ЗГЛВ")) {
                isPackage = true;
            } else if (isPackage && lineNumber == 2) {
                // Header fields are read by position: 1 is the UNP, 2 the UNPF, 3 the organization
                // name and 4 the name. A line with fewer than five parts throws
                // ArrayIndexOutOfBoundsException rather than InvalidFormatException.
                String packData[] = line.split("=");
                result.setUnpf(packData[2]);
                result.setUnp(packData[1]);
                result.setOrganizationName(packData[3]);
                result.setName(packData[4]);
            } else if (isPackage && lineNumber == 3) {
                // The type "ПУ-1" is matched case-insensitively and anything else gives UNKNOWN. A
                // non-numeric count in field 2 throws NumberFormatException, and the count is not
                // compared with the records actually read.
                if (!"ПУ-1".equalsIgnoreCase(line.split("=")[1])) {
                    result.setPackageType(PackageType.UNKNOWN);
                } else {
                    result.setPackageType(PackageType.FIRST_PU);
                }
                result.setDataCount(Integer.parseInt(line.split("=")[2]));
            }

            // With a header, every non-blank line from 4 on is a record. Without one, a non-blank
            // first line fails the ">= 2" test and is not parsed, and the post-increment advances
            // lineNumber once more for each line checked here.
            if ((isPackage && lineNumber >= 4) ||
                    (!isPackage && lineNumber++ >= 2 && StringUtils.isNotEmpty(line))) {
                String[] lineData = line.split("=");
                // String.split drops trailing empty strings, so a record whose last fields are
                // empty has fewer than 29 parts and is rejected. The index i passed to the
                // exception is zero-based.
                if (lineData.length != 29) throw new InvalidFormatException("Invalid format", line, i);
                PU1 pu1 = new PU1();
                // An unrecognised type letter stores null rather than failing.
                pu1.setType(getTypeFullName(lineData[1].trim()));
                pu1.setLastName(StringValidation.toCyrillic(lineData[3].trim()));
                pu1.setFirstName(StringValidation.toCyrillic(lineData[4].trim()));
                pu1.setMiddleName(StringValidation.toCyrillic(lineData[5].trim()));
                // Sex is checked in its raw trimmed form before being stored upper-cased.
                if (!StringValidation.isValidSex(lineData[6].trim())) {
                    throw new InvalidFormatException("Invalid format", line, i);
                }
                pu1.setSex(lineData[6].trim().toUpperCase());
                pu1.setCitizenship(lineData[7].trim());
                pu1.setBirthday(lineData[8].trim());
                pu1.setBirthplaceCity(StringValidation.toCyrillic(lineData[9].trim()));
                pu1.setBirthplaceRegion(StringValidation.toCyrillic(lineData[10].trim()));
                pu1.setBirthplaceDistrict(StringValidation.toCyrillic(lineData[11].trim()));
                pu1.setBirthplaceCountry(StringValidation.toCyrillic(lineData[12].trim()));
                pu1.setDocSerial(StringValidation.toLatin(lineData[13].trim()));
                pu1.setDocNumber(StringValidation.toLatin(lineData[14].trim()));
                pu1.setDocIssueDate(lineData[15].trim());
                pu1.setDocIssuedBy(StringValidation.toCyrillic(lineData[16].trim()));
                pu1.setDocPersonalNumber(StringValidation.toLatin(lineData[17].trim()));
                pu1.setPostalCode(lineData[18].trim());
                pu1.setAddress(StringValidation.toCyrillic(lineData[19].trim()));
                pu1.setWorkPhoneNumber(lineData[20].trim());
                pu1.setHomePhoneNumber(lineData[21].trim());
                // The form date is stored on the package itself, untrimmed, and each record
                // overwrites it, so the last record's value remains.
                result.setFormDate(lineData[22]);
                pu1.setInsuranceNumber(StringValidation.toLatin(lineData[23].trim()));
                pu1.setInsuranceLastName(StringValidation.toCyrillic(lineData[24].trim()));
                pu1.setInsuranceFirstName(StringValidation.toCyrillic(lineData[25].trim()));
                pu1.setInsuranceMiddleName(StringValidation.toCyrillic(lineData[26].trim()));
                pu1.setInsuranceIssuedDate(StringValidation.toCyrillic(lineData[27].trim()));

                result.getData().add(pu1);
            }
        }
        return result;
    }

    /**
     * Matching is case-insensitive because the input is upper-cased first; for example "р" becomes
     * "Р" and returns "Регистрация". Any other code returns null.
     */
    private String getTypeFullName(String name) {
        switch (name.toUpperCase()) {
            case "Р":
                return "Регистрация";
            case "В":
                return "Восстановление свидетельства";
            case "И":
                return "Изменение анкетных данных";
            default:
                return null;
        }
    }

}
