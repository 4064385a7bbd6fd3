package by.telvavan.ssf.flk.service.validation.pu3.categories;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.ListBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.service.validation.pu3.ExperienceControls;
import by.telvavan.ssf.flk.service.validation.pu3.PersonControls;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

import static by.telvavan.ssf.flk.Error.PU3_PAYMENT_NO_DATA_FOR_QUARTER;
import static by.telvavan.ssf.flk.Error.PU3_REVOKE_EXPERIENCE_NOT_EMPTY;
import static by.telvavan.ssf.flk.Error.PU3_REVOKE_PAYMENTS_NOT_EMPTY;
import static by.telvavan.ssf.flk.service.validation.util.StringValidation.MONTH_QUARTER;

/**
 * Базовый класс для валидации данных сведений о заработной плате и страховом стаже физических лиц на основании справочников
 * категорий застрахованных лиц, в пользу которых осуществляется отчисление страховых взносов, класс валидации
 */
public abstract class PersonValidator {
    protected AbstractPackage<PU3> puPackage;
    protected int lastMonth;
    protected LocalDate firstDayOfYear;
    protected LocalDate lastDayOfQuarter;

    /**
     * Базовый конструктор
     *
     * @param puPackage        объект пакета
     * @param lastMonth        номер последнего месяца квартала
     * @param firstDayOfYear   дата первого дня отчетного года
     * @param lastDayOfQuarter дата последнего дня квартала
     */
    public PersonValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        this.puPackage = puPackage;
        this.lastMonth = lastMonth;
        this.firstDayOfYear = firstDayOfYear;
        this.lastDayOfQuarter = lastDayOfQuarter;
    }

    /**
     * Выполняет валидацию данных в сведениях о заработной платы и страховом стаже физических лиц по категориям на основании
     * справочника категорий застрахованных лиц
     *
     * @param person объект персоны
     */
    protected abstract Set<ValidationResult> validate(PU3 person);

    /**
     * Валидация информации об обязательных страховых взносов
     *
     * @param periodYear Год отчета
     * @param person     Объект персоны
     * @param errorSet   Сет ошибок
     * @param builder    Общая обработка списков
     */
    abstract void validatePayments(Integer periodYear, PU3 person, Set<ValidationResult> errorSet, ListBuilder builder);

    /**
     * Валидация информации о пенсии персоны
     *
     * @param person   Объект персоны
     * @param errorSet Сет ошибок
     */
    abstract void validatePension(PU3 person, Set<ValidationResult> errorSet);

    /**
     * Обработка данных периода
     *
     * @param person   Объект персоны
     * @param errorSet Сет ошибок
     */
    abstract void validateExperience(PU3 person, Set<ValidationResult> errorSet, ListBuilder builder);

    /**
     * Валидация блока общей информации о сведениях о заработной плате и страховом стаже физических лиц
     *
     * @param person обрабатываемое физическое лицо
     * @return набор найденных ошибок валидации
     */
    protected Set<ValidationResult> validatePersonalInfo(PU3 person) {
        Set<ValidationResult> errorSet = new HashSet<>();

        PersonControls.checkPersonalInfo(errorSet, person);

        // A missing or negative quarter ends validation after the personal-info checks: no revoke
        // or quarter checks run.
        if (puPackage.getQuarter() == null || puPackage.getQuarter() < 0) {
            return errorSet;
        }

        // A revoke package may carry no filled payment or experience entries. It returns here,
        // before the zero-quarter check, so a revoke with quarter 0 is still checked.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            if (!person.getPayments().isEmpty() && person.getPayments().stream().anyMatch(Payments::isNotEmpty)) {
                errorSet.add(new ValidationResult(PU3_REVOKE_PAYMENTS_NOT_EMPTY, person.getId()));
            }

            if (!person.getExperience().isEmpty() && person.getExperience().stream().anyMatch(Experience::isNotEmpty)) {
                errorSet.add(new ValidationResult(PU3_REVOKE_EXPERIENCE_NOT_EMPTY, person.getId()));
            }
            return errorSet;
        }
        // Quarter 0 skips the quarterly checks. It also keeps the row index below from becoming
        // -1.
        if (puPackage.getQuarter() == 0) {
            return errorSet;
        }
        // MONTH_QUARTER rows are indexed by quarter minus one; elements 0 and 2 give the first and
        // last month. For example, quarter 2 reads row 1.
        int firstMonthOfQuarter = MONTH_QUARTER[puPackage.getQuarter() - 1][0];
        int lastMonthOfQuarter = MONTH_QUARTER[puPackage.getQuarter() - 1][2];

        // ошибка, если выплаты за все три месяца квартала пустые
        if (CollectionUtils.isNotEmpty(person.getPayments())) {
            List<Payments> paymentsList = person.getPayments().stream()
                    .filter(payments -> payments.isEmpty() &&
                            payments.getMonth() != null &&
                            payments.getMonth() >= firstMonthOfQuarter &&
                            payments.getMonth() <= lastMonthOfQuarter)
                    .collect(Collectors.toList());
            // The error fires only when exactly three empty entries fall in the quarter's months,
            // and then one error is added per entry. Entries without a month are not counted, and
            // neither are months outside the quarter.
            if (paymentsList.size() == 3) {
                paymentsList.forEach(payments ->
                        errorSet.add(new ValidationResult(PU3_PAYMENT_NO_DATA_FOR_QUARTER, payments.getId(), puPackage.getQuarter().toString())));
            }
        }

        // The category code must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (person.getCategoryCode()) {
            case "14":
            case "40":
            case "50":
            case "51":
            case "52":
                // For these categories the order number and date are banned.
                PersonControls.banOrderNumberAndDate(errorSet, person);
                break;
        }
        return errorSet;
    }

    /**
     * Delegates to ExperienceControls so subclasses share one matching rule between a payment and
     * an experience period.
     */
    protected boolean paymentHasExperience(Payments payments, Experience experience) {
        return ExperienceControls.paymentHasExperience(payments, experience);

    }
}
