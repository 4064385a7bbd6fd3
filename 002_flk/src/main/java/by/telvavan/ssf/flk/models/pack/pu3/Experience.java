package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.pu3enums.eIndicators;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDate;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Период стажа работника из ПУ-3.
 */

@Getter
@Setter
@ToString
@JsonIgnoreProperties({"empty", "notEmpty"})
public class Experience {
    private static final Logger log = LoggerFactory.getLogger(Experience.class);

    private Integer id;

    private Integer thirdPuId;

    /**
     * Дата начала периода
     */
    private String startDate;

    /**
     * Дата окончания периода
     */
    private String endDate;

    /**
     * Код вида деятельности
     */
    private TypeActivityEx activityCode = new TypeActivityEx();

    /**
     * Индикатор
     */
    private String indicator;

    private String dn;

    private String okpd;

    @JsonIgnore
    private PeriodDates periods;

    public LocalDate getStartLocalDate() {
        // LocalDate.parse throws on a null or malformed date, so getMonths, getFullMonths,
        // getNotFullMonths and getDaysByExperienceYear need both dates set. The year getters
        // return 0 instead.
        return LocalDate.parse(startDate, Constants.DEFAULT_DATE_TIME_FORMATTER);
    }

    public LocalDate getEndLocalDate() {
        return LocalDate.parse(endDate, Constants.DEFAULT_DATE_TIME_FORMATTER);
    }


    // Blank dn, indicator and okpd count as empty, but the dates count only when null, so an empty
    // date string makes the record non-empty. These flags are kept out of JSON by
    // @JsonIgnoreProperties.
    public boolean isEmpty() {
        return startDate == null &&
                endDate == null &&
                StringUtils.isBlank(dn) &&
                activityCode.isEmpty() &&
                StringUtils.isBlank(indicator) &&
                StringUtils.isBlank(okpd);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Возвращаем числовое значение кода вида деятельности.
     */
    public Integer getNumberVD() {
        return getActivityCode().getNumber();
    }

    /**
     * Возвращаем строковое значение кода вида деятельности.
     */
    public String getNameVD() {
        return getActivityCode().getValue();
    }


    /**
     * Проверка даты начала периода по коду вида деятельности
     */
    public boolean isValidateStartDate() {
        return activityCode.isValidDate(getStartDate());
    }

    /**
     * Месяцы периода деятельности сотрудника в году периода
     */
    public Set<Integer> getMonths() {
        return DateUtils.getMonthBetweenDates(getStartLocalDate(), getEndLocalDate(), getYear());
    }

    public Integer getYear() {
        // The end year is used only when startDate is null; a start date that yields no LocalDate
        // gives 0, not the end year.
        return startDate != null ? getStartYear() : getEndYear();
    }

    public Integer getStartYear() {
        LocalDate startLocalDate = StringDpuUtils.getLocalDateOrNull(startDate);
        return startLocalDate == null ? 0 : startLocalDate.getYear();
    }

    public Integer getEndYear() {
        LocalDate localDate = StringDpuUtils.getLocalDateOrNull(endDate);
        return localDate == null ? 0 : localDate.getYear();
    }

    /**
     * Возвращает тип индикатора по коду вида деятельности.
     * Для VD01 с ОКПД "11465" - часы, для VD41 с датой окончания
     * раньше APPARAT_POKAZ_DATE - пустой индикатор.
     */
    public eIndicators getIndicatorType() {
        switch (getActivityCode()) {
            case VD01: {
                // Written this way so that a null okpd gives false rather than throwing.
                return "11465".equals(okpd)
                        ? eIndicators.HOURS
                        : getActivityCode().getIndicator();
            }
            case VD41: {
                LocalDate localDate = StringDpuUtils.getLocalDateOrNull(endDate);
                // Only an end date strictly before APPARAT_POKAZ_DATE clears the indicator; a
                // missing or unparsable end date keeps the activity's own indicator.
                return localDate != null && localDate.isBefore(Constants.APPARAT_POKAZ_DATE)
                        ? eIndicators.EMPTY
                        : getActivityCode().getIndicator();
            }
            default:
                return getActivityCode().getIndicator();
        }
    }

    public boolean isNotCode(eTypeActivity typeActivity) {
        return !isCode(typeActivity);
    }

    public boolean isCode(eTypeActivity typeActivity) {
        return getActivityCode().equals(typeActivity);
    }

    public boolean isCode(eTypeActivity... typeActivity) {
        return getActivityCode().isInSet(typeActivity);
    }

    public boolean isCode(Set<Integer> typeActivity) {
        return getActivityCode().isInSet(typeActivity);
    }

    /**
     * Проверка на то, что начало и конец периода приходятся на один месяц одного года
     */
    public boolean isOneMonth() {
        LocalDate startLocalDate = StringDpuUtils.getLocalDateOrNull(startDate);
        LocalDate endLocalDate = StringDpuUtils.getLocalDateOrNull(endDate);
        // The year must match too, so 15.01.2020 to 20.01.2021 is not one month. It is false when
        // either date is missing.
        return startLocalDate != null && endLocalDate != null
                && startLocalDate.getMonthValue() == endLocalDate.getMonthValue()
                && startLocalDate.getYear() == endLocalDate.getYear();
    }

    /**
     * Месяцы работника, пересечённые со всеми переданными наборами месяцев.
     */
    public Set<Integer> crossMonths(Set<Integer>... args) {
        return TreeSetBuilder.getCrossing(getMonths(), args);
    }

    /**
     * Месяцы работника без переданных наборов месяцев.
     */
    public Set<Integer> removeMonths(Set<Integer>... args) {
        return TreeSetBuilder.getDifference(getMonths(), args);
    }

    /**
     * Пересекаются ли периоды двух записей стажа
     *
     * @param arg запись стажа для сравнения
     */
    public boolean isCrossing(Experience arg) {
        // periods has no initializer and is not read from JSON, so both records must have it set
        // before this call.
        return getPeriods().isCrossing(arg.getPeriods());
    }

    public eTypeActivity getActivityCode() {
        return activityCode.getCode();
    }

    // The code string is handed to TypeActivityEx; getActivityCode then returns the parsed
    // eTypeActivity.
    public void setActivityCode(String activityCode) {
        getActivityCodeEx().setData(activityCode);
    }

    public TypeActivityEx getActivityCodeEx() {
        return this.activityCode;
    }

    /**
     * Дни периода в году периода
     */
    public Days getDaysByExperienceYear() {
        Days days = new Days(getYear());
        days.add(getStartLocalDate(), getEndLocalDate());
        return days;
    }

    /**
     * Вывести месяцы целиком, (если работник был с 01 по 25 января,  то это не целый месяц.)
     *
     * @return список месяцев
     */
    public Set<Integer> getFullMonths() {
        // A month counts only if the period covers all of it within getYear(); 01.01 to 25.01 is
        // not full.
        return DateUtils.getFullMonthBetweenDates(getStartLocalDate(), getEndLocalDate(), getYear());
    }


    /**
     * Вывести месяцы нецеликом, (если работник был с 01 по 25 января,  то это не целый месяц.)
     *
     * @return список месяцев
     */
    public Set<Integer> getNotFullMonths() {
        // removeAll changes the set returned here, so this relies on getMonthBetweenDates
        // returning a new mutable set on each call.
        Set<Integer> monthBetweenDates = DateUtils.getMonthBetweenDates(getStartLocalDate(), getEndLocalDate(), getYear());
        monthBetweenDates.removeAll(getFullMonths());
        return monthBetweenDates;
    }
}
