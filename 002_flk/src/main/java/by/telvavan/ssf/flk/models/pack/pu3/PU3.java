/*
 * Models one record of this package type: a person's identity fields inherited from AbstractPu, a
 * category code, a report year and optional quarter, a list of activity periods (experience) and a
 * list of payments. init must run after those fields are filled. It fixes each period's dates and
 * then builds the derived state in a set order: acceptable activity types, month totals in money,
 * per-day payment data in paymentsDays, and finally requiredVD, which reads the earlier results.
 * Most other methods are queries over periods, payments and the year or quarter that return month
 * numbers, day sets, limit dates or flags. Validation code reports what it finds through putError
 * into a shared set of ValidationResult.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.Pu3Constants;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.ePayTypeValues;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPu;
import by.telvavan.ssf.flk.models.pack.pu3.referencebook.TariffWithPeriod;
import by.telvavan.ssf.flk.models.pack.pu3.types.CategoryCodeEx;
import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.ListDays;
import by.telvavan.ssf.flk.models.pack.pu3.types.PaymentsDays;
import by.telvavan.ssf.flk.models.pack.pu3.types.PaymentsMonths;
import by.telvavan.ssf.flk.models.pack.pu3.types.PaymentsValues;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;
import by.telvavan.ssf.flk.utils.ListDaysUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * One record with its inputs and the state derived from them by init. Fields marked JsonIgnore
 * exist only while the record is being processed, and clearInnerObjects resets them.
 */
@Slf4j
public class PU3 extends AbstractPu {
    private Integer packageId;
    private Integer numberRecord;
    private PackageSubtype typeDoc;
    /**
     * Starts non-null so setCategoryCode can fill it and getCode can be called before any data
     * arrives.
     */
    private CategoryCodeEx categoryCode = new CategoryCodeEx();
    private String orderDate;
    private String orderNumber;
    private Integer quarter;
    private Integer year;
    /**
     * Activity periods. Month and day queries read each entry's dates or the PeriodDates that init
     * attaches, so most queries give proper results only after init.
     */
    private List<Experience> experience = new ArrayList<>();
    private List<Payments> payments = new ArrayList<>();

    /**
     * Month-level payment sums filled by money.init(this) during init. isSumPaysZero, getTotalSum
     * and the VD87 rules in setRequiredVD read it.
     */
    @JsonIgnore
    private PaymentsMonths money  = new PaymentsMonths();
    @JsonIgnore
    private PaymentsDays paymentsDays  = new PaymentsDays();
    /**
     * Parameter string looked up character by character in isCheckOnePercent and
     * isCheckAverageSalaryByParam. When it is null, both checks stay enabled.
     */
    @JsonIgnore
    private String params;
    /**
     * Activity type numbers allowed for this category, year and quarter. It is replaced in init
     * and is the base for every getAcceptableVDFor, isCategoryForVD and getValidVDForCategory
     * call.
     */
    @JsonIgnore
    private Set<Integer> acceptableVD = new TreeSet<>();
    /**
     * Activity type numbers still expected but not entered, set by setRequiredVD. The special set
     * built by new TreeSetBuilder(0) marks the case that isRequiredVDZero detects.
     */
    @JsonIgnore
    private Set<Integer> requiredVD  = new TreeSet<>();


    /**
     * Takes the tariff reference book so that paymentsDays can rate each payment day.
     */
    public void init(List<TariffWithPeriod> tariffDirectory) {
        try {
            // Has to run first, because the date rule below and setRequiredVD both consult
            // acceptable types through isCategory and getAcceptableVDFor.
            setAcceptableVD(categoryCode.getCode().getAcceptableVD(year, quarter));

            for (Experience exp : experience) {
                LocalDate start = LocalDate.parse(exp.getStartDate(), Constants.DEFAULT_DATE_TIME_FORMATTER);
                LocalDate end = LocalDate.parse(exp.getEndDate(), Constants.DEFAULT_DATE_TIME_FORMATTER);

                // Moves the start into the end's year when the period spans years and the category
                // or activity rule does not keep full dates, or whenever the span is more than 100
                // years. For example, a period from 1 February of one year to 30 June of the next,
                // in a category other than 3, 11 or 58, starts on 1 February of the later year.
                if (
                    (start.getYear() != end.getYear()) &&
                        (!isCategory(3, 11)
                            || (!Pu3Constants.TYPE_WITH_FULL_DATES.contains(exp.getActivityCode()) && (
                                !isCategory(3) || !eTypeActivity.VD62.equals(exp.getActivityCode()))
                            )
                        ) && (
                            !isCategory(58)
                            || !eTypeActivity.VD64.equals(exp.getActivityCode())
                        )
                    || start.getYear() + 100 < end.getYear()
                ) {
                    //условная дата
                    start = LocalDate.of(end.getYear(), start.getMonthValue(), start.getDayOfMonth());
                }
                // Stores the adjusted start here, while the raw date strings stay unchanged, so
                // callers that read periods see the adjusted start and callers that read the
                // strings see the input.
                exp.setPeriods(new PeriodDates(start, end));
            }
            // Runs before setRequiredVD, because the VD87 branch there reads nonzero pays,
            // accruals and payments from money.
            money.init(this);
            paymentsDays.init(tariffDirectory, payments);
            // Runs last, because it intersects with acceptableVD and reads both the periods and
            // the money built above.
            setRequiredVD(getRequiredTypeActivity());
        } catch (Exception e) {
            // Any exception, such as a date string that does not match the default formatter, is
            // only logged. The steps after the failing one are skipped, so the derived state can
            // be partly built.
            log.error("init >>> !!! Exception !!!: {}", e.getMessage());
        }
    }

    /**
     * A blank argument leaves the current quarter unchanged. The literal text null clears it, and
     * text that is not a number is logged and also clears it.
     */
    public void setQuarter(String arg) {
        if (!StringUtils.isBlank(arg)) {
            if (arg.equals("null"))
                quarter = null;
            else
                try {
                    // parseInt throws NumberFormatException on text like "Q2", which is caught
                    // below.
                    quarter = Integer.parseInt(arg);
                } catch (Exception e) {
                    log.error("setQuarter >>> !!! Exception !!!: {}", e.getMessage());
                    quarter = null;
                }
        }
    }

    /**
     * Follows the same rules as setQuarter: blank keeps the old value, the word null or unparsable
     * text gives null.
     */
    public void setYear(String arg) {
        if (!StringUtils.isBlank(arg)) {
            if (arg.equals("null"))
                year = null;
            else
                try {
                    year = Integer.valueOf(arg);
                } catch (Exception e) {
                    log.error("setYear({}) >>> !!! Exception !!!: {}", arg, e.getMessage());
                    year = null;
                }
        }
    }

    public eCategoryCode getCode() {
        return categoryCode.getCode();
    }

    public PaymentsValues getTotalSum() {
        return money.getTotalSum();
    }

    /**
     * Drops all periods and lets each payment clean itself. The derived state stays until
     * clearInnerObjects runs.
     */
    public void cleanData() {
        experience.clear();
        payments.forEach(Payments::cleanData);
    }

    /**
     * The name lookup goes through categoryCode, which is never null from construction unless it
     * is replaced.
     */
    public String toString() {
        return String.join(" ", insuranceNumber, getFio(" "), getCategoryCode().getName(), orderNumber, orderDate);
    }

    /**
     * A blank middle name becomes an empty string, so the result still ends with the delimiter,
     * for example "last first " with a space.
     */
    private String getFio(String delim) {
        return String.join(delim, lastName, firstName, StringUtils.isNotBlank(middleName) ? middleName : "");
    }

    /**
     * Builds an underscore key: insurance number, then name, then category name. Order number and
     * date are added only when the category is among those listed for VD49.
     */
    public String getInfo() {
        return String.join(
            "_", getInsuranceNumber(), getFio("_"),
            isNotCategory(eTypeActivity.VD49.getCategoryCodes())
                ? getCategoryCode().getName()
                : String.join(
                    "_", getCategoryCode().getName(), getOrderNumber(), getOrderDate()
                )
        );
    }

    /**
     * The brackets are balanced across both branches. When the category is outside VD49's list,
     * the empty branch leaves the closing bracket to the final "]". Otherwise the category bracket
     * closes inside, and the order date gets the final one.
     */
    public String getInfoEx() {
        return "Страховой номер [" + getInsuranceNumber() + "]"
            + ", ФИО [" + getFio(" ") + "]"
            + ", Код категории [" + categoryCode.getName()
            + (isNotCategory(eTypeActivity.VD49.getCategoryCodes())
                    ? ""
                    : "]"
                    + ", Номер договора [" + getOrderNumber()
                    + "]"

                    + ", Дата договора [" + getOrderDate()
            ) + "]";
    }

    /**
     * Keeps only the numbers in args that are also acceptable for this record. The result is empty
     * before init fills acceptableVD.
     */
    public Set<Integer> getAcceptableVDFor(Set<Integer> args) {
        return TreeSetBuilder.getCrossing(getAcceptableVD(), args);
    }

    public Set<Integer> getAcceptableVDFor(@NonNull eTypeActivity... args) {
        return TreeSetBuilder.getCrossing(
            getAcceptableVD(), eTypeActivity.getListNumber(args)
        );
    }

    /**
     * Joins the month numbers of all periods, as DateUtils.getMonthBetweenDates gives them for the
     * report year. A month covered by several periods appears once.
     */
    public Set<Integer> getMonthsVD() {
        return experience.stream()
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Like getMonthsVD, but skips full-date activity types, and also skips VD62 in category K03,
     * the same types whose dates init does not shift.
     */
    public Set<Integer> getMonthsVdWithoutFullDatesVd() {
        return experience.stream()
            .filter(exp -> !Pu3Constants.TYPE_WITH_FULL_DATES.contains(exp.getActivityCode())
                && (
                    !isCategory(eCategoryCode.K03.getNumber()) || !eTypeActivity.VD62.equals(exp.getActivityCode())
                )
            )
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Filters by activity number, so args holds numbers, not enum constants.
     */
    public Set<Integer> getMonthsVD(Set<Integer> args) {
        return experience.stream()
            .filter(exp -> args.contains(exp.getActivityCode().getNumber()))
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    public Set<Integer> getMonthsVD(eTypeActivity... args) {
        List<eTypeActivity> types = Arrays.asList(args);

        return experience.stream()
            .filter(exp -> types.contains(exp.getActivityCode()))
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Takes the months of every period whose activity number is not in args. An empty args gives
     * the same result as getMonthsVD().
     */
    public Set<Integer> getMonthsWithoutVD(Set<Integer> args) {
        return experience.stream()
            .filter(exp -> !args.contains(exp.getActivityCode().getNumber()))
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Returns the months covered by arg minus any month covered by one of args. For example, if
     * arg covers months 1 to 6 and args covers month 4, the result is 1, 2, 3, 5 and 6.
     */
    public Set<Integer> getMonthsVDWithoutVD(eTypeActivity arg, eTypeActivity... args) {
        Set<Integer> temp = getMonthsVD(arg);
        temp.removeAll(getMonthsVD(args));
        return temp;
    }

    /**
     * Merges the yearly day sets of every period of type arg into one Days, so adjacent periods
     * can together make a full month.
     */
    public Set<Integer> getFullMonthsVD(eTypeActivity arg) {
        Days[] daysArray = experience.stream()
            .filter(exp -> exp.getActivityCode().equals(arg))
            .map(Experience::getDaysByExperienceYear)
            .toArray(Days[]::new);

        if (daysArray.length > 0) {
            Days days = new Days();
            days.addAll(daysArray);
            return days.getFullMonths();
        }
        // This empty set is immutable, so callers must not add to the result when no period
        // matches.
        return Collections.emptySet();
    }

    /**
     * True only for the SOURCE and PENSION subtypes. A null typeDoc gives false.
     */
    public boolean isTypeSource() {
        return Arrays.asList(PackageSubtype.SOURCE, PackageSubtype.PENSION).contains(typeDoc);
    }

    public boolean isTypeNotSource() {
        return !isTypeSource();
    }

    /**
     * Returns the earliest date a period of type arg may start. VD49, full-date types in
     * categories 3 or 11 when VD63 is acceptable, and VD62 in category 3 have no lower bound.
     * Every other type starts at 1 January of the report year.
     */
    public LocalDate getLimitBegin(eTypeActivity arg) {
        try {
            //убираем ограничение на период по типу ВД49
            if (eTypeActivity.VD49.equals(arg) ||
                (
                    (Pu3Constants.TYPE_WITH_FULL_DATES.contains(arg) && isCategory(3, 11) && isAcceptableVDFor(eTypeActivity.VD63))
                    || (eTypeActivity.VD62.equals(arg) && isCategory(3))
                )
            ) return Constants.MIN_DATE;

            // Unboxing a null year throws here, so the catch below returns LocalDate.MIN instead.
            return LocalDate.of(year, 1, 1);
        } catch (Exception e) {
            log.error("getLimitBegin >>> !!! Exception !!!: {}", e.getMessage());
            return LocalDate.MIN;
        }
    }

    /**
     * The upper bound for ordinary types is the end of the reported quarter, or of the year when
     * no quarter is given. See getLimitEnd(eTypeActivity) for the unbounded cases.
     */
    public LocalDate getLimitEnd() {
        return getLastDayOfQuarter();
    }

    public LocalDate getFirstDayOfYear() {
        try {
            return DateUtils.getFirstDayOfYear(year);
        } catch (Exception e) {
            log.error("getFirstDayOfYear >>> !!! Exception !!!: {}", e.getMessage());
            return LocalDate.MIN;
        }
    }

    /**
     * A null or non-positive quarter means a whole-year report.
     */
    public LocalDate getLastDayOfQuarter() {
        try {
            // Adds three months to the quarter's first day and steps back a day. If DateUtils
            // gives 1 April for quarter 2, the result is 30 June.
            return (quarter == null || quarter < 1)
                ? DateUtils.getLastDayOfYear(year)
                : DateUtils.getFirstDayOfQuarter(year, quarter).plusMonths(3).minusDays(1);
        } catch (Exception e) {
            // On failure it falls back to the year end, and that call can itself throw if year is
            // the cause.
            log.error("getLastDayOfQuarter >>> !!! Exception !!!: {}", e.getMessage());
            return DateUtils.getLastDayOfYear(year);
        }
    }

    public LocalDate getLastDayOfYear() {
        return DateUtils.getLastDayOfYear(year);
    }

    /**
     * The set depends on the subtype and on whether any payments exist. Both come from this
     * record's inputs.
     */
    private Set<Integer> getRequiredTypeActivity() {
        return getCode()
            .getRequiredTypeActivity(
                typeDoc, getPayments().isEmpty()
            );
    }

    /**
     * Collects the months of payments not marked with the social insurance percent. The TreeSet
     * keeps them sorted and unique.
     */
    public Set<Integer> getOthersPercent() {
        Set<Integer> result = new TreeSet<>();
        for (Payments payment : getPayments())
            if (! payment.isPercentSocStrah())
                result.add(payment.getMonth());
        return result;
    }

    /**
     * Checks three things in order: a valid subtype, a year from Constants.MIN_YEAR to the current
     * calendar year, and a valid category code.
     */
    public boolean isValid() {
        if (typeDoc.isNotValid())
            return false;

        if (year == null || year < Constants.MIN_YEAR || year > LocalDate.now().getYear())
            return false;
        return getCode().isValid();
    }


    /**
     * An invalid category code matches no set, even when its number is in args.
     */
    public boolean isCategory(Set<Integer> args) {
        return getCode().isValid() && args.contains(getCode().getNumber());
    }

    /**
     * Varargs form: isCategory(3, 11) is true for category 3 or 11.
     */
    public boolean isCategory(Integer... args) {
        return isCategory(new TreeSet<>(Arrays.asList(args)));
    }

    public boolean isNotCategory(Set<Integer> args) {
        return ! isCategory(args);
    }

    public boolean isNotCategory(@NonNull Integer... args) {
        return ! isCategory(args);
    }

    /**
     * True when at least one of args is acceptable for this record, so it depends on init having
     * set acceptableVD.
     */
    public boolean isCategoryForVD(@NonNull Set<Integer> args) {
        return ! TreeSetBuilder.getCrossing(acceptableVD, args).isEmpty();
    }

    public boolean isCategoryForVD(@NonNull eTypeActivity... args) {
        return isCategoryForVD(eTypeActivity.getListNumber(args));
    }

    /**
     * Returns the categories whose acceptable types include args for this year and quarter. It
     * does not depend on this record's own category.
     */
    public Set<Integer> getCategoryForVD(@NonNull eTypeActivity args) {
        return CategoryCodeEx.getSetIncludeVD(year, quarter, args);
    }

    /**
     * From Pu3Constants.YEAR_START_QUARTER a quarter listed in Constants.QUARTERS is required.
     * Before that year the quarter has to be absent.
     */
    public boolean isQuarterValid() {
        return isBeginQuarter()
            ? Constants.QUARTERS.contains(quarter)
            : quarter == null;
    }

    /**
     * These year checks unbox year, so they need a non-null year, which isValid ensures.
     */
    public boolean isBeginPays() {
        return year.compareTo(Pu3Constants.YEAR_START_PAY) >= 0;
    }

    public boolean isBeginPU6() {
        return year.compareTo(Pu3Constants.YEAR_START_PU6) >= 0;
    }

    public boolean isBeginQuarter() {
        return year.compareTo(Pu3Constants.YEAR_START_QUARTER) >= 0;
    }

    /**
     * Gives true only for report years before 2022.
     */
    public boolean isBeforeVersion3() {
        return isYearBefore(2022);
    }

    /**
     * Uses this record's getId() as both the index and the id of the result.
     */
    public void putError(Set<ValidationResult> errors, String structureName, String fieldName, by.telvavan.ssf.flk.Error error, String... params) {
        putErrorEx(errors, structureName, fieldName, error, getId(), params);
    }

    /**
     * The result joins the errors set, so a ValidationResult equal to one already present is not
     * added twice.
     */
    public void putErrorEx(Set<ValidationResult> errors, String structureName, String fieldName, by.telvavan.ssf.flk.Error error, Integer idx, String... params) {
        errors.add(
            new ValidationResult(structureName, fieldName, error, idx, getId(), params)
        );
    }

    /**
     * Counts the periods of type arg whose raw start and end strings are both present.
     */
    public long getCountVD(eTypeActivity arg) {
        return experience.stream().filter(exp -> exp.getActivityCode().equals(arg))
            .filter(exp -> exp.getStartDate() != null && exp.getEndDate() != null)
            .count();
    }

    /**
     * Considers only periods of type arg that reach into the report year, takes the latest end
     * date and clamps it to the year end. An end one year past the report year becomes 31 December
     * of the report year. It returns null when no period qualifies.
     */
    public LocalDate getMaxDateVD(eTypeActivity arg) {
        return experience.stream().filter(exp -> exp.getActivityCode().equals(arg))
            .filter(exp -> CollectionUtils.isNotEmpty(DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year)))
            .max(Comparator.comparing(Experience::getEndLocalDate))
            .map(Experience::getEndLocalDate)
            .map(date -> {
                LocalDate lastDayOfYear = getLastDayOfYear();
                return date.isAfter(lastDayOfYear) ? lastDayOfYear : date;
            })
            .orElse(null);
    }

    /**
     * Adds each matching period's PeriodDates as it stands after init, so a start shifted by init
     * is what appears here.
     */
    public ListDays getListDaysVD(eTypeActivity... args) {
        ListDays listDays = new ListDays();
        List<eTypeActivity> eTypeActivities = Arrays.asList(args);
        experience.stream()
            .filter(exp -> eTypeActivities.contains(exp.getActivityCode()))
            .forEach(exp -> listDays.add(exp.getPeriods()));
        return listDays;
    }

    /**
     * Matches by numberVD, while the varargs overload matches by activity enum.
     */
    public ListDays getListDaysVD(Set<Integer> args) {
        ListDays listDays = new ListDays();
        experience.stream()
            .filter(exp -> args.contains(exp.getNumberVD()))
            .forEach(exp ->
                listDays.add(exp.getPeriods())
            );
        return listDays;
    }

    /**
     * Reads periods whose number is in argsToRead. For numbers also in argsToFilter, and only when
     * isNeedToFilter is true, it drops dates after today as ListDaysUtils.removeMoreDate does.
     * Periods that end up empty are skipped.
     */
    public ListDays getListDaysVDWithFilterArgsMoreDate(Set<Integer> argsToRead, List<Integer> argsToFilter, boolean isNeedToFilter) {
        // Today is read once, so every period is cut against the same date even if the call runs
        // past midnight.
        LocalDate currentDate = LocalDate.now();
        ListDays listDays = new ListDays();
        experience.stream()
            .filter(exp -> argsToRead.contains(exp.getNumberVD()))
            .map(exp -> getFilteredListDays(argsToFilter, isNeedToFilter, currentDate, exp))
            .filter(list -> !list.isEmpty())
            .forEach(listDays::addAll);
        return listDays;
    }

    private ListDays getFilteredListDays(List<Integer> argsToFilter, boolean isNeedToFilter, LocalDate currentDate, Experience exp) {
        ListDays days = new ListDays(exp.getPeriods());
        // Unfiltered periods go back with their dates as they are. The two returns give the same
        // object either way.
        if (isNeedToFilter && argsToFilter.contains(exp.getNumberVD())) {
            ListDaysUtils.removeMoreDate(days, currentDate);
            return days;
        }
        return days;
    }

    /**
     * Despite the name, this yields month numbers of periods of the given type whose indicator
     * equals the argument.
     */
    public Set<Integer> getListDaysVDForEqualIndicator(eTypeActivity typeActivity, String indicator) {
        return experience.stream()
            .filter(exp -> exp.getActivityCode().equals(typeActivity) && exp.getIndicator().equals(indicator))
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .filter(CollectionUtils::isNotEmpty)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Mirror of the method above. It keeps periods whose indicator differs, still of the given
     * type.
     */
    public Set<Integer> getListDaysVDForNotEqualIndicator(eTypeActivity typeActivity, String indicator) {
        return experience.stream()
            .filter(exp -> exp.getActivityCode().equals(typeActivity) && !exp.getIndicator().equals(indicator))
            .map(exp -> DateUtils.getMonthBetweenDates(exp.getStartLocalDate(), exp.getEndLocalDate(), year))
            .filter(CollectionUtils::isNotEmpty)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /**
     * Merges the report-year day sets of the matching periods into one Days, skipping null and
     * empty ones.
     */
    public Days getDaysVD(eTypeActivity... args) {
        Days days = new Days();
        List<eTypeActivity> eTypeActivities = Arrays.asList(args);
        experience.stream()
            .filter(exp -> eTypeActivities.contains(exp.getActivityCode()))
            .map(Experience::getDaysByExperienceYear)
            .filter(Objects::nonNull)
            .filter(day -> !day.isEmpty())
            .forEach(days::addAll);
        return days;
    }

    public Days getDaysVD(Set<Integer> args) {
        Days days = new Days();
        // Null numbers are dropped before the lookup, because a sorted set such as TreeSet throws
        // on contains(null).
        experience.stream()
            .filter(exp -> exp.getNumberVD() != null)
            .filter(exp -> args.contains(exp.getNumberVD()))
            .map(Experience::getDaysByExperienceYear)
            .filter(Objects::nonNull)
            .filter(day -> !day.isEmpty())
            .forEach(days::addAll);
        return days;
    }

    /**
     * Returns months, not days, by passing through to getListDaysVDForEqualIndicator.
     */
    public Set<Integer> getDaysVDForEqualIndicator(eTypeActivity typeActivity, String indicator) {
        return getListDaysVDForEqualIndicator(typeActivity, indicator);
    }

    public Set<Integer> getDaysVDForNotEqualIndicator(eTypeActivity typeActivity, String indicator) {
        return getListDaysVDForNotEqualIndicator(typeActivity, indicator);
    }

    /**
     * Builds the list of every other entered type and removes their months from arg's months. If
     * only arg is entered, nothing is removed.
     */
    public Set<Integer> getMonthsOnlyVD(eTypeActivity arg) {
        eTypeActivity[] objects = getListVD().stream()
            .filter(type -> ! type.equals(arg))
            .toArray(eTypeActivity[]::new);
        return getMonthsVDWithoutVD(arg, objects);
    }

    /**
     * True when money holds no nonzero pays, which is also the test setRequiredVD uses from 2013
     * on.
     */
    public boolean isSumPaysZero() {
        return money.getPaysNotZero().isEmpty();
    }

    public boolean isEnterVD(Collection<Integer> args) {
        return ! getEnterVDFor(args).isEmpty();
    }

    public boolean isEnterVD(eTypeActivity... args) {
        return ! getEnterVDFor(args).isEmpty();
    }

    /**
     * True when every listed type has at least one period. The removeAll works on the set returned
     * by getListNumber.
     */
    public boolean isEnterVDAll(eTypeActivity... args) {
        Set<Integer> listNumber = eTypeActivity.getListNumber(args);
        listNumber.removeAll(getEnterVD());
        return listNumber.isEmpty();
    }

    public Set<Integer> getEnterVDFor(Collection<Integer> args) {
        return TreeSetBuilder.getCrossing(
            getEnterVD(), args
        );
    }

    public Set<Integer> getEnterVDFor(eTypeActivity... args) {
        return getEnterVDFor(
            eTypeActivity.getListNumber(args)
        );
    }

    /**
     * Null activity numbers are filtered out here. setRequiredVD builds its own set without this
     * filter.
     */
    public Set<Integer> getEnterVD() {
        return experience.stream()
            .map(Experience::getActivityCode)
            .map(eTypeActivity::getNumber)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    }

    /**
     * Chooses the VD86 rule when any VD86 period exists. Otherwise EMPTY picks the general rule.
     */
    public LocalDate getLimitDateNow() {
        return getLimitDateNow(
            (isEnterVD(eTypeActivity.VD86)) ? eTypeActivity.VD86 : eTypeActivity.EMPTY
        );
    }

    /**
     * Returns the latest date a period may end. Full-date types in categories 3 or 11, and VD62 in
     * category 3, are unbounded. Category 6, VD51 and VD86 may run to the year end. Otherwise the
     * quarter end is capped at today, and category 58 always uses today.
     */
    public LocalDate getLimitDateNow(eTypeActivity arg) {
        LocalDate result = getLimitEnd();

        // The && binds tighter than the ||, so the category 3 or 11 check applies only to
        // full-date types.
        if ((Pu3Constants.TYPE_WITH_FULL_DATES.contains(arg)
            && isCategory(3, 11)
            || (eTypeActivity.VD62.equals(arg) && isCategory(3)))
        ) return Constants.MAX_DATE;

        // For a quarter-2 report in an ordinary category, the result is 30 June if that is already
        // past, or today if it is still ahead.
        if (isCategory(6) || eTypeActivity.VD51.equals(arg) || eTypeActivity.VD86.equals(arg)) {
            result = getLastDayOfYear();
        } else if (result.isAfter(LocalDate.now()) || isCategory(58))
            result = LocalDate.now();
        return result;
    }

    /**
     * Возвращает весь набор args, если хотя бы один из них отсутствует среди введённых типов ВД.
     * Если множество введённых типов пустое или все args введены, то возвращаем пустое.
     */
    public Set<Integer> getEnterFromRequiredTypeActivity(@NonNull Set<Integer> set, @NonNull Integer... args) {
        // With no entered types nothing is removed. For example, entered {47} with args 47, 53
        // leaves {53} missing, so both 47 and 53 are returned. Entered {47, 53} returns an empty
        // set.
        if (! set.isEmpty()) {
            Set<Integer> orList = new TreeSet<>(Arrays.asList(args));
            Set<Integer> temp = TreeSetBuilder.getDifference(orList, set);

            if (!temp.isEmpty()) {
                return orList;
            }
        }

        return new TreeSet<>();
    }

    /**
     * Narrows the required types in steps: intersect with the acceptable ones, apply the category
     * rule for pairs of alternatives, apply the VD87 money rules, then drop what is already
     * entered. The K03 or K11 case can clear everything and return early.
     */
    public void setRequiredVD(Set<Integer> requiredTypeActivity) {
        // The {0} set is kept apart as a marker and not intersected with acceptable types, so
        // isRequiredVDZero can still find it.
        if (requiredTypeActivity.equals(new TreeSetBuilder(0).getData())) {
            requiredVD = new TreeSetBuilder(0).getData();
            return;
        }
        // From here on requiredVD holds only types that are both required and acceptable.
        requiredVD = getAcceptableVDFor(requiredTypeActivity);

        // Unlike getEnterVD, this set keeps a null activity number if a period has one.
        Set<Integer> enterVD = experience.stream()
            .map(Experience::getActivityCode)
            .map(eTypeActivity::getNumber)
            .collect(Collectors.toSet());


        // For K05, K06, K09 and K10 to K21, a pair of types is dropped from the required set when
        // entered types exist but not both of the pair are entered. The final removeAll then drops
        // whichever one was entered.
        switch (getCode()) {
            case K03:
            case K11: {
                // Entered types of exactly 49 and 62, with no payments, mean nothing more is
                // required. The early return skips the VD87 and entered-type steps.
                if (enterVD.equals(new TreeSetBuilder(49,62).getData())) {
                    if (getPayments().isEmpty()) {
                        requiredVD.clear();
                        return;
                    }
                }
            } break;

            case K05: {
                requiredVD.removeAll(
                    getEnterFromRequiredTypeActivity(enterVD, 47, 53)
                );
            } break;

            case K06: {
                requiredVD.removeAll(
                    getEnterFromRequiredTypeActivity(enterVD, 51, 62)
                );
            } break;

            case K09: {
                requiredVD.removeAll(
                    getEnterFromRequiredTypeActivity(enterVD, 62, 77)
                );
            } break;

            case K10:
            case K12:
            case K13:
            case K14:
            case K15:
            case K16:
            case K17:
            case K18:
            case K19:
            case K20:
            case K21:
                requiredVD.removeAll(
                    getEnterFromRequiredTypeActivity(enterVD, 59, 85)
                );
        }

        // Applies only when VD87 is acceptable for this record. The money checks depend on
        // money.init having run in init.
        if (isCategoryForVD(eTypeActivity.VD87)) {
            // Before 2013 the test uses nonzero accruals with aid. From 2013 it uses nonzero pays.
            // In both cases, when none exist, types 59 and 85 are no longer required.
            if (isYearBefore(2013)) {
                if (money.getAccruesWithAidNotZero().isEmpty()) {
                    TreeSetBuilder.exclude(requiredVD, 59, 85);
                }
            } else if (
                money.getPaysNotZero().isEmpty()
            ) {
                TreeSetBuilder.exclude(requiredVD, 59, 85);
            }

            // When VD87 is entered, or when no month has a nonzero payment, types 50, 59 and 58
            // are no longer required.
            if (enterVD.contains(87) || money.getPayment().getNotZero().isEmpty()) {
                TreeSetBuilder.exclude(requiredVD, 50, 59, 58);
            }
        }

        // Finally, removes everything already entered, so requiredVD lists only what is still
        // missing.
        if (! enterVD.isEmpty() && ! requiredVD.isEmpty()) {
            requiredVD.removeAll(enterVD);
        }
    }

    /**
     * Intersects the months of all periods with every given set. The method is final because
     * SafeVarargs needs a method that cannot be overridden.
     */
    @SafeVarargs
    public final Set<Integer> crossVD(@NonNull Set<Integer>... args) {
        return TreeSetBuilder.getCrossing(getMonthsVD(), args);
    }

    /**
     * Removes from the months of all periods those found in any of the given sets.
     */
    @SafeVarargs
    public final Set<Integer> removeVD(@NonNull Set<Integer>... args) {
        return TreeSetBuilder.getDifference(getMonthsVD(), args);
    }

    /**
     * Returns null when orderDate is null or not in the default format, and logs the reason.
     */
    public LocalDate getOrderDateEx() {
        try {
            return LocalDate.parse(orderDate, Constants.DEFAULT_DATE_TIME_FORMATTER);
        } catch (Exception e) {
            log.error("getOrderDateEx >>> !!! Exception !!!: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Runs from month 1 to the quarter's last month. Quarter 2 gives the range from 1 to 6.
     */
    public Set<Integer> getMonthsForQuarter() {
        return new TreeSetBuilder()
            .addRange(1, (quarter == null) ? 0 : quarter * 3)
            .getData();
    }

    /**
     * Returns the quarter's first month: quarter 3 gives 9 − 2 = 7.
     */
    public Integer getMinMonthQuarter() {
        return ((quarter == null) ? 0 : quarter * 3) - 2;
    }

    public boolean isCategoryValid() {
        return getCategoryCode().getCode().isValid(year, quarter);
    }

    public Integer getCategoryNumber() {
        return categoryCode.getNumber();
    }

    /**
     * Stays enabled unless arg equals 1 and params holds the character with code 49.
     * BigDecimal.compareTo ignores scale, so 1.00 counts as 1.
     */
    public boolean isCheckOnePercent(BigDecimal arg) {
        return arg.compareTo(new BigDecimal(1)) != 0
            || params == null
            || params.indexOf(49) < 0;
    }

    /**
     * Stays enabled unless params holds the character with code 50. String.indexOf(int) looks for
     * a character code, not a number in the text.
     */
    public boolean isCheckAverageSalaryByParam() {
        return params == null
            || params.indexOf(50) < 0;
    }

    public Set<Integer> getValidVDForCategory(Set<Integer> args) {
        return TreeSetBuilder.getCrossing(acceptableVD, args);
    }

    public void setCategoryCode(String arg) {
        categoryCode.setData(arg);
    }

    /**
     * The parameter shadows the field, so this.year is the record's report year. Both comparisons
     * need it non-null.
     */
    public boolean isYearEqualOrAfter(int year) {
        return this.year.compareTo(year) >= 0;
    }

    public boolean isYearBefore(int year) {
        return this.year.compareTo(year) < 0;
    }

    /**
     * Returns the highest month covered by any period, or 0 when nothing is covered.
     */
    public Integer getLastMonthsVD() {
        return getMonthsVD().stream()
            .mapToInt(value -> value)
            .max()
            .orElse(0);
    }

    public boolean isEmptyData() {
        return (
            getMonthsVD().isEmpty() && money.isEmpty()
        );
    }

    /**
     * A null year becomes the text "null".
     */
    public String getYearString() {
        return String.valueOf(year);
    }

    public TreeSet<Integer> getListCodeIndividual() {
        return eCategoryCode.getListIndividual(year, quarter);
    }

    public Set<Integer> getMonthsTariffSocial() {
        return paymentsDays.getDaysTariffSocial().getMonths();
    }

    /**
     * Keeps the months with social tariff days that have no days at any other tariff.
     */
    public TreeSet<Integer> getMonthsTariffOnlySocial() {
        return TreeSetBuilder.getDifference(
            getMonthsTariffSocial(), getMonthsTariffOthers()
        );
    }

    public Set<Integer> getMonthsTariffOthers() {
        return paymentsDays.getDaysTariffOthers().getMonths();
    }

    public boolean isAcceptableVDFor(eTypeActivity... args) {
        return ! getAcceptableVDFor(eTypeActivity.getListNumber(args)).isEmpty();
    }

    /**
     * Returns true when either type has no periods. Otherwise, for every year both types share,
     * DaysUtils.getNotCrossing of their day sets must be empty. Years only the first type has are
     * accepted as they are.
     */
    public boolean isNotCrossingVD(eTypeActivity firstType, eTypeActivity secondType) {
        ListDays listDaysType1 = getListDaysVD(firstType);
        ListDays listDaysType2 = getListDaysVD(secondType);

        if (listDaysType1.isEmpty() || listDaysType2.isEmpty()) {
            return true;
        }

        Set<Integer> days2Years = listDaysType2.getYears();

        return listDaysType1.getYears().stream()
            .allMatch(
                year -> {
                    if (days2Years.contains(year)) {
                        Days days1 = listDaysType1.getDays(year);
                        Days days2 = listDaysType2.getDays(year);
                        Days notCrossing = DaysUtils.getNotCrossing(days1, days2);

                        return notCrossing.isEmpty();
                    }

                    return true;
                }
            );
    }

    /**
     * Returns the distinct activity enums entered, in no set order.
     */
    public Set<eTypeActivity> getListVD() {
        return experience.stream()
            .map(Experience::getActivityCode)
            .collect(Collectors.toSet());
    }

    /**
     * Spans from the year of the earliest start to the year of the latest end among periods of
     * type arg. Starts in 2019 and ends in 2021 give 2, and no periods give 0 − 0 = 0.
     */
    public int getDifferenceYearsVD(eTypeActivity arg) {
        List<Experience> experiences = getExperiencesByVd(arg);

        // These use the period dates attached by init, which may carry the start that init
        // shifted.
        Integer startYear = experiences.stream()
            .min(Comparator.comparing(Experience::getStartLocalDate))
            .map(Experience::getStartLocalDate)
            .map(LocalDate::getYear)
            .orElse(0);

        Integer endYear = experiences.stream()
            .max(Comparator.comparing(Experience::getEndLocalDate))
            .map(Experience::getEndLocalDate)
            .map(LocalDate::getYear)
            .orElse(0);


        return endYear - startYear;
    }

    @NotNull
    public List<Experience> getExperiencesByVd(eTypeActivity arg) {
        return experience.stream()
            .filter(exp -> exp.getActivityCode().equals(arg))
            .collect(Collectors.toList());
    }

    public Days getDaysPays(ePayTypeValues type) {
        return paymentsDays.getDaysPaysEx(type);
    }

    public Set<Integer> getMonthsBadTariff() {
        return paymentsDays.getMonthsBadTariff();
    }

    /**
     * All three must hold: a category in the average-salary list, a year at or after the PU6
     * start, and a parameter that does not switch the check off.
     */
    public boolean isCheckAverageSalary() {
        return isCategory(Pu3Constants.getListCodeCheckAverageSalary())
            && isBeginPU6()
            && isCheckAverageSalaryByParam();
    }

    public boolean isYearBetween(int begin, int end) {
        return year >= begin && year <= end;
    }

    /**
     * True only when setRequiredVD kept the {0} marker untouched.
     */
    public boolean isRequiredVDZero() {
        return getRequiredVD().equals(
            new TreeSetBuilder(0).getData()
        );
    }

    /**
     * Compares only the year part of the type's start date, so a type that starts mid-year counts
     * for that whole year.
     */
    public boolean isBeginVD(eTypeActivity typeActivity) {
        return year >= typeActivity.getDateBegin().getYear();
    }

    /**
     * For each listed type, adds its number when its periods share at least one day with listDays,
     * as ListDays.getCrossing finds. Numbers that do not match an enum are handled by
     * eTypeActivity.getTreeSet.
     */
    public Set<Integer> getListVDCrossWithListDays(Set<Integer> listVD, ListDays listDays) {
        Set<Integer> result = new TreeSet<>();

        Set<eTypeActivity> listTypeActivity = eTypeActivity.getTreeSet(listVD);
        for (eTypeActivity vd : listTypeActivity) {
            if (!ListDays.getCrossing(getListDaysVD(vd), listDays).isEmpty()) {
                result.add(vd.getNumber());
            }
        }

        return result;
    }

    /**
     * Resets everything init derived, and params too. Call init again before using money,
     * acceptable or required types.
     */
    public void clearInnerObjects() {
        money.clear();
        paymentsDays.clear();
        params = null;
        acceptableVD.clear();
        requiredVD.clear();
    }

    /**
     * True when no period of the type has the given date strictly inside it. A period's first or
     * last day does not count, and a missing date on either side counts as a match.
     */
    public boolean isNotDate(eTypeActivity typeActivity, LocalDate percentChangeDate) {
        return experience.stream()
            .filter(exp -> typeActivity.equals(exp.getActivityCode()))
            .noneMatch(exp -> {
                LocalDate startLocalDate = exp.getStartLocalDate();
                LocalDate endLocalDate = exp.getEndLocalDate();
                if (startLocalDate == null || endLocalDate == null || percentChangeDate == null) {
                    return true;
                }
                return percentChangeDate.isAfter(startLocalDate) && percentChangeDate.isBefore(endLocalDate);
            });
    }

    /**
     * Returns copies of the day sets of matching periods that cover the month, sorted by start
     * date, so callers can change them without touching the periods.
     */
    public List<Days> getDaysExperienceByMonth(Integer month, eTypeActivity... args) {
        List<eTypeActivity> eTypeActivities = Arrays.asList(args);
        return experience.stream()
            .filter(exp -> exp.getDaysByExperienceYear().getMonths().contains(month))
            .filter(exp -> eTypeActivities.contains(exp.getActivityCode()))
            .sorted(Comparator.comparing(Experience::getStartLocalDate))
            .map(Experience::getDaysByExperienceYear)
            .filter(Objects::nonNull)
            .filter(day -> !day.isEmpty())
            .map(Days::new)
            .collect(Collectors.toList());
    }

    /**
     * Same unbounded cases as getLimitDateNow, plus category 58 for every type. Otherwise it is
     * the quarter or year end.
     */
    public LocalDate getLimitEnd(eTypeActivity code) {
        if ((Pu3Constants.TYPE_WITH_FULL_DATES.contains(code)
            && isCategory(3, 11)
            || (eTypeActivity.VD62.equals(code) && isCategory(3))
            || isCategory(58)
        )) return Constants.MAX_DATE;

        return getLimitEnd();
    }

    /**
     * True when the latest end among periods with this number is after today. Periods without an
     * end date are ignored.
     */
    public boolean isMaxVdDateMoreCurrent(Integer vd) {
        LocalDate maxDate = experience.stream()
            .filter(exp -> vd.equals(exp.getNumberVD()))
            .filter(exp -> exp.getEndLocalDate() != null)
            .max(Comparator.comparing(Experience::getEndLocalDate))
            .map(Experience::getEndLocalDate)
            .orElse(null);
        return maxDate != null && maxDate.isAfter(LocalDate.now());
    }

    public boolean isMaxVdDateMoreCurrent(List<Integer> vdList) {
        LocalDate maxDate = experience.stream()
            .filter(exp -> vdList.contains(exp.getNumberVD()))
            .filter(exp -> exp.getEndLocalDate() != null)
            .max(Comparator.comparing(Experience::getEndLocalDate))
            .map(Experience::getEndLocalDate)
            .orElse(null);
        return maxDate != null && maxDate.isAfter(LocalDate.now());
    }

    public Integer getPackageId() {
        return this.packageId;
    }

    public Integer getNumberRecord() {
        return this.numberRecord;
    }

    public PackageSubtype getTypeDoc() {
        return this.typeDoc;
    }

    public CategoryCodeEx getCategoryCode() {
        return this.categoryCode;
    }

    public String getOrderDate() {
        return this.orderDate;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public Integer getQuarter() {
        return this.quarter;
    }

    public Integer getYear() {
        return this.year;
    }

    public List<Experience> getExperience() {
        return this.experience;
    }

    public List<Payments> getPayments() {
        return this.payments;
    }

    public PaymentsMonths getMoney() {
        return this.money;
    }

    public PaymentsDays getPaymentsDays() {
        return this.paymentsDays;
    }

    public String getParams() {
        return this.params;
    }

    public Set<Integer> getAcceptableVD() {
        return this.acceptableVD;
    }

    public Set<Integer> getRequiredVD() {
        return this.requiredVD;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public void setNumberRecord(Integer numberRecord) {
        this.numberRecord = numberRecord;
    }

    public void setTypeDoc(PackageSubtype typeDoc) {
        this.typeDoc = typeDoc;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setExperience(List<Experience> experience) {
        this.experience = experience;
    }

    public void setPayments(List<Payments> payments) {
        this.payments = payments;
    }

    @JsonIgnore
    public void setMoney(PaymentsMonths money) {
        this.money = money;
    }

    @JsonIgnore
    public void setPaymentsDays(PaymentsDays paymentsDays) {
        this.paymentsDays = paymentsDays;
    }

    @JsonIgnore
    public void setParams(String params) {
        this.params = params;
    }

    @JsonIgnore
    public void setAcceptableVD(Set<Integer> acceptableVD) {
        this.acceptableVD = acceptableVD;
    }

    /**
     * Field-by-field equality that includes derived state such as money, params, acceptableVD and
     * requiredVD, so two records compare equal only when both are in the same processing state.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PU3)) return false;
        final PU3 other = (PU3) o;
        // canEqual keeps the check symmetric if a subclass overrides it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$packageId = this.getPackageId();
        final Object other$packageId = other.getPackageId();
        if (this$packageId == null ? other$packageId != null : !this$packageId.equals(other$packageId)) return false;
        final Object this$numberRecord = this.getNumberRecord();
        final Object other$numberRecord = other.getNumberRecord();
        if (this$numberRecord == null ? other$numberRecord != null : !this$numberRecord.equals(other$numberRecord))
            return false;
        final Object this$quarter = this.getQuarter();
        final Object other$quarter = other.getQuarter();
        if (this$quarter == null ? other$quarter != null : !this$quarter.equals(other$quarter)) return false;
        final Object this$year = this.getYear();
        final Object other$year = other.getYear();
        if (this$year == null ? other$year != null : !this$year.equals(other$year)) return false;
        final Object this$typeDoc = this.getTypeDoc();
        final Object other$typeDoc = other.getTypeDoc();
        if (this$typeDoc == null ? other$typeDoc != null : !this$typeDoc.equals(other$typeDoc)) return false;
        final Object this$categoryCode = this.getCategoryCode();
        final Object other$categoryCode = other.getCategoryCode();
        if (this$categoryCode == null ? other$categoryCode != null : !this$categoryCode.equals(other$categoryCode))
            return false;
        final Object this$orderDate = this.getOrderDate();
        final Object other$orderDate = other.getOrderDate();
        if (this$orderDate == null ? other$orderDate != null : !this$orderDate.equals(other$orderDate)) return false;
        final Object this$orderNumber = this.getOrderNumber();
        final Object other$orderNumber = other.getOrderNumber();
        if (this$orderNumber == null ? other$orderNumber != null : !this$orderNumber.equals(other$orderNumber))
            return false;
        final Object this$experience = this.getExperience();
        final Object other$experience = other.getExperience();
        if (this$experience == null ? other$experience != null : !this$experience.equals(other$experience)) return false;
        final Object this$payments = this.getPayments();
        final Object other$payments = other.getPayments();
        if (this$payments == null ? other$payments != null : !this$payments.equals(other$payments)) return false;
        final Object this$money = this.getMoney();
        final Object other$money = other.getMoney();
        if (this$money == null ? other$money != null : !this$money.equals(other$money)) return false;
        final Object this$paymentsDays = this.getPaymentsDays();
        final Object other$paymentsDays = other.getPaymentsDays();
        if (this$paymentsDays == null ? other$paymentsDays != null : !this$paymentsDays.equals(other$paymentsDays))
            return false;
        final Object this$params = this.getParams();
        final Object other$params = other.getParams();
        if (this$params == null ? other$params != null : !this$params.equals(other$params)) return false;
        final Object this$acceptableVD = this.getAcceptableVD();
        final Object other$acceptableVD = other.getAcceptableVD();
        if (this$acceptableVD == null ? other$acceptableVD != null : !this$acceptableVD.equals(other$acceptableVD))
            return false;
        final Object this$requiredVD = this.getRequiredVD();
        final Object other$requiredVD = other.getRequiredVD();
        if (this$requiredVD == null ? other$requiredVD != null : !this$requiredVD.equals(other$requiredVD))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PU3;
    }

    /**
     * Combines the same fields as equals with factor 59 and 43 for nulls. Changing a list or
     * derived field changes the hash, so a record should not be changed while it is stored in a
     * hashed collection.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $packageId = this.getPackageId();
        result = result * 59 + ($packageId == null ? 43 : $packageId.hashCode());
        final Object $numberRecord = this.getNumberRecord();
        result = result * 59 + ($numberRecord == null ? 43 : $numberRecord.hashCode());
        final Object $quarter = this.getQuarter();
        result = result * 59 + ($quarter == null ? 43 : $quarter.hashCode());
        final Object $year = this.getYear();
        result = result * 59 + ($year == null ? 43 : $year.hashCode());
        final Object $typeDoc = this.getTypeDoc();
        result = result * 59 + ($typeDoc == null ? 43 : $typeDoc.hashCode());
        final Object $categoryCode = this.getCategoryCode();
        result = result * 59 + ($categoryCode == null ? 43 : $categoryCode.hashCode());
        final Object $orderDate = this.getOrderDate();
        result = result * 59 + ($orderDate == null ? 43 : $orderDate.hashCode());
        final Object $orderNumber = this.getOrderNumber();
        result = result * 59 + ($orderNumber == null ? 43 : $orderNumber.hashCode());
        final Object $experience = this.getExperience();
        result = result * 59 + ($experience == null ? 43 : $experience.hashCode());
        final Object $payments = this.getPayments();
        result = result * 59 + ($payments == null ? 43 : $payments.hashCode());
        final Object $money = this.getMoney();
        result = result * 59 + ($money == null ? 43 : $money.hashCode());
        final Object $paymentsDays = this.getPaymentsDays();
        result = result * 59 + ($paymentsDays == null ? 43 : $paymentsDays.hashCode());
        final Object $params = this.getParams();
        result = result * 59 + ($params == null ? 43 : $params.hashCode());
        final Object $acceptableVD = this.getAcceptableVD();
        result = result * 59 + ($acceptableVD == null ? 43 : $acceptableVD.hashCode());
        final Object $requiredVD = this.getRequiredVD();
        result = result * 59 + ($requiredVD == null ? 43 : $requiredVD.hashCode());
        return result;
    }
}
