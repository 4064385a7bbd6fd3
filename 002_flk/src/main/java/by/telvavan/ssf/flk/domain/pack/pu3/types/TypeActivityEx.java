/*
 * Pairs a type-of-activity enum code with its string form, and answers date and overlap questions
 * about that code. Instances are built either from an eTypeActivity, which supplies both fields,
 * or from a string, which is resolved to a code through eTypeActivity.getByName. isValidDate
 * checks a date string against the code's periods. isNotCrossing decides whether this activity and
 * another may not overlap for a given category. It first consults the IPU3 list of permitted
 * crossings, then the category-specific pair tables, then the general table, and matches each pair
 * in either order.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTypeActivity;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IPU3;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * Holds a code and its string value. Only the constructors and setData keep the two in step:
 * calling the plain Lombok setter for one field leaves the other unchanged.
 */
@Slf4j
public class TypeActivityEx {

    /**
     * Stays null after the no-argument constructor until set. getNumber, isValidDate,
     * isNotCrossing and isEmpty all dereference it.
     */
    @Getter
    @Setter
    private eTypeActivity code;

    /**
     * Raw string form of the activity, returned unchanged by toString.
     */
    @Getter
    @Setter
    private String value;

    // пары видов деятельности, которые не могут пересекаться
    public static final eTypeActivity[][] NOT_CROSSING =
            {
                    {eTypeActivity.VD05, eTypeActivity.VD06},
                    {eTypeActivity.VD34, eTypeActivity.VD54},
                    {eTypeActivity.VD35, eTypeActivity.VD55},
                    {eTypeActivity.VD36, eTypeActivity.VD56},
                    {eTypeActivity.VD37, eTypeActivity.VD57},
                    {eTypeActivity.VD38, eTypeActivity.VD58},
                    {eTypeActivity.VD43, eTypeActivity.VD44},
                    {eTypeActivity.VD46, eTypeActivity.VD45},
                    {eTypeActivity.VD50, eTypeActivity.VD41},
                    {eTypeActivity.VD50, eTypeActivity.VD62},
                    {eTypeActivity.VD50, eTypeActivity.VD78},
                    {eTypeActivity.VD50, eTypeActivity.VD79},
                    {eTypeActivity.VD50, eTypeActivity.VD80},
                    {eTypeActivity.VD50, eTypeActivity.VD81},
                    {eTypeActivity.VD50, eTypeActivity.VD82},
                    {eTypeActivity.VD50, eTypeActivity.VD87},
                    {eTypeActivity.VD50, eTypeActivity.VD88},
                    {eTypeActivity.VD50, eTypeActivity.VD89},
                    {eTypeActivity.VD50, eTypeActivity.VD90},
                    {eTypeActivity.VD50, eTypeActivity.VD91},
                    {eTypeActivity.VD50, eTypeActivity.VD92},
                    {eTypeActivity.VD50, eTypeActivity.VD93},
                    {eTypeActivity.VD50, eTypeActivity.VD94},
                    {eTypeActivity.VD50, eTypeActivity.VD95},
                    {eTypeActivity.VD50, eTypeActivity.VD96},
                    {eTypeActivity.VD50, eTypeActivity.VD34},
                    {eTypeActivity.VD50, eTypeActivity.VD35},
                    {eTypeActivity.VD50, eTypeActivity.VD05},
                    {eTypeActivity.VD50, eTypeActivity.VD06},
                    {eTypeActivity.VD50, eTypeActivity.VD43},
                    {eTypeActivity.VD50, eTypeActivity.VD44},
                    {eTypeActivity.VD50, eTypeActivity.VD46},
                    {eTypeActivity.VD50, eTypeActivity.VD45},
                    {eTypeActivity.VD50, eTypeActivity.VD36},
                    {eTypeActivity.VD50, eTypeActivity.VD56},
                    {eTypeActivity.VD50, eTypeActivity.VD37},
                    {eTypeActivity.VD50, eTypeActivity.VD57},
                    {eTypeActivity.VD50, eTypeActivity.VD38},
                    {eTypeActivity.VD50, eTypeActivity.VD58},
                    {eTypeActivity.VD78, eTypeActivity.VD41},
                    {eTypeActivity.VD78, eTypeActivity.VD81},
                    {eTypeActivity.VD78, eTypeActivity.VD82},
                    {eTypeActivity.VD79, eTypeActivity.VD41},
                    {eTypeActivity.VD79, eTypeActivity.VD81},
                    {eTypeActivity.VD79, eTypeActivity.VD82},
                    {eTypeActivity.VD80, eTypeActivity.VD41},
                    {eTypeActivity.VD80, eTypeActivity.VD81},
                    {eTypeActivity.VD80, eTypeActivity.VD82},
                    {eTypeActivity.VD47, eTypeActivity.VD53},
                    {eTypeActivity.VD47, eTypeActivity.VD85},
                    {eTypeActivity.VD49, eTypeActivity.VD51},
                    {eTypeActivity.VD62, eTypeActivity.VD63},
                    {eTypeActivity.VD62, eTypeActivity.VD51},
                    {eTypeActivity.VD62, eTypeActivity.VD77},
                    {eTypeActivity.VD62, eTypeActivity.VD86},
                    {eTypeActivity.VD62, eTypeActivity.VD91},
                    {eTypeActivity.VD62, eTypeActivity.VD83},
                    {eTypeActivity.VD62, eTypeActivity.VD65},
                    {eTypeActivity.VD62, eTypeActivity.VD89},
                    {eTypeActivity.VD62, eTypeActivity.VD90},
                    {eTypeActivity.VD62, eTypeActivity.VD85},
                    {eTypeActivity.VD63, eTypeActivity.VD86},
                    {eTypeActivity.VD63, eTypeActivity.VD95},
                    {eTypeActivity.VD63, eTypeActivity.VD83},
                    {eTypeActivity.VD63, eTypeActivity.VD88},
                    {eTypeActivity.VD63, eTypeActivity.VD84},
                    {eTypeActivity.VD63, eTypeActivity.VD85},
                    {eTypeActivity.VD85, eTypeActivity.VD41},
                    {eTypeActivity.VD85, eTypeActivity.VD87},
                    {eTypeActivity.VD85, eTypeActivity.VD59},
                    {eTypeActivity.VD85, eTypeActivity.VD86},
                    {eTypeActivity.VD85, eTypeActivity.VD95},
                    {eTypeActivity.VD85, eTypeActivity.VD83},
                    {eTypeActivity.VD85, eTypeActivity.VD88},
                    {eTypeActivity.VD85, eTypeActivity.VD89},
                    {eTypeActivity.VD85, eTypeActivity.VD90},
                    {eTypeActivity.VD85, eTypeActivity.VD84},
                    {eTypeActivity.VD85, eTypeActivity.VD53},
                    {eTypeActivity.VD83, eTypeActivity.VD86},
                    {eTypeActivity.VD83, eTypeActivity.VD93},
                    {eTypeActivity.VD83, eTypeActivity.VD91},
                    {eTypeActivity.VD83, eTypeActivity.VD88},
                    {eTypeActivity.VD83, eTypeActivity.VD89},
                    {eTypeActivity.VD83, eTypeActivity.VD90},
                    {eTypeActivity.VD83, eTypeActivity.VD96},
                    {eTypeActivity.VD88, eTypeActivity.VD89},
                    {eTypeActivity.VD88, eTypeActivity.VD90},
                    {eTypeActivity.VD88, eTypeActivity.VD96},
                    {eTypeActivity.VD88, eTypeActivity.VD62},
                    {eTypeActivity.VD86, eTypeActivity.VD49},
                    {eTypeActivity.VD86, eTypeActivity.VD92},
                    {eTypeActivity.VD86, eTypeActivity.VD93},
                    {eTypeActivity.VD86, eTypeActivity.VD88},
                    {eTypeActivity.VD86, eTypeActivity.VD89},
                    {eTypeActivity.VD86, eTypeActivity.VD90},
                    {eTypeActivity.VD87, eTypeActivity.VD59},
                    {eTypeActivity.VD87, eTypeActivity.VD89},
                    {eTypeActivity.VD87, eTypeActivity.VD90},
                    {eTypeActivity.VD91, eTypeActivity.VD85},
                    {eTypeActivity.VD92, eTypeActivity.VD93},
                    {eTypeActivity.VD93, eTypeActivity.VD88},
                    {eTypeActivity.VD93, eTypeActivity.VD90},
                    {eTypeActivity.VD93, eTypeActivity.VD89},
                    {eTypeActivity.VD93, eTypeActivity.VD96},
                    {eTypeActivity.VD93, eTypeActivity.VD85},
                    {eTypeActivity.VD89, eTypeActivity.VD90},
                    {eTypeActivity.VD89, eTypeActivity.VD96},
                    {eTypeActivity.VD90, eTypeActivity.VD96},
                    {eTypeActivity.VD65, eTypeActivity.VD94},
                    {eTypeActivity.VD65, eTypeActivity.VD83},
                    {eTypeActivity.VD65, eTypeActivity.VD88},
                    {eTypeActivity.VD65, eTypeActivity.VD90},
                    {eTypeActivity.VD65, eTypeActivity.VD84},
                    {eTypeActivity.VD65, eTypeActivity.VD96},
                    {eTypeActivity.VD94, eTypeActivity.VD95},
                    {eTypeActivity.VD94, eTypeActivity.VD84},
                    {eTypeActivity.VD94, eTypeActivity.VD96},
                    {eTypeActivity.VD94, eTypeActivity.VD62},
                    {eTypeActivity.VD95, eTypeActivity.VD93},
                    {eTypeActivity.VD95, eTypeActivity.VD96},
                    {eTypeActivity.VD95, eTypeActivity.VD65},
                    {eTypeActivity.VD95, eTypeActivity.VD62},
                    {eTypeActivity.VD84, eTypeActivity.VD96},
                    {eTypeActivity.VD96, eTypeActivity.VD62}
            };

    /**
     * Extra forbidden pairs that isNotCrossing reads only when the category is K07. Here VD63 may
     * not overlap with VD50, VD78, VD79 or VD80. Pairs are matched in both orders, so each pair is
     * listed once.
     */
    public static final eTypeActivity[][] NOT_CROSSING_K07 =
            {
                    {eTypeActivity.VD63, eTypeActivity.VD50},
                    {eTypeActivity.VD63, eTypeActivity.VD78},
                    {eTypeActivity.VD63, eTypeActivity.VD79},
                    {eTypeActivity.VD63, eTypeActivity.VD80}
            };

    /**
     * Extra forbidden pair that isNotCrossing reads only for categories K03 and K11, in the same
     * two-element form as the other tables.
     */
    public static final eTypeActivity[][] NOT_CROSSING_INDIVIDUAL =
            {
                    {eTypeActivity.VD63, eTypeActivity.VD92}
            };

    /**
     * Pair table in the same two-element form, holding VD84 with VD85 and VD84 with VD63.
     */
    public static final eTypeActivity[][] NOT_COMMON_MONTH =
            {
                    {eTypeActivity.VD84, eTypeActivity.VD85},
                    {eTypeActivity.VD84, eTypeActivity.VD63}
            };

    /**
     * Leaves code and value null. Call setData or the setters before any method that reads code.
     */
    public TypeActivityEx() {
    }

    /**
     * Takes the string form from the enum itself, so code and value agree from the start.
     */
    public TypeActivityEx(eTypeActivity value) {
        this.code = value;
        this.setValue(value.getValue());
    }

    /**
     * Delegates to setData, so a string-built instance resolves its code the same way as a later
     * setData call.
     */
    public TypeActivityEx(String value) {
        this.setData(value);
    }

    /**
     * Assigns value first because the lookup on the next line reads this.value. Reversing the two
     * lines would resolve the previous value instead.
     */
    public void setData(String value) {
        this.value = value;
        this.setCode(eTypeActivity.getByName(this.value));
    }

    @Override
    public String toString() {
        // Returns the stored string, which is null for an instance built with the no-argument
        // constructor.
        return this.value;
    }

    public Integer getNumber() {
        // Number comes from the enum code and is what IPU3's crossing lists are compared against
        // in isNotCrossing.
        return this.code.getNumber();
    }

    /**
     * The string is parsed with StringValidation.getLocalDateOrNull, so an unparseable date
     * reaches isBetween as null. What bad input yields is therefore decided by the periods object.
     */
    public boolean isValidDate(String date) {
        final LocalDate localDate = StringValidation.getLocalDateOrNull(date);
        return (this.code.getPeriods().isBetween(localDate));
    }

    // разрешённые пересечения берутся из IPU3, запрещённые задаются таблицами пар
    public boolean isNotCrossing(eCategoryCode categoryCode, eTypeActivity activity) {
        // The permitted list wins over every table. If IPU3 lists the other activity's number as
        // able to cross this code, the method returns false even when a forbidden pair below would
        // match. The list is compared by number, not by enum constant.
        if (IPU3.getListVDCanCrossingWith(this.getCode()).contains(activity.getNumber())) return false;
        // categoryCode is dereferenced here, so a null category throws before any table is read.
        if (categoryCode.equals(eCategoryCode.K07)) {
            for (eTypeActivity[] pair : TypeActivityEx.NOT_CROSSING_K07) {
                // && binds tighter than ||, so this tests the pair in both orders. For example,
                // this code VD78 with activity VD63 matches {VD63, VD78} through the second half.
                if (pair[0].equals(this.getCode()) && pair[1].equals(activity) || pair[1].equals(this.getCode()) && pair[0].equals(activity))
                    return true;
            }
        }
        // дополнительные пары для категорий K03 и K11
        if (categoryCode.equals(eCategoryCode.K03) || categoryCode.equals(eCategoryCode.K11)) {
            // Same symmetric test against the K03/K11 table. It runs after the K07 block, and at
            // most one of the two category blocks applies to any single category.
            for (eTypeActivity[] pair : TypeActivityEx.NOT_CROSSING_INDIVIDUAL) {
                if (pair[0].equals(this.getCode()) && pair[1].equals(activity) || pair[1].equals(this.getCode()) && pair[0].equals(activity))
                    return true;
            }
        }
        // The general table is read for every category once the category tables have not matched.
        // For example, this code VD41 with activity VD50 matches {VD50, VD41} in reverse order and
        // returns true.
        for (eTypeActivity[] pair : TypeActivityEx.NOT_CROSSING) {
            if (pair[0].equals(this.getCode()) && pair[1].equals(activity) || pair[1].equals(this.getCode()) && pair[0].equals(activity))
                return true;
        }
        // Reached only when no table holds the pair, so the two activities are treated as allowed
        // to overlap.
        return false;
    }

    public boolean isEmpty() {
        // Delegates emptiness to the enum constant, so it throws rather than returning true when
        // code was never set.
        return this.code.isEmpty();
    }

}
