/*
 * Models one experience period: start and end date strings, an activity code wrapper, indicator,
 * dn and okpd. A record is filled either through the constructor with a raw values array and id,
 * or through setData, which turns the integration data into strings and builds the day list once
 * both dates are present. initValues copies the fields back into the values array in a fixed
 * order. Year, month and day queries use the start date's year and go through ListDays. The
 * remaining helpers compare activity codes and overlapping periods or days with other records.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.integration.pu3.ThirdPuJsonExperienceData;
import by.telvavan.ssf.flk.domain.pack.IRequsites;
import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eIndicators;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTypeActivity;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IExperience;
import by.telvavan.ssf.flk.domain.pack.pu3.types.Days;
import by.telvavan.ssf.flk.domain.pack.pu3.types.ListDays;
import by.telvavan.ssf.flk.domain.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TypeActivityEx;
import by.telvavan.ssf.flk.domain.util.TypeActivityDeserializer;
import by.telvavan.ssf.flk.domain.util.TypeActivitySerializer;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Without this, Jackson would treat isEmpty and isNotEmpty as bean properties and write "empty"
 * and "notEmpty" into the JSON.
 */
@JsonIgnoreProperties(value = {"empty", "notEmpty"})
public class Experience implements IExperience, IRequsites {

    private static final Logger log = LoggerFactory.getLogger(Experience.class);

    private Integer id;
    private Integer thirdPuId;
    private String startDate;
    private String endDate;
    // Starts as a non-null wrapper, and setActivityCode updates it in place rather than replacing
    // it.
    @JsonSerialize(using = TypeActivitySerializer.class)
    @JsonDeserialize(using = TypeActivityDeserializer.class)
    private TypeActivityEx activityCode = new TypeActivityEx();
    private String indicator;
    private String dn;
    private String okpd;
    // Stays empty unless setData receives both dates non-blank.
    @JsonIgnore
    private ListDays listDays = new ListDays();
    @lombok.Setter
    @JsonIgnore
    private String[] values = null;
    @lombok.Setter
    @JsonIgnore
    private int requisite = 0;
    @lombok.Setter
    @JsonIgnore
    private int endDoc = 0;

    // Only values and id are set here; dates, codes and listDays keep their defaults until setData
    // or the setters run.
    public Experience(String[] args, Integer id) {
        setValues(args);
        setId(id);
    }

    @Override
    public Integer getRequisite() {
        return requisite;
    }

    @Override
    public String[] getRequisites() {
        return NAME_REQUISITES;
    }

    // Any exception is logged and swallowed, so fields assigned before the failing step keep their
    // new values while later ones stay unchanged.
    public void setData(ThirdPuJsonExperienceData arg, boolean validateMeta) {
        try {
            setStartDate(StringValidation.getStringDate(arg.getDfrom(), validateMeta));
            setEndDate(StringValidation.getStringDate(arg.getDto(), validateMeta));
            setOkpd(StringValidation.integerToString(arg.getOkpd()));
            setActivityCode(arg.getVidd());
            setIndicator(StringValidation.integerToString(arg.getDop1()));
            setDn(StringValidation.integerToString(arg.getDop2()));

            // The day list needs both ends of the period; with one date blank, the previous
            // listDays is kept.
            if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                setListDays(new ListDays(new PeriodDates(getStartDate(), getEndDate(), Utils.DEFAULT_DATE_TIME_FORMATTER)));
            }
        } catch (Exception e) {
            log.error("setData*** >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    public void initValues() {
        try {
            // Positions 0 to 5 follow the field order start, end, okpd, activity, indicator, dn.
            // If NAME_REQUISITES has fewer than six entries, the out-of-range write is only logged
            // and the later slots are skipped.
            values = new String[NAME_REQUISITES.length];
            values[0] = startDate;
            values[1] = endDate;
            values[2] = okpd;
            values[3] = activityCode.getValue();
            values[4] = indicator;
            values[5] = dn;
        } catch (Exception e) {
            log.error("initValues >>> !!! Exception !!!: " + e.getMessage());
        }
    }


    public Integer getIndicatorNumber() {
        try {
            // A null or non-numeric indicator makes parseInt throw, giving null; "07" yields 7.
            return Integer.parseInt(indicator);//отдаем как есть, даже если это не документированное значение
        } catch (Exception e) {
            return null;
        }
    }


    public boolean isEmpty() {
        // Dates are tested against null while the other fields are tested for blankness, so an
        // empty-string start date makes the record count as non-empty.
        return startDate == null && endDate == null && StringUtils.isBlank(dn)
                && activityCode.isEmpty()
                && StringUtils.isBlank(indicator) && StringUtils.isBlank(okpd);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }


    public Integer getNumberVD() {
        return getActivityCode().getNumber();
    }

    public String getNameVD() {
        return getActivityCode().getValue();
    }


    // The activity code decides whether the start date fits it.
    public boolean isValidateStartDate() {
        return activityCode.isValidDate(getStartDate());
    }

    // Months come from ListDays for the year picked by getYear.
    public TreeSet<Integer> getMonths() {
        return getListDays().getMonths(getYear());
    }

    // A new PeriodDates is built on each call from the current strings.
    public PeriodDates getPeriods() {
        return new PeriodDates(startDate, endDate, Utils.DEFAULT_DATE_TIME_FORMATTER);
    }


    public Integer getYear() {
        // A non-null start date that does not parse gives 0 without falling back to the end date;
        // only a null start uses the end year.
        return startDate != null ? getStartYear() : getEndYear();
    }

    public Integer getStartYear() {
        LocalDate startLocalDate = StringValidation.getLocalDateOrNull(startDate);
        // 0 marks a missing or unparseable date.
        return startLocalDate == null ? 0 : startLocalDate.getYear();
    }

    public Integer getEndYear() {
        LocalDate localDate = StringValidation.getLocalDateOrNull(endDate);
        return localDate == null ? 0 : localDate.getYear();
    }


    // Picks the indicator type, with two overrides on the activity's own default.
    public eIndicators getIndicatorType() {
        // A null code from getCode would make this switch throw NullPointerException.
        switch (getActivityCode()) {
            case VD01:
                // For VD01, okpd "11465" forces HOURS; any other okpd, including null, uses the
                // activity's default.
                return okpd != null ?
                        (okpd.equals("11465") ? eIndicators.HOURS : getActivityCode().getIndicator())
                        : getActivityCode().getIndicator();
            case VD41:
                LocalDate localDate = StringValidation.getLocalDateOrNull(endDate);
                // For VD41, an end date before APPARAT_POKAZ_DATE gives EMPTY; a missing or
                // unparseable end date falls through to the default.
                return localDate != null && localDate.isBefore(Utils.APPARAT_POKAZ_DATE) ? eIndicators.EMPTY : getActivityCode().getIndicator();
            default:
                return getActivityCode().getIndicator();
        }
    }


    public boolean isNotCode(eTypeActivity typeActivity) {
        return !isCode(typeActivity);
    }

    public boolean isCode(eTypeActivity arg) {
        return getActivityCode().equals(arg);
    }

    // The varargs and number-set overloads both defer to the wrapper's isInSet, while the
    // single-value form uses equals.
    public boolean isCode(eTypeActivity... args) {
        return getActivityCode().isInSet(args);
    }

    public boolean isCode(TreeSet<Integer> args) {
        return getActivityCode().isInSet(args);
    }

    public boolean isOneMonth() {
        LocalDate startLocalDate = StringValidation.getLocalDateOrNull(startDate);
        LocalDate endLocalDate = StringValidation.getLocalDateOrNull(endDate);
        // True only when both dates parse and share month and year; month 3 of one year against
        // month 3 of the next gives false.
        return startLocalDate != null && endLocalDate != null
                && startLocalDate.getMonthValue() == endLocalDate.getMonthValue() && startLocalDate.getYear() == endLocalDate.getYear();
    }


    // Works on this record's months for its start year, so months from other years of a longer
    // period are not included.
    public TreeSet<Integer> crossMonths(TreeSet<Integer>... args) {
        return TreeSetBuilder.getCrossing(getMonths(), args);
    }

    public TreeSet<Integer> removeMonths(TreeSet<Integer>... args) {
        return TreeSetBuilder.getDifference(getMonths(), args);
    }


    // Compares periods rebuilt from both records' date strings.
    public boolean isCrossing(Experience arg) {
        return getPeriods().isCrossing(arg.getPeriods());
    }

    public boolean isCrossingDays(Days... args) {
        return getListDays().isCrossing(args);
    }

    // Order matters: this record must have type1 and exp2 must have type2.
    public boolean isCheckVD(eTypeActivity type1, Experience exp2, eTypeActivity type2) {
        return getActivityCode().equals(type1) && exp2.getActivityCode().equals(type2);
    }


    public boolean isCheckVD(TreeSet<Integer> types1, Experience exp2, eTypeActivity type2) {
        // Membership is checked on the numeric code, and the other record by enum equality.
        if (types1.contains(this.getActivityCode().getNumber())) {
            return exp2.getActivityCode().equals(type2);
        }
        return false;
    }

    public eTypeActivity getActivityCode() {
        return activityCode.getCode();
    }

    // Returns the mutable wrapper itself, so changes through it affect this record.
    public TypeActivityEx getActivityCodeEx() {
        return activityCode;
    }


    // Parses the string into the existing wrapper instead of creating a new one.
    public void setActivityCode(String arg) {
        getActivityCodeEx().setData(arg);
    }

    public Days getDays() {
        // Days are taken for the same year as getMonths.
        return getListDays().getDays(getYear());
    }



    @Override
    public String getStructureName() {
        // Gives the runtime class's simple name, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    @Override
    public String[] getFieldNames() {
        return NAME_FIELDS;
    }

    public Integer getId() {
        return id;
    }

    public Integer getThirdPuId() {
        return thirdPuId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIndicator() {
        return indicator;
    }

    public String getDn() {
        return dn;
    }

    public String getOkpd() {
        return okpd;
    }

    public ListDays getListDays() {
        return listDays;
    }

    public int getEndDoc() {
        return endDoc;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setThirdPuId(Integer thirdPuId) {
        this.thirdPuId = thirdPuId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setOkpd(String okpd) {
        this.okpd = okpd;
    }

    @JsonIgnore
    public void setListDays(ListDays listDays) {
        this.listDays = listDays;
    }

    // No-argument constructor leaves values null and activityCode and listDays at their empty
    // defaults.
    public Experience() {
    }

    @Override
    public String toString() {
        return "Experience(" +
                "id=" + getId() +
                ", thirdPuId=" + getThirdPuId() +
                ", startDate=" + getStartDate() +
                ", endDate=" + getEndDate() +
                ", activityCode=" + getActivityCode() +
                ", indicator=" + getIndicator() +
                ", dn=" + getDn() +
                ", okpd=" + getOkpd() +
                ", listDays=" + getListDays() +
                ", values=" + Arrays.deepToString(getValues()) +
                ", requisite=" + getRequisite() +
                ", endDoc=" + getEndDoc() +
                ")";
    }

    @Override
    public String[] getValues() {
        return values;
    }
}
