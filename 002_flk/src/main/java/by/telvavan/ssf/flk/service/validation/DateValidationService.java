/*
 * Flags a non-blank date string that cannot be parsed or lies outside the configured range by
 * adding a bad-date result to the caller's set.
 */
package by.telvavan.ssf.flk.service.validation;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.time.LocalDate;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DateValidationService {

    /**
     * Проверка на корректность значения даты.
     */
    public static void validateForIncorrectDate(Set<ValidationResult> errors, String dateStr, Integer rowIndex, String rightTitle) {
        // Null or whitespace-only input adds no error.
        if (StringUtils.isNotBlank(dateStr)) {
            LocalDate date = StringDpuUtils.getLocalDateOrNull(dateStr);
            // Null means unparsable; the bounds themselves pass, since isBefore and isAfter are
            // strict.
            if (date == null || date.isBefore(Constants.OLD_DATE) || date.isAfter(Constants.MAX_DATE)) {
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.REQ_BAD_DATE, rowIndex, rightTitle, dateStr));
            }
        }
    }


}
