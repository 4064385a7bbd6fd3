package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu1.PU1;
import by.telvavan.ssf.flk.service.validation.pu1.PU1Validator;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU1Import {
    private static final Logger log = LoggerFactory.getLogger(PU1Import.class);

    protected AbstractPackage<PU1> importPack(byte[] data, String fileName, boolean validateMeta) throws InvalidFormatException {
        // new String(data) uses the platform default charset. Runs of CR and LF collapse to a
        // single "\n", so blank lines disappear: "a\r\n\r\nb" gives ["a", "b"].
        List<String> lines = Arrays.asList(new String(data).replaceAll("[\r\n]+", "\n").split("\n"));
        // A file needs at least the marker line and the package line, otherwise FILE_IS_EMPTY is
        // thrown at position 0.
        if (CollectionUtils.isEmpty(lines) || lines.size() < 2) {
            throw new InvalidFormatException(by.telvavan.ssf.flk.Error.FILE_IS_EMPTY.getMsg(), "", 0);
        }
        AbstractPackage<PU1> result = new AbstractPackage<>();
        List<PU1> pu1List = new ArrayList<>();

        if (ValidateUtils.isValidFileName(fileName)){
            // The name splits on "_". Part 0 gives the type and part 3 the subtype. Part 4 is read
            // as four year characters followed by the quarter, so "xxxx3" gives the quarter from
            // "3".
            String[] partsName = fileName.split("_");
            result.setPackageType(PackageType.getByFileName(partsName[0]));
            result.setPackageSubtype(PackageSubtype.getByNumber(partsName[3]));
            result.setYear(StringDpuUtils.getInteger(partsName[4].substring(0, 4)));
            result.setQuarter(StringDpuUtils.getInteger(partsName[4].substring(4)));
        }

        // Being a Set, identical validation results are reported once. They are gathered here so
        // that problems in both header lines surface in a single exception.
        Set<ValidationResult> errors = new HashSet<>();
        for (int i = 0; i < lines.size(); i++) {
            String currentLine = lines.get(i);
            // Index 0 of each split line holds the leading tag, so the data fields start at index
            // 1.
            String[] lineData = currentLine.trim().split("=");
            switch (i) {
                case 0:
                    // Any other first line stops parsing at once, before any errors are collected.
                    if (!currentLine.trim().equals("ЗГЛВ=1.7=")) {
                        throw new InvalidFormatException(by.telvavan.ssf.flk.Error.BAD_FORMAT.getMsg(), currentLine, 0);
                    }
                    break;
                case 1:
                    result.setValuesPackage(lineData);
                    result.setUnp(lineData[1]);
                    result.setUnpf(lineData[2]);
                    result.setOrganizationName(lineData[3]);
                    result.setName(lineData[4]);
                    result.setCountType(lineData[7]);
                    errors.addAll(PU1Validator.checkRecordPackage(result, lineData));
                    break;
                case 2:
                    result.setValuesTypeData(lineData);
                    if (!ValidateUtils.isValidFileName(fileName)) {
                        result.setPackageType(PackageType.getByValue(lineData[1]));
                    }
                    result.setCountData(lineData[2]);
                    errors.addAll(PU1Validator.checkRecordType(result, lineData));
                    break;
                default:
                    PU1 pu1 = new PU1();
                    // The id is the line index plus one, so the first record, on line index 3,
                    // gets id 4.
                    pu1.setId(i + 1);
                    // A record line needs at least 28 "="-separated fields; a shorter line throws
                    // ArrayIndexOutOfBoundsException. Field 2 is not read.
                    pu1.setType(lineData[1].trim());
                    pu1.setLastName(StringDpuUtils.toCyrillic(lineData[3].trim()));
                    pu1.setFirstName(StringDpuUtils.toCyrillic(lineData[4].trim()));
                    pu1.setMiddleName(StringDpuUtils.toCyrillic(lineData[5].trim()));
                    // Sex is converted with toCyrillic before being upper-cased.
                    pu1.setSex(StringDpuUtils.toCyrillic(lineData[6].trim()).toUpperCase());
                    pu1.setCitizenship(lineData[7].trim());
                    pu1.setBirthday(StringDpuUtils.getStringDate(lineData[8].trim(), validateMeta));
                    pu1.setBirthplaceCity(StringDpuUtils.toCyrillic(lineData[9].trim()));
                    pu1.setBirthplaceRegion(StringDpuUtils.toCyrillic(lineData[10].trim()));
                    pu1.setBirthplaceDistrict(StringDpuUtils.toCyrillic(lineData[11].trim()));
                    pu1.setBirthplaceCountry(StringDpuUtils.toCyrillic(lineData[12].trim()));
                    pu1.setDocSerial(StringDpuUtils.toLatin(lineData[13].trim()));
                    pu1.setDocNumber(StringDpuUtils.toLatin(lineData[14].trim()));
                    pu1.setDocIssueDate(StringDpuUtils.getStringDate(lineData[15].trim(), validateMeta));
                    pu1.setDocIssuedBy(StringDpuUtils.toCyrillic(lineData[16].trim()));
                    pu1.setDocPersonalNumber(StringDpuUtils.toLatin(lineData[17].trim()));
                    pu1.setPostalCode(lineData[18].trim());
                    pu1.setAddress(StringDpuUtils.toCyrillic(lineData[19].trim()));
                    pu1.setWorkPhoneNumber(lineData[20].trim());
                    pu1.setHomePhoneNumber(lineData[21].trim());
                    pu1.setInsuranceNumber(StringDpuUtils.toLatin(lineData[23].trim()));
                    pu1.setInsuranceLastName(StringDpuUtils.toCyrillic(lineData[24].trim()));
                    pu1.setInsuranceFirstName(StringDpuUtils.toCyrillic(lineData[25].trim()));
                    pu1.setInsuranceMiddleName(StringDpuUtils.toCyrillic(lineData[26].trim()));
                    // Unlike the other dates, this value passes through toCyrillic before
                    // getStringDate.
                    pu1.setInsuranceIssuedDate(StringDpuUtils.getStringDate(StringDpuUtils.toCyrillic(lineData[27].trim()), validateMeta));

                    // The form date is stored on the package, not the record, so the last record
                    // line's value is the one kept.
                    result.setFormDate(lineData[22]);
                    pu1List.add(pu1);
            }
        }
        result.setData(pu1List);
        log.trace("importData >>> result.getErrors(): " + errors);
        // All collected messages are joined through Set.toString into one exception, so the
        // package is returned only when both header lines passed.
        if (!errors.isEmpty()) {
            throw new InvalidFormatException(errors.toString(), "", 0);
        }
        return result;
    }
}
