/*
 * Validates declaration files by name and by content. It hands each file to one of five
 * type-specific validators, chosen from the first three characters of the name or from the package
 * type. The static file-name check returns either an empty map or a single entry keyed by the name
 * and holding the error texts. PU3 content checks need salary bytes, which setSalary loads from a
 * path or takes directly. The instance keeps those bytes between calls, so a later check of a
 * THIRD_PU package uses whatever salary was last set.
 */
package by.telvavan.ssf.flk.service.validation;

import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.ValidateDpuException;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;
import by.telvavan.ssf.flk.service.DirectoryInstance;
import by.telvavan.ssf.flk.service.validation.pu1.PU1Validator;
import by.telvavan.ssf.flk.service.validation.pu2.PU2Validator;
import by.telvavan.ssf.flk.service.validation.pu3.PU3Validator;
import by.telvavan.ssf.flk.service.validation.pz.PZValidator;
import by.telvavan.ssf.flk.service.validation.zu1.ZU1Validator;
import by.telvavan.ssf.flk.service.validation.zu1.impl.ZU1ValidatorImpl;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationService {
    private static final Logger log = LoggerFactory.getLogger(ValidationService.class);
    /**
     * Shared instance handed out by getInstance; volatile so a thread reading it sees a fully
     * built object.
     */
    private static volatile ValidationService instance;
    private final PU1Validator pu1Validator = new PU1Validator();
    private final PU2Validator pu2Validator = new PU2Validator();
    private final PU3Validator pu3Validator = new PU3Validator();
    private final PZValidator pzValidator = new PZValidator();
    private final ZU1Validator zu1Validator = new ZU1ValidatorImpl();
    /**
     * Salary bytes used by every PU3 check on this instance; stays null until a setSalary call or
     * a PU3 execute with a non-blank path.
     */
    private byte[] salary = null;

    /**
     * Every call locks on the class, so only one instance is ever created, even when first calls
     * are concurrent.
     */
    public static ValidationService getInstance(){
        synchronized(ValidationService.class){
            if(instance == null) {
                instance = new ValidationService();
            }
        }
        return instance;
    }

    /**
     * Upper-cases the name and matches it against underscore-separated parts: a leading run of
     * characters from the bracketed set, nine UNPF digits, nine digits or Latin capitals, one type
     * digit, six period digits, fourteen digits, and a TXT or ZIP extension. Errors are gathered
     * in a set, so a repeated result is kept once.
     */
    public static Map<Object, Set<String>> validateFileName(final String name, final String unpf, final String unp) {
        final Set<ValidationResult> errors = new HashSet<>();
        //global validation name file
        if(!name.toUpperCase().matches("^[PU1|PU2|PU3|PZ3|ZU1]+_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$")){
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_MASK, 0, name));
        } else {
            // After a match, part 1 is the UNPF, part 2 the UNP, part 3 the DPU type pointer, and
            // part 4 four year digits followed by two quarter digits.
            final String[] fileName = name.split("_");
            //validation  field UNPF
            if(StringDpuUtils.isNotValidUnpfFormat(fileName[1])) {
                // A non-blank expected UNPF is compared only when the name's UNPF has a valid
                // format, so at most one UNPF error is reported.
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_REQ_BAD, 0, "УНПФ", fileName[1]));
            } else if(StringUtils.isNotBlank(unpf) && !unpf.equals(fileName[1])){
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_EQUAL, 0, "УНПФ", fileName[1], unpf));
            }
            //validation  field UNP
            if(StringDpuUtils.isNotValidUnp(fileName[2], fileName[1])) {
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_REQ_BAD, 0, "УНП", fileName[2]));
            } else if(StringUtils.isNotBlank(unp) && !unp.equals(fileName[2])){
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_EQUAL, 0, "УНП", fileName[2], unp));
            }
            //validation  field ПУ
            final PackageType type = PackageType.getByFileName(name.substring(0, 3));
            // The type comes from the first three characters; a first part that differs from that
            // type's file name is reported but does not stop the checks below.
            if(!fileName[0].equals(type.getFileName())){
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_PU, 0, fileName[0], type.getFileName()));
            }
            //validation DPU
            switch (type) {
                // PU1 names must carry type 0 and the period 000000.
                case FIRST_PU:
                    if(!fileName[3].equalsIgnoreCase("0")){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Указатель на тип ДПУ",
                                fileName[3], "0"));
                    }
                    if(!"0000".equalsIgnoreCase(fileName[4].substring(0, 4))){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Год",
                                fileName[4].substring(0, 4), "0000"));
                    }
                    if(!"00".equalsIgnoreCase(fileName[4].substring(4))){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Квартал",
                                fileName[4].substring(4), "00"));
                    }
                    break;
                case SECOND_PU:
                    if(!fileName[3].equalsIgnoreCase("2") && !fileName[3].equalsIgnoreCase("1")){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Указатель на тип ДПУ",
                                fileName[3], "1 или 2"));
                    }
                    //check is year
                    try {
                        // Example: period "202401" gives year 2024 and quarter 1. A first-quarter
                        // file may carry the next calendar year, while quarters 2 to 4 are capped
                        // at the current year.
                        final int year = Integer.parseInt(fileName[4].substring(0, 4));
                        final int quarter = Integer.parseInt(fileName[4].substring(4));
                        LocalDate localDate = LocalDate.now();
                        int currentYear = localDate.getYear();
                        int yearForCheck = quarter == 1 ? currentYear + 1 : currentYear;
                        if(year < 2001 || year > yearForCheck){
                            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Год", String.valueOf(year),
                                    "с 2001 по " + yearForCheck));
                        }
                        //check is quarter
                        if(!(quarter >= 1 && quarter <= 4)){
                            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Квартал",
                                    String.valueOf(quarter), "1,2,3,4"));
                        }
                    } catch (NumberFormatException e) {
                        // A parse failure is only logged and adds no error.
                        log.error("validateFileName >>> !!! Exception !!!: ", e);
                    }
                    break;
                case THIRD_PU:
                    if (!fileName[3].equalsIgnoreCase("3") &&
                            !fileName[3].equalsIgnoreCase("2") &&
                            !fileName[3].equalsIgnoreCase("1")) {
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Указатель на тип ДПУ",
                                fileName[3], "1,2,3"));
                    }
                    //check is year
                    try {
                        final int year = Integer.parseInt(fileName[4].substring(0, 4));
                        final int quarter = Integer.parseInt(fileName[4].substring(4));
                        // For PU3 the year runs from 2001 to the current year. From 2019 on, types
                        // 1 and 3 need quarter 1 to 4, while any type before 2019 needs quarter 0.
                        // So type 1 "201800" passes, "201803" fails expecting 0, and type 2
                        // "202000" passes.
                        if (year < 2001 || year > LocalDate.now().getYear()) {
                            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Год", String.valueOf(year),
                                    "с 2001 по " + LocalDate.now().getYear()));
                        }
                        //check is quarter
                        if (!"2".equalsIgnoreCase(fileName[3])) {
                            // в файлах типа 2 квартал может быть "00"
                            if(year >= 2019 && (quarter < 1 || quarter > 4)){
                                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Квартал",
                                        String.valueOf(quarter), "1,2,3,4"));
                            }
                        }
                        if(year < 2019 && quarter != 0){
                            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Квартал",
                                    String.valueOf(quarter), "0"));
                        }
                    } catch (NumberFormatException e) {
                        log.error("validateFileName >>> !!! Exception !!!: ", e);
                    }
                    break;
                // For this type only the DPU pointer and the year are checked; the quarter digits
                // are not read.
                case THIRD_EXP_PU:
                    if (!fileName[3].equalsIgnoreCase("2") && !fileName[3].equalsIgnoreCase("1")) {
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Указатель на тип ДПУ", fileName[3],
                                "1 или 2"));
                    }
                    //check is year
                    try {
                        final int year = Integer.parseInt(fileName[4].substring(0, 4));
                        if (year < 2001 || year > LocalDate.now().getYear()) {
                            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Год", String.valueOf(year),
                                    "с 2001 по " + LocalDate.now().getYear()));
                        }
                    } catch (NumberFormatException e) {
                        log.error("validateFileName >>> !!! Exception !!!: ", e);
                    }
                    break;
                // ZU1 has no DPU pointer check; the period must be all zeros.
                case ZU1:
                    if(!"0000".equalsIgnoreCase(fileName[4].substring(0, 4))){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Год",
                                fileName[4].substring(0, 4), "0000"));
                    }
                    if(!"00".equalsIgnoreCase(fileName[4].substring(4))){
                        errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.FILE_BAD_REQ, 0, "Квартал",
                                fileName[4].substring(4), "00"));
                    }
                    break;
            }
        }
        log.trace("validateFileName >>> result: {}", errors);
        if(CollectionUtils.isNotEmpty(errors)) {
            // The single key is the file name, and each ValidationResult is turned into its text.
            return Collections.singletonMap(name, errors.stream().map(ValidationResult::toString).collect(Collectors.toSet()));
        }

        log.trace("Наименование файла '{}' не содержит ошибок.", name);
        // A new empty map signals a name without errors.
        return new HashMap<>();
    }

    /**
     * With no expected UNPF or UNP, only the name's own format and values are checked.
     */
    public static Map<Object, Set<String>> validateFileName(final String name) {
        return validateFileName(name, null, null);
    }

    public Map<Object, Set<String>> validatePackName(final String fileName, final String unpf, final String unp){
        return validateFileName(fileName, unpf, unp);
    }

    public Map<Object, Set<String>> execute(final byte[] data, final String name, final String unpf, final String pathToSalary, final CheckPu3Params checkPu3Params) {
        log.trace("ValidationService.execute....");
        return executeImpl(data, name, unpf, pathToSalary, checkPu3Params);
    }

    private Map<Object, Set<String>> executeImpl(final byte[] data, final String name, final String unpf, final String pathToSalary, final CheckPu3Params checkPu3Params) {
        // Null data is rejected before dispatch, even for an unknown type prefix.
        if(Objects.isNull(data)){
            throw new NullPointerException("Данные не найдены!");
        }
        Set<String> error;
        // The prefix is taken from the name as given, without upper-casing, so a lower-case prefix
        // falls to the default branch.
        switch (name.substring(0, 3)) {
            case "PU1":
                return pu1Validator.validate(data, name);
            case "PU2":
                return pu2Validator.validate(name, data);
            case "PU3":
                // A blank path leaves the earlier salary in place; the exception comes only if no
                // salary was ever set or loaded.
                setSalary(pathToSalary);
                if(salary == null){
                    throw new NullPointerException("File salary.sdpu not found!");
                }
                return pu3Validator.validate(data, name, salary, checkPu3Params);
            case "PZ3":
                try {
                    // A ValidateDpuException from the PZ3 validator becomes the only error: its
                    // message with a reference text appended, keyed by the name.
                    return pzValidator.validate(data, name);
                } catch (ValidateDpuException e) {
                    error = new HashSet<>();
                    error.add(e.getMessage() + " Документ https://ssf.gov.by/uploads/folderForLinks/postanovlenie-ot-03-05-2019-n-4.pdf");
                    return Collections.singletonMap(name, error);
                }
            case "ZU1":
                return zu1Validator.validate(data, name);
            default:
                // Unknown prefixes give one error naming the prefix found and the five accepted
                // types.
                error = new HashSet<>();
                error.add("Не определён тип документа! Указан '" + name.substring(0, 3) + "'. Тип должен быть: PU1, PU2, PU3, PZ3, ZU1." +
                        "\n Документ https://ssf.gov.by/uploads/folderForLinks/postanovlenie-ot-03-05-2019-n-4.pdf");
                return Collections.singletonMap(name, error);
        }
    }

    /**
     * Dispatches an already parsed package by its type; THIRD_PU uses the salary stored by an
     * earlier call and loads nothing itself, and any other type gets an empty map.
     */
    public Map<Object, Set<ValidationResult>> validate(final AbstractPackage abstractPackage, final CheckPu3Params checkPu3Params) {
        switch (abstractPackage.getPackageType()) {
            case FIRST_PU:
                return pu1Validator.validate(abstractPackage);
            case SECOND_PU:
                return pu2Validator.validate(abstractPackage);
            case THIRD_PU:
                return pu3Validator.validate(abstractPackage, salary, checkPu3Params);
            case THIRD_EXP_PU:
                return pzValidator.validate(abstractPackage);
            case ZU1:
                return zu1Validator.validate(abstractPackage);
            default:
                return new HashMap<>();
        }
    }

    public void setSalary(final String path) {
        // A blank path leaves the current salary unchanged.
        if (StringUtils.isNotBlank(path)) {
            this.salary = readSalaryData(path);
        }
    }

    public void setDirectories(final byte[] data){
        // Directory data goes to the shared DirectoryInstance, not to this service, so it affects
        // every user of that instance.
        DirectoryInstance.getInstance().setDirectories(data);
    }

    public void setSalary(final byte[] data){
        this.salary = data;
    }

    /**
     * Reads the file at the path; if that fails, it logs the error and reads the bundled
     * /salary.sdpu resource instead. A missing resource makes requireNonNull throw
     * NullPointerException, which is not caught here, and a read failure of the resource returns
     * null.
     */
    private byte[] readSalaryData(final String path) {
        final Path file = Paths.get(path);
        try {
           return Files.readAllBytes(file);
        } catch (final IOException e) {
            try {
                log.error(e.getMessage(), e);
                return IOUtils.toByteArray(Objects.requireNonNull(getClass().getResourceAsStream("/salary.sdpu")));
            } catch (IOException e1) {
                return null;
            }
        }
    }
}
