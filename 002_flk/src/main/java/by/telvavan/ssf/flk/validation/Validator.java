/*
 * Checks a file name against a fixed mask and then against rules for its form. It returns an empty
 * map when the name passes, or a one-entry map from the name to a set of error messages. On a mask
 * mismatch only the mask error is returned. Otherwise the name is split on underscores and its
 * segments are checked for the identifier numbers, type, year and quarter.
 */
package by.telvavan.ssf.flk.validation;

import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.AbstractPu;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.models.ValidationResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type parameter only affects the package-based overloads; the file-name checks are static and
 * do not use it.
 */
public class Validator<T extends AbstractPu> {
    private static final Logger log = LoggerFactory.getLogger(Validator.class);

    protected Map<Object, Set<String>> validate(byte[] data, String name,
                                                byte[] salary, String ex)
            throws InvalidFormatException {
        throw new RuntimeException("Not implemented");
    }

    protected Map<Object, Set<String>> validate(byte[] data,
                                                String name,
                                                String unpf) {
        throw new RuntimeException("Not implemented");
    }


    public Map<Object, Set<ValidationResult>> validateByDll(AbstractPackage<T> puPackage, String pathToSalary) {
        return null;
    }

    public Map<Object, Set<ValidationResult>> validateByDll(AbstractPackage<T> puPackage, byte[] salary) {
        return null;
    }

    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<T> puPackage){
        return null;
    }

    /**
     * The unpf and unp values may be null or empty, but name must not be null because it is
     * upper-cased before any check.
     */
    public static Map<Object, Set<String>> validateFileName(String name, String unpf, String unp) {
        StringBuilder builder = new StringBuilder();
        builder.append("validateFileName name=").append(name);
        if (!StringUtils.isEmpty(unpf)) builder.append(" unpf=").append(unpf);
        if (!StringUtils.isEmpty(unp)) builder.append(" unp=").append(unp);
        log.debug(builder.toString());
        Set<String> error = new HashSet<>();
        // The mask is matched on the upper-cased name, so the case of the prefix and extension
        // does not matter here; for example PU2_123456789_ABCDEFGH1_1_201903_20190401120000.TXT
        // matches.
        if (!name.toUpperCase().matches("^P[Z|U]+[123]+_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$")) {
            return Collections.singletonMap(name, Collections.singleton("Имя файла [" + name +
                    "] не соответствует маске [PREF_UNPF_UNP_T_YEARKV_yyyymmddhhmmss].Постановление https://ssf.gov.by/uploads/folderForLinks/postanovlenie-ot-03-05-2019-n-4.pdf"));
        }
        // Parts: form, UNPF, UNP, type, year+quarter, timestamp
        String[] fileName = name.split("_");
        // Passing the mask guarantees six underscore-separated segments, so the indexes used below
        // exist; in the example above fileName[1] is 123456789, fileName[3] is 1 and fileName[4]
        // is 201903.
        if (StringDpuUtils.isNotValidUnpfFormat(fileName[1])) {
            error.add("УНПФ '" + fileName[1] + "' некорректен");
        }

        // The given identifiers are compared only when non-blank, so the one-argument overload,
        // which passes nulls, skips these comparisons.
        if (StringUtils.isNotBlank(unpf) && !unpf.equals(fileName[1])) {
            error.add("УНПФ '" + fileName[1] + "' не совпадает с переданным '" + unpf + "'");
        }

        if (StringUtils.isNotBlank(unp) && !unp.equals(fileName[2])) {
            error.add("УНП '" + fileName[2] + "' не совпадает с переданным '" + unp + "'");
        }

        // UNP validity is checked with the UNPF from the name as the second argument.
        if (StringDpuUtils.isNotValidUnp(fileName[2], fileName[1])) {
            error.add("УНП '" + fileName[2] + "' некорректен");
        }

        // Branches on the first three characters ignoring case; names with any other prefix, such
        // as a PZ one, get only the identifier checks above.
        if ("PU1".equalsIgnoreCase(name.substring(0, 3))) {
            if (!fileName[0].equals("PU1")) {
                error.add("Форма '" + fileName[0] + "' некорректна. Форма должна быть 'PU1'");
            }
            if (!fileName[3].equalsIgnoreCase("0")) {
                error.add("Неверный указатель на тип ДПУ '" + fileName[3] + "'. Тип должен быть '0'");
            }
            // For this form the six-digit period segment must be all zeros: four for the year and
            // two for the quarter.
            if (!("0000".equalsIgnoreCase(fileName[4].substring(0, 4)))) {
                error.add("Год '" + fileName[4].substring(0, 4) + "' указан не верно. Требуется указать '0000'");
            }
            if (!("00".equalsIgnoreCase(fileName[4].substring(4)))) {
                error.add("Квартал '" + fileName[4].substring(4) + "' указан не верно. Требуется указать '00'");
            }

        } else if ("PU2".equalsIgnoreCase(name.substring(0, 3))) {
            if ((!fileName[3].equalsIgnoreCase("2")) && (!fileName[3].equalsIgnoreCase("1"))) {
                error.add("Неверный указатель на тип ДПУ '" + fileName[3] + "'");
            }

            // The zero defaults remain if parsing fails, and both range checks below then report
            // an error.
            int year = 0;
            int quarter = 0;

            try {
                year = Integer.parseInt(fileName[4].substring(0, 4));
                quarter = Integer.parseInt(fileName[4].substring(4));
            } catch (Exception ignored) {

            }

            if (year < 2000 || year > 2200) {
                error.add("Год '" + year + "' указан неверно");
            }
            if ((quarter < 1) || (quarter > 4)) {
                error.add("Квартал '" + quarter + "' указан неверно");
            }

            // Returns early with every error collected so far, identifier errors included, instead
            // of reaching the shared logging at the end.
            if (error.size() > 0) return Collections.singletonMap(name, error);
        } else if ("PU3".equalsIgnoreCase(name.substring(0, 3))) {
            int year = 0;
            int quarter = 0;

            // A year outside 2000 to 2200 is reported here from the raw text and again at the end
            // from the parsed value; the set keeps a single copy when both messages are equal.
            try {
                year = Integer.parseInt(fileName[4].substring(0, 4));
                if (!(year >= 2000) || !(year <= 2200)) {
                    error.add("Год '" + fileName[4].substring(0, 4) + "' указан неверно");
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                error.add("Ошибка при определении года '" + fileName[4].substring(0, 4) + "'");
            }

            try {
                year = Integer.parseInt(fileName[4].substring(0, 4));
                // The quarter is read from the last character of the period only, so 201903 gives
                // year 2019 and quarter 3.
                quarter = Integer.parseInt(fileName[4].substring(5));

                // From 2019 on, unless the type segment is 2, the quarter must be 1 to 4; before
                // 2019 it must be 0, so 201800 passes and 201803 fails.
                if (!("2".equalsIgnoreCase(name.split("_")[3])) && (year >= 2019) && ((quarter < 1) || (quarter > 4))) {
                    error.add("Квартал '" + quarter + "' указан неверно");
                } else if (year < 2019) {
                    if (quarter != 0) {
                        error.add("Квартал '" + quarter + "' указан неверно");
                    }
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                error.add("Ошибка при определении квартала '" + fileName[4].substring(4) + "'");
            }

            if (!(year >= 2000) || !(year <= 2200)) {
                error.add("Год '" + year + "' указан неверно");
            }
        }

        // Failure yields an immutable single-entry map keyed by the name; success yields a new
        // empty mutable map.
        if (CollectionUtils.isNotEmpty(error)) {
            log.debug("НАЙДЕНЫ ошибки в ИМЕНИ файла! " + Collections.singletonMap(name, error));
            return Collections.singletonMap(name, error);
        } else {
            log.debug("нет ошибок в ИМЕНИ файла " + name);
        }

        return new HashMap<>();
    }

    /**
     * Validates the name alone, so only the mask, the identifier formats and the per-form rules
     * apply.
     */
    public static Map<Object, Set<String>> validateFileName(String name) {
        return validateFileName(name, null, null);
    }

}
