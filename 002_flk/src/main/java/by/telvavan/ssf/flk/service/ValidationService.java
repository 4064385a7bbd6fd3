/*
 * Checks a document's bytes by sending them to one of four validators, chosen by the first three
 * characters of its name. Package file names are checked through Validator's static method.
 * Reference data held as byte arrays, salary and okig, can be given at construction, loaded from a
 * path, or passed on each call. Only PU3 checks require salary, and only PU2 receives okig; every
 * result maps a key to a set of message strings.
 */
package by.telvavan.ssf.flk.service;

import by.telvavan.ssf.flk.validation.Validator;
import by.telvavan.ssf.flk.validation.pu1.PU1Validator;
import by.telvavan.ssf.flk.validation.pu2.PU2Validator;
import by.telvavan.ssf.flk.validation.pu3.PU3Validator;
import by.telvavan.ssf.flk.validation.pz.PZValidator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationService {

    private static final Logger log = LoggerFactory.getLogger(ValidationService.class);

    private PU1Validator pu1Validator;
    private PU2Validator pu2Validator;
    private PU3Validator pu3Validator;
    private PZValidator pzValidator;
    /**
     * Stays null with the no-argument constructor, so calling execute without an explicit salary
     * then fails for PU3 names.
     */
    private byte[] salary;
    /**
     * Set only by the two-array constructor; otherwise null is passed to the PU2 validator.
     */
    private byte[] okig;

    public ValidationService() {
        pu1Validator = new PU1Validator();
        pu2Validator = new PU2Validator();
        pu3Validator = new PU3Validator();
        pzValidator = new PZValidator();
    }

    public ValidationService(String pathToSalary) {
        log.trace("pathToSalary: {}", pathToSalary);
        pu1Validator = new PU1Validator();
        pu2Validator = new PU2Validator();
        pu3Validator = new PU3Validator();
        pzValidator = new PZValidator();
        // If the path cannot be read, readFile falls back to the bundled salary.sdpu resource.
        salary = readFile(pathToSalary);
    }

    public ValidationService(byte[] salary, byte[] okig) {
        pu1Validator = new PU1Validator();
        pu2Validator = new PU2Validator();
        pu3Validator = new PU3Validator();
        pzValidator = new PZValidator();
        this.salary = salary;
        this.okig = okig;
    }

    /**
     * Passes null for unpf and unp, so the name is checked without them.
     */
    public Map<Object, Set<String>> validatePackName(String fileName) {
        return Validator.validateFileName(fileName, null, null);
    }

    public Map<Object, Set<String>> validatePackName(String fileName, String unpf, String unp) {
        return Validator.validateFileName(fileName, unpf, unp);
    }

    public Map<Object, Set<String>> execute(byte[] data, String name, String unpf, String ex) throws NullPointerException, IOException {
        return executeImpl(data, name, unpf, salary, okig, ex);
    }

    /**
     * Reads the salary file again on every call instead of using the stored field, while okig
     * still comes from the field.
     */
    public Map<Object, Set<String>> execute(byte[] data, String name, String unpf, String pathToSalary, String ex) throws NullPointerException, IOException {
        return executeImpl(data, name, unpf, readFile(pathToSalary), okig, ex);
    }

    public Map<Object, Set<String>> execute(byte[] data, String name, String unpf, byte[] salary, byte[] okig, String ex) throws NullPointerException, IOException {
        return executeImpl(data, name, unpf, salary, okig, ex);
    }

    /**
     * name must be non-null and at least three characters long, because the switch takes its first
     * three characters.
     */
    private Map<Object, Set<String>> executeImpl(byte[] data, String name, String unpf, byte[] salary, byte[] okig, String ex) throws NullPointerException {
        log.debug("----------------- проверяем содержимое документа " + name);
        if (Objects.isNull(data)) {
            throw new NullPointerException("data not found!");
        }
        // For example, "PU3abc" goes to the PU3 validator and "PZ3abc" to the PZ validator; unpf
        // reaches only the PU1 validator.
        switch (name.substring(0, 3)) {
            case "PU1":
                return pu1Validator.validate(data, name, unpf);
            case "PU2":
                return pu2Validator.validate(data, name, okig);
            case "PU3":
                // Only this branch needs salary, so the other types still validate when it is
                // null.
                if (Objects.isNull(salary)) {
                    throw new NullPointerException("File salary.sdpu not found!");
                }
                return pu3Validator.validate(data, name, salary, ex);
            case "PZ3":
                return pzValidator.validate(data, name);
            default:
                // An unknown prefix is reported as one error keyed by the full name rather than
                // thrown.
                Set<String> error = new HashSet<>();
                error.add("Не определён тип документа! Указан '" + name.substring(0, 3) + "'. Тип должен быть: PU1, PU2, PU3, PZ3.\n Документ https://ssf.gov.by/uploads/folderForLinks/postanovlenie-ot-03-05-2019-n-4.pdf");
                return Collections.singletonMap(name, error);
        }
    }

    /**
     * Returns the file's bytes. On an IOException it reads the classpath resource /salary.sdpu
     * whatever path was asked for, and returns null if that read also throws IOException.
     */
    private byte[] readFile(String path) {
        Path file = Paths.get(path);
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            try {
                return IOUtils.toByteArray(getClass().getResourceAsStream("/salary.sdpu"));
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
