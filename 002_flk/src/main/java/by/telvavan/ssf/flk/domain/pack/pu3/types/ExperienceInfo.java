package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;

import java.util.TreeSet;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExperienceInfo implements Utils {

    private ListDays listDays;          //список учитываемых дней к возмещению
    private ListPeriodDates periods;    //список периодов с заболеваниями
    private ListDays crossDays;         //список дней пересечения с периодам из массива periods


    public ExperienceInfo() {
        this.listDays = new ListDays();
        this.periods = new ListPeriodDates();
        this.crossDays = new ListDays();
    }

    /**
     * Получить список дат за заданный год
     *
     * @param year год
     * @return список дат с учетом заболеваний
     */
    @Deprecated
    public Days getDays(Integer year) {
        return listDays.isYear(year) ? listDays.getDays(year) : new Days();
    }

    /**
     * Добавить объект информации по стажу в более крупный интервал дат
     *
     * @param experienceInfo периоды и дни
     */

    public void addAll(ExperienceInfo experienceInfo) {
        listDays.addAll(experienceInfo.getListDays());
        periods.addAll(experienceInfo.getPeriods());
    }

    /**
     * Получить список значений объекта информации стажа
     *
     * @return строку значений
     */
    public String getListValues() {
        StringBuilder result = new StringBuilder();
        result.append(getListDays().getListValues());
        result.append(getPeriods().getListValues());
        result.append("----------------------------------------------\n");
        result.append("Пересекающейся месяцы: ").append(crossDays);
        return result.toString();
    }

    /**
     * Определение факта пересечения дней и периода болезни
     *
     * @return истина - если пересекается
     */
    @Deprecated
    public boolean isCrossDays() {
        return !crossDays.isEmpty();
    }

    /**
     * Проверка на пустоту объекта
     *
     * @return true - если пустой
     */
    public boolean isEmpty() {
        return getListDays().isEmpty();
    }

    public boolean equals(ExperienceInfo experienceInfo) {
        return this.getListDays().equals(experienceInfo.getListDays());
    }

    public TreeSet<Integer> getMonths(Integer year) {
        return getListDays().getMonths(year);
    }

    public TreeSet<Integer> getYears() {
        return getListDays().getYears();
    }

    public ListDays getListDaysFromYear(Integer year) {
        return getListDays().getListFromYear(year);
    }

}
