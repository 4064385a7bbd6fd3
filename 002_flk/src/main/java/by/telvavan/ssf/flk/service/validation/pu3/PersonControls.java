/*
 * Adds personal-data errors for one PU3 record to the caller's set, returning nothing and never
 * throwing on invalid values.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PersonControls {

    /**
     * First name, last name and insurance number are required: a blank value gives the matching
     * EMPTY result and skips the format check, so each field adds at most one result. The middle
     * name is optional and is format-checked only when not blank, so a value of whitespace alone
     * passes.
     */
    public static void checkPersonalInfo(Set<ValidationResult> errors, PU3 pu3) {
        if (StringUtils.isBlank(pu3.getFirstName())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_FIRST_NAME_IS_EMPTY, pu3.getId()));
        } else if (StringDpuUtils.isNotValidName(pu3.getFirstName())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_FIRST_NAME_IS_WRONG, pu3.getId()));
        }

        if (StringUtils.isBlank(pu3.getLastName())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_LAST_NAME_IS_EMPTY, pu3.getId()));
        } else if (StringDpuUtils.isNotValidName(pu3.getLastName())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_LAST_NAME_IS_WRONG, pu3.getId()));
        }

        if (StringUtils.isNotBlank(pu3.getMiddleName()) && StringDpuUtils.isNotValidName(pu3.getMiddleName())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_MIDDLE_NAME_IS_WRONG, pu3.getId()));
        }

        if (StringUtils.isBlank(pu3.getInsuranceNumber())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_INSURANCE_NUMBER_EMPTY, pu3.getId()));
        } else if (StringDpuUtils.isNotValidCln(pu3.getInsuranceNumber())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_INSURANCE_NUMBER_INCORRECT, pu3.getId()));
        }
    }

}
