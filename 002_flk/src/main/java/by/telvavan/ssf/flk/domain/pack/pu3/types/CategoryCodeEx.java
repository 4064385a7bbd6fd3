package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTypeActivity;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.TreeSet;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds a category code together with the raw string it was set from. toString returns that string
 * as passed, not the enum's name.
 */
@Getter
@Setter
public class CategoryCodeEx {
    /**
     * Код и значение категории обязательного страхования
     */
    private eCategoryCode code;
    private String value;


    /**
     * Starts from EMPTY rather than null, so getNumber and isValidateDate have a code to work
     * with.
     */
    public CategoryCodeEx(){
        this.code = eCategoryCode.EMPTY;
        this.value = eCategoryCode.EMPTY.getName();
    }

    /**
     * setData stores the string unchanged and looks up the code from it, so value and code can
     * differ in spelling.
     */
    public CategoryCodeEx(String arg){
        setData(arg);
    }

    @Deprecated
    public CategoryCodeEx(eCategoryCode arg) {
        this.code = arg;
        this.value = arg.getName();
    }

    /**
     * Метод для создания списка кодов категорий, которые удовлетворяют видам деятельности
     *
     * @param eTypeActivities дополнительное условие - код вида деятельности
     */
    public static TreeSet<Integer> getSetIncludeVD(Integer year, Integer quarter, eTypeActivity... eTypeActivities){
        // Collects the numbers of categories whose acceptable activity set passes
        // TreeSetBuilder.isInclude against the activity numbers for the given year and quarter. A
        // null varargs array gives an empty set. A call with no arguments passes an empty array,
        // not null.
        TreeSet<Integer> result = new TreeSet<>();
        if(eTypeActivities != null){
            TreeSet<Integer> temp = eTypeActivity.getListNumber(year, quarter, eTypeActivities);
            for(eCategoryCode categoryCode : eCategoryCode.values()) {
                if (TreeSetBuilder.isInclude(categoryCode.getAcceptableVD(), temp)) {
                    result.add(categoryCode.getNumber());
                }
            }
        }
        return result;
    }

    @Deprecated
    public static TreeSet<Integer> getSetExcludeVD(eTypeActivity... eTypeActivities){
        // Passes null year and quarter through to eTypeActivity.getListNumber.
        return getSetExcludeVD(null, null, eTypeActivities);
    }

    /**
     * Collects the numbers of categories whose acceptable activity set has nothing in common with
     * the activity numbers of the given ones.
     */
    public static TreeSet<Integer> getSetExcludeVD(Integer year, Integer quarter, eTypeActivity... eTypeActivities){
        TreeSet<Integer> result = new TreeSet<>();
        if(eTypeActivities != null){
            TreeSet<Integer> temp = eTypeActivity.getListNumber(year, quarter, eTypeActivities);
            for (eCategoryCode categoryCode : eCategoryCode.values()) {
                if(TreeSetBuilder.getCrossing(categoryCode.getAcceptableVD(), temp).isEmpty()){
                    result.add(categoryCode.getNumber());
                }
            }
        }
        return result;
    }

    /**
     * Метод установки полей по коду в виде строки
     * @param arg - код категории в виде строки
     */
    public void setData(String arg){
        this.value = arg;
        this.code = eCategoryCode.getByName(arg);
    }

    @Override
    public String toString(){
        return this.value;
    }

    public Integer getNumber(){
        return code.getNumber();
    }

    /**
     * Метод проверки соответствия переданному списку кодов
     *
     * @param set набор кодов для проверки соответствия
     * @return Если код категории содержится в переданном наборе кодов.
     */
    public boolean isInclude(TreeSet<Integer> set) {
        // Defined as the negation of TreeSetBuilder.isNotInclude for this code's number.
        return !TreeSetBuilder.isNotInclude(set, getCode().getNumber());
    }

    @Deprecated
    public boolean isNotInclude(TreeSet<Integer> set) {
        return !isInclude(set);
    }

    /**
     * Метод проверки соответствия категории кода дате
     * @param arg - дата для проверки соответствия
     * @return true - если дата корректна, иначе false
     */
    public boolean isValidateDate(LocalDate arg){
        return this.code.getPeriods().isBetween(arg);
    }

    /**
     * Метод проверки соответствия переданному списку ДО
     * @param args - набор кодов ДО с которыми нужно сделать проверку
     * @return true - если ДО подходит по списку, иначе false
     */
    @Deprecated
    public boolean isInSet(Integer... args){
        // The varargs are copied into a TreeSet, so duplicates collapse. A null element makes the
        // TreeSet constructor throw.
        return this.isInSet(new TreeSet<>(Arrays.asList(args)));
    }

    /**
     * Метод проверки соответствия переданного списка ДО коду категории
     * @param args - набор кодов ДО с которыми нужно сделать проверку
     * @return true - если ДО подходит по списку, иначе false
     */
    public boolean isInSet(TreeSet<Integer> args){
        return args.contains(code.getNumber());
    }

    /**
     * Метод получения всех видов деятельности, подходящих коду категории. Использует перечисление eCategoryCode
     * @return TreeSet<Integer> acceptableVD
     */
    @Deprecated
    public TreeSet<Integer> getDefaultVD(Integer year, Integer quarter){
        return code.getAcceptableVD(year, quarter);
    }

}
