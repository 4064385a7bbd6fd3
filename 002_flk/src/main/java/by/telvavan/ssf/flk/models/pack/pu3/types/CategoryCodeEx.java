/*
 * Keeps a category code both as the raw text it was set from and as the eCategoryCode resolved
 * from that text, starting from the EMPTY constant and its name. setData keeps the two in step,
 * while setCode and setName each change one without the other. getNumber and isValidateDate read
 * only the resolved code, and toString shows only the stored text. A static helper lists the
 * numbers of every code whose acceptable VD values contain the list number derived from a year,
 * quarter and activity type.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class CategoryCodeEx {
    private eCategoryCode code = eCategoryCode.EMPTY;
    private String name = eCategoryCode.EMPTY.getName();

    /**
     * A null activity type gives an empty TreeSet, while the normal path collects through
     * Collectors.toSet, so only the null case promises sorted order.
     */
    public static Set<Integer> getSetIncludeVD(Integer year, Integer quarter, eTypeActivity typeActivity) {
        if (typeActivity == null) return new TreeSet<>();

        Integer temp = eTypeActivity.getListNumber(year, quarter, typeActivity);
        return Arrays.stream(eCategoryCode.values())
                .filter(code -> code.getAcceptableVD().contains(temp))
                .map(eCategoryCode::getNumber).collect(Collectors.toSet());
    }

    /**
     * The text is stored as given even when getByName resolves it to a different or empty code, so
     * toString may disagree with getNumber.
     */
    public void setData(String arg) {
        this.name = arg;
        this.code = eCategoryCode.getByName(arg);
    }

    @Override
    public String toString() {
        return name;
    }

    public Integer getNumber() {
        return code.getNumber();
    }

    /**
     * Валидация допустимого периода работы для плательщика
     *
     * @param arg проверяемая дата
     * @return - валидно/не валидно
     */
    public boolean isValidateDate(LocalDate arg) {
        // The answer depends only on the resolved code's periods, never on the stored text.
        return code.getPeriods().isBetween(arg);
    }

    public eCategoryCode getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(eCategoryCode code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
