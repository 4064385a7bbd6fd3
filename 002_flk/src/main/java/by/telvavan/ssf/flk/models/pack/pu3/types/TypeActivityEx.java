/*
 * Holds one activity-type code received as text and resolves it to an eTypeActivity constant
 * through setData. It answers questions about that code: its number, whether it is valid on a
 * date, whether it is empty, and whether it may not overlap with another activity type. The
 * overlap check reads pair tables held as public static arrays, and first consults an allow-list
 * from Pu3Constants that can override them. setData or setCode must run before getNumber,
 * isValidDate, isEmpty or isNotCrossing, because each of those dereferences the resolved code.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.Pu3Constants;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.time.LocalDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeActivityEx {
    private static final Logger log = LoggerFactory.getLogger(TypeActivityEx.class);

    /**
     * Pairs of activity types that isNotCrossing reports as not allowed to overlap under any
     * category code. Each row holds exactly two entries, read as type[0] and type[1], and is
     * matched in both orders, so {VD05, VD06} also covers VD06 checked against VD05. Adding a pair
     * in reverse order is therefore never needed.
     */
    public static final eTypeActivity[][] NOT_CROSSING = {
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
            {eTypeActivity.VD96, eTypeActivity.VD62},
            {eTypeActivity.VD97, eTypeActivity.VD94},
            {eTypeActivity.VD97, eTypeActivity.VD95},
            {eTypeActivity.VD97, eTypeActivity.VD83},
            {eTypeActivity.VD97, eTypeActivity.VD88},
            {eTypeActivity.VD97, eTypeActivity.VD89},
            {eTypeActivity.VD97, eTypeActivity.VD90},
            {eTypeActivity.VD97, eTypeActivity.VD96},
            {eTypeActivity.VD97, eTypeActivity.VD62},

    };

    /**
     * Extra pairs with the same two-element row format, checked only when the category code is
     * K07. For example, VD63 against VD50 is reported as not crossing under K07, but not under
     * other categories, because no row in NOT_CROSSING pairs VD63 with VD50.
     */
    public static final eTypeActivity[][] NOT_CROSSING_K07 = {
            {eTypeActivity.VD63, eTypeActivity.VD50},
            {eTypeActivity.VD63, eTypeActivity.VD78},
            {eTypeActivity.VD63, eTypeActivity.VD79},
            {eTypeActivity.VD63, eTypeActivity.VD80}
    };
    /**
     * Two-element rows of activity types in the same format as NOT_CROSSING, each with VD84 as its
     * first entry; isNotCrossing does not consult this table.
     */
    public static final eTypeActivity[][] NOT_COMMON_MONTH = {
            {eTypeActivity.VD84, eTypeActivity.VD85},
            {eTypeActivity.VD84, eTypeActivity.VD63}
    };

    /**
     * Resolved constant for value. It stays null until setData or setCode assigns it, and
     * getNumber, isValidDate, isEmpty and isNotCrossing would throw NullPointerException before
     * that.
     */
    private eTypeActivity code;
    /**
     * Raw text exactly as received; toString and getValue return it unchanged.
     */
    private String value;

    /**
     * Sets value and code together from one string, resolving the constant with
     * eTypeActivity.getByName. setValue and setCode each change only one of the two fields.
     */
    public void setData(String arg) {
        value = arg;
        this.setCode(eTypeActivity.getByName(value));
    }

    /**
     * Returns the raw text rather than the constant's name, so the result is null until a value
     * has been set.
     */
    public String toString() {
        return this.value;
    }

    /**
     * Получение кода деятельности
     *
     * @return код деятельности
     */
    public Integer getNumber() {
        // Delegates to the constant's own number; nothing here guards against a null code.
        return this.code.getNumber();
    }

    /**
     * Проверка кода деятельности на валидность с указанной датой
     *
     * @param date - дата
     * @return код деятельности соответствует периоду
     */
    public boolean isValidDate(String date) {
        // The string is parsed by StringDpuUtils, and the resulting LocalDate is checked against
        // the periods of the constant via isBetween. How an unparsable date is treated depends on
        // those two helpers.
        LocalDate localDate = StringDpuUtils.getLocalDateOrNull(date);
        return code.getPeriods().isBetween(localDate);
    }

    /**
     * Returns true when this code and arg form a listed non-overlapping pair, checking in this
     * order: the allow-list, then the K07 table, then the general table. Both categoryCode and arg
     * must be non-null, since equals and getNumber are called on them. Example: this = VD63, arg =
     * VD50, category K07, allow-list lacking VD50's number; the K07 row {VD63, VD50} matches and
     * gives true. The same call with another category falls through to false.
     */
    public boolean isNotCrossing(eCategoryCode categoryCode, eTypeActivity arg) {
        // The allow-list is looked up by this code and compared against arg's number, not its
        // constant. A hit returns false at once and overrides both tables below.
        if (Pu3Constants.getListVDCanCrossingWith(this.getCode()).contains(arg.getNumber())) return false; // Может пересекаться
        // K07 pairs are checked in addition to the general table, not instead of it.
        if (categoryCode.equals(eCategoryCode.K07))
            for (eTypeActivity[] type : NOT_CROSSING_K07)
                if (type[0].equals(this.getCode()) && type[1].equals(arg) || type[1].equals(this.getCode()) && type[0].equals(arg))
                    return true;
        // The general table applies to every category, K07 included.
        for (eTypeActivity[] type : NOT_CROSSING)
            if (type[0].equals(this.getCode()) && type[1].equals(arg) || type[1].equals(this.getCode()) && type[0].equals(arg))
                return true;
        // No row matched in either order, so the two types may overlap.
        return false;
    }

    /**
     * Emptiness is decided by the constant itself, not by value.
     */
    public boolean isEmpty() {
        return this.code.isEmpty();
    }

    public eTypeActivity getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Does not update value, so after this call toString and getValue can disagree with code.
     */
    public void setCode(eTypeActivity code) {
        this.code = code;
    }

    /**
     * Does not re-resolve code, unlike setData.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
