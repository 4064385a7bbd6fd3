package by.telvavan.ssf.flk.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.ListBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.validation.util.StringValidation;
import by.telvavan.ssf.flk.validation.util.ValidationResult;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class PersonValidator {

    protected AbstractPackage<PU3> puPackage;
    protected int lastMonth;
    protected LocalDate firstDayOfYear;
    protected LocalDate lastDayOfQuarter;

    public PersonValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        this.puPackage = puPackage;
        this.lastMonth = lastMonth;
        this.firstDayOfYear = firstDayOfYear;
        this.lastDayOfQuarter = lastDayOfQuarter;
    }

    /**
     * Проверка данных одного лица
     *
     * @param pu3 Данные одного лица для проверки
     * @return Result of validation for selected PU3
     */
    protected abstract Set<ValidationResult> validate(PU3 pu3);

    /**
     * Проверка данных об отчислении страховых взносов
     *
     * @param month         Месяц начисления страховых взносов
     * @param pu3           Данные одного лица для проверки
     * @param results       Набор результатов проверки пакета ПУ-3 (для добавления элементов)
     * @param listBulder    Вспомогательный класс для группировки по контракту/основному месту работы
     */
    abstract void validatePayments(Integer month, PU3 pu3, Set<ValidationResult> results, ListBuilder listBulder);

    /**
     * Валидация о передаваемых сведениях о размере индивидуального счета застрахованного лица в двух частях и их сумме.
     *
     * @param pu3        Данные одного лица для проверки
     * @param results    Данные о результате проверки
     */
    abstract void validatePension(PU3 pu3, Set<ValidationResult> results);

    /**
     * Валидация трудового стажа, дохода, страховых взносов за период
     *
     * @param pu3        Данные одного лица для проверки
     * @param results    Данные о результате проверки
     * @param listBuilder Вспомогательный класс для группировки по контракту/основному месту работы
     */
    abstract void validateExperience(PU3 pu3, Set<ValidationResult> results, ListBuilder listBuilder);

    /**
     * Валидация персональных данных застрахованного лица. Общая часть (проверка, не зависящая от контракта)
     *
     * @param pu3        Данные одного лица для проверки
     * @return Result of validation of personal info
     */
    protected Set<ValidationResult> validatePersonalInfo(PU3 pu3) {
        Set<ValidationResult> results = new HashSet<>();
        // Blank and malformed are exclusive, so a blank name yields only the EMPTY error.
        if (StringUtils.isBlank(pu3.getFirstName())) {
            results.add(new ValidationResult(Error.PU3_FIRST_NAME_IS_EMPTY, pu3.getId()));
        } else if (!StringValidation.isValidName(pu3.getFirstName())) {
            results.add(new ValidationResult(Error.PU3_FIRST_NAME_IS_WRONG, pu3.getId()));
        }
        if (StringUtils.isBlank(pu3.getLastName())) {
            results.add(new ValidationResult(Error.PU3_LAST_NAME_IS_EMPTY, pu3.getId()));
        } else if (!StringValidation.isValidName(pu3.getLastName())) {
            results.add(new ValidationResult(Error.PU3_LAST_NAME_IS_WRONG, pu3.getId()));
        }
        // The middle name is optional, and only a non-blank one is checked.
        if (StringUtils.isNotBlank(pu3.getMiddleName()) && !StringValidation.isValidName(pu3.getMiddleName())) {
            results.add(new ValidationResult(Error.PU3_MIDDLE_NAME_IS_WRONG, pu3.getId()));
        }
        if (StringUtils.isBlank(pu3.getInsuranceNumber())) {
            results.add(new ValidationResult(Error.PU3_INSURANCE_NUMBER_EMPTY, pu3.getId()));
        } else if (!StringValidation.isValidInsuranceNumber(pu3.getInsuranceNumber())) {
            results.add(new ValidationResult(Error.PU3_INSURANCE_NUMBER_INCORRECT, pu3.getId()));
        }

        // With a null or negative quarter only the name and insurance-number checks run. The
        // revoke checks are skipped as well.
        if (puPackage.getQuarter() == null || puPackage.getQuarter() < 0) {
            return results;
        }

        // A revoke package may carry no non-empty payments or experience. The quarter coverage
        // check below is not run for it.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            if (!pu3.getPayments().isEmpty() && pu3.getPayments().stream().anyMatch(Payments::isNotEmpty)) {
                results.add(new ValidationResult(Error.PU3_REVOKE_PAYMENTS_NOT_EMPTY, pu3.getId()));
            }
            if (!pu3.getExperience().isEmpty() && pu3.getExperience().stream().anyMatch(Experience::isNotEmpty)) {
                results.add(new ValidationResult(Error.PU3_REVOKE_EXPERIENCE_NOT_EMPTY, pu3.getId()));
            }

            return results;
        }
        // Quarter 0 skips the coverage check, which would otherwise index row -1 of MONTH_QUARTER.
        if (puPackage.getQuarter() == 0) {
            return results;
        }
        // Only quarters 1 to 4 reach this line. They pick rows 0 to 3 of MONTH_QUARTER, so quarter
        // 2 gives months 4 to 6. A larger quarter would index past the array.
        int firstMonth = StringValidation.MONTH_QUARTER[puPackage.getQuarter() - 1][0];
        // This local shadows the lastMonth field. The filter below uses the quarter's last month,
        // not the constructor value.
        int lastMonth = StringValidation.MONTH_QUARTER[puPackage.getQuarter() - 1][2];

        if ((CollectionUtils.isNotEmpty(pu3.getPayments()))) {
            List<Payments> collect = pu3.getPayments().stream().filter(payments -> payments.isEmpty()
                    && payments.getMonth() != null
                    && payments.getMonth() >= firstMonth
                    && payments.getMonth() <= lastMonth
            ).collect(Collectors.toList());
            // The error is raised only when exactly three empty payments fall inside the quarter.
            // Each one gets its own result, carrying its payment id and the quarter number. Fewer
            // empty months produce no error.
            if (collect.size() == 3) {
                collect.forEach(payments ->
                        results.add(new ValidationResult(Error.PU3_PAYMENT_NO_DATA_FOR_QUARTER, payments.getId(), puPackage.getQuarter().toString()))
                );
            }

        }

        return results;
    }


    /**
     * Проверка, попадает ли месяц платежа в период опыта работы
     * @param payments сведения о взносах за месяц
     * @param occupation опыт работы
     * @return true, если месяц платежа находится между месяцами начала и окончания опыта работы
     */
    protected boolean paymentHasExperience(Payments payments, Experience occupation) {
        // Only month numbers are compared and the years are ignored. A period ending in an earlier
        // month than it starts, e.g. November to February, matches no payment. The payment month
        // is unboxed, so it must be non-null.
        return occupation.getStartDate() != null &&
                occupation.getEndDate() != null &&
                payments.getMonth() >= occupation.getStartDate().getMonthValue() &&
                payments.getMonth() <= occupation.getEndDate().getMonthValue();
    }
}
