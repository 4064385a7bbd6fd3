package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTypeActivity;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@ToString
@Slf4j
public class ExperienceDays {

    private TreeMap<eTypeActivity, ExperienceInfo> days;        //список дат учитываемых дней
    private TreeSet<eTypeActivity> types;                       //имеющиеся виды деятельности

    public ExperienceDays() {
        days = new TreeMap<>();
        types = new TreeSet<>();
    }

    /**
     * Получить объект информации по стажу по состоянию ВД
     *
     * @param experience объект стажа
     * @return информация по стажу
     */
    private ExperienceInfo getExperienceInfo(Experience experience) {
        ExperienceInfo result = new ExperienceInfo();
        result.getListDays().add(
                StringValidation.getLocalDateOrNull(experience.getStartDate()),
                StringValidation.getLocalDateOrNull(experience.getEndDate()));
        return result;
    }

    public TreeSet<Integer> getTypesNumbers() {
        return eTypeActivity.getListNumber(getTypes());
    }


    /**
     * Добавить период деятельности
     *
     * @param experience период деятельности
     */
    public void add(Experience experience) {
        if (days == null)
            days = new TreeMap<>();
        if (types == null)
            types = new TreeSet<>();

        if (experience.getActivityCode().isValid()) {
            ExperienceInfo temp = getExperienceInfo(experience);
            if (getDays().get(experience.getActivityCode()) != null)
                days.get(experience.getActivityCode()).addAll(temp);
            else {
                getTypes().add(experience.getActivityCode());
                getDays().put(experience.getActivityCode(), temp);
            }
            days.get(experience.getActivityCode()).getPeriods().add(experience.getPeriods());
        }
    }

    /**
     * Получить список дат всех периодов с группировкой по значениям ВД
     *
     * @return список дат
     */
    public String getListValues() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<eTypeActivity, ExperienceInfo> item : days.entrySet()) {
            result.append(item.getValue().getListValues()).append('\n');
        }
        result.append("--------------------------------------------------------------------------------------------------\n");
        result.append("Виды деятельности: ").append(types).append('\n');
        return result.toString();
    }

    /**
     * Получить объект информации по стажу
     *
     * @param typeNumber номер вида деятельности
     * @return информация по стажу
     */
    public ExperienceInfo getExperienceInfo(int typeNumber) {
        return getExperienceInfo(eTypeActivity.getByNumber(typeNumber));
    }

    /**
     * Получить объект информации по стажу
     *
     * @param type вид трудовой деятельности
     * @return информация по стажу
     */
    public ExperienceInfo getExperienceInfo(eTypeActivity type) {
        ExperienceInfo result = getDays().get(type);
        return result == null ? new ExperienceInfo() : result;
    }

    /**
     * Получить список дат заданных видов деятельности в формате Дня
     *
     * @param year   год
     * @param months список месяцев
     * @param args   список видов
     * @return список дат
     */
    @Deprecated
    public Days getDaysVD(Integer year, TreeSet<Integer> months, @NonNull eTypeActivity... args) {
        Days result = new Days(year);
        for (eTypeActivity type : args)
            result.addAll(getExperienceInfo(type).getListDays().getDays(year, months));
        return result;
    }

    /**
     * Получить список дат заданных видов деятельности в формате Дня
     *
     * @param year год
     * @param args список видов
     * @return список дат
     */
    public Days getDaysVD(Integer year, @NonNull eTypeActivity... args) {
        Days result = new Days(year);
        for (eTypeActivity type : args)
            result.addAll(getExperienceInfo(type).getListDays().getDays(year));
        return result;
    }

    /**
     * Получить список дат заданных видов деятельности в формате Дня
     *
     * @param year год
     * @param args список видов (номера)
     * @return список дат
     */
    public Days getDaysVD(Integer year, @NonNull TreeSet<Integer> args) {
        Days result = new Days();
        for (Integer typeNumber : args) {
            result.addAll(getExperienceInfo(typeNumber).getListDays().getDays(year));
        }
        return result;
    }

    /**
     * Получить список дат заданных видов деятельности
     *
     * @param args список видов
     * @return список дат
     */
    public ListDays getListDaysVD(@NonNull eTypeActivity... args) {
        ListDays result = new ListDays();
        for (eTypeActivity type : args)
            result.addAll(getExperienceInfo(type).getListDays());
        return result;
    }

    /**
     * Получить список дат заданных видов деятельности
     *
     * @param args список видов
     * @return список дат
     */
    public ListDays getListDaysVD(@NonNull TreeSet<Integer> args) {
        ListDays result = new ListDays();
        for (Integer typeNumber : args) {
            result.addAll(getExperienceInfo(typeNumber).getListDays());
        }
        return result;
    }

    public PeriodDates getLimitPeriodVD(Integer year, eTypeActivity type) {
        return getDaysVD(year, type).getLimitPeriod();
    }

    public LocalDate getMinDateVD(Integer year, eTypeActivity type) {
        return getDaysVD(year, type).getMinDate();

    }

    public LocalDate getMaxDateVD(Integer year, eTypeActivity type) {
        return getDaysVD(year, type).getMaxDate();
    }

    public TreeSet<Integer> getFullMonths(Integer year, eTypeActivity type) {
        return getExperienceInfo(type).isEmpty() ? new TreeSet<>() : getDaysVD(year, type).getFullMonths();
    }

    public TreeSet<Integer> getNotFullMonths(Integer year, eTypeActivity type) {
        return getDaysVD(year, type).getNotFullMonths();
    }

    /**
     * Получить список месяцев учитываемых дней по всем видам деятельности
     *
     * @param year год
     * @return список месяцев по всем видам
     */
    public TreeSet<Integer> getMonths(Integer year) {
        TreeSet<Integer> result = new TreeSet<>();
        for (eTypeActivity type : getTypes()) {
            result.addAll(getDays().get(type).getMonths(year));
        }
        return result;
    }

    /**
     * Получить список месяцев учитываемых дней заданных видов деятельности
     *
     * @param year год
     * @param args список видов
     * @return список месяцев заданных видов
     */
    public TreeSet<Integer> getMonths(Integer year, @NonNull eTypeActivity... args) {
        TreeSet<Integer> result = new TreeSet<>();

        TreeSet<eTypeActivity> tempTypes = new TreeSet<>(getTypes());
        tempTypes.retainAll(Arrays.asList(args));

        if (!tempTypes.isEmpty()) {
            for (eTypeActivity type : tempTypes)
                result.addAll(getExperienceInfo(type).getListDays().getDays(year).getMonths());
        }
        return result;
    }

    /**
     * Получить список месяцев учитываемых дней заданных видов деятельности
     *
     * @param year год
     * @param args список видов
     * @return список месяцев заданных видов
     */
    public TreeSet<Integer> getMonths(Integer year, @NonNull TreeSet<Integer> args) {
        if (args.isEmpty())
            return this.getDaysVD(year).getMonths();

        TreeSet<Integer> result = new TreeSet<>();
        for (Integer typeNumber : TreeSetBuilder.getCrossing(eTypeActivity.getListNumber(getTypes()), args))
            result.addAll(getExperienceInfo(typeNumber).getListDays().getDays(year).getMonths());
        return result;
    }

    /**
     * Получить список месяцев учитываемых дней только заданного вида деятельности
     *
     * @param year год
     * @param type вид деятельности
     * @return список месяцев, в которых нет других видов
     */
    public TreeSet<Integer> getMonthsOnlyVD(Integer year, eTypeActivity type) {
        TreeSet<Integer> result = getDaysVD(year, type).getMonths();
        TreeSet<Integer> excludeVD = getTypesNumbers();
        excludeVD.remove(type.getNumber());
        if (!excludeVD.isEmpty()) {
            result.removeAll(getDaysVD(year, excludeVD).getMonths());
        }
        return result;
    }

    /**
     * Получить список месяцев учитываемых дней без заданных видов деятельности
     *
     * @param year год
     * @param args список видов
     * @return список месяцев без заданных видов
     */
    public TreeSet<Integer> getMonthsWithoutVD(Integer year, TreeSet<Integer> args) {
        return TreeSetBuilder.getDifference(getMonths(year), getMonths(year, args));
    }

    /**
     * Получить список месяцев учитываемых дней без заданных видов деятельности
     *
     * @param year год
     * @param args список видов
     * @return список месяцев без заданных видов
     */
    public TreeSet<Integer> getMonthsWithoutVD(Integer year, eTypeActivity... args) {
        return TreeSetBuilder.getDifference(getMonths(year), getMonths(year, args));
    }

    /**
     * Очистить список дат
     */
    public void clear() {
        days.clear();
        types.clear();
    }

    public boolean isEqualDays(eTypeActivity type1, eTypeActivity type2) {
        return this.getListDaysVD(type1).equals(this.getListDaysVD(type2));
    }

    public String getListVD(Integer year) {
        StringBuilder result = new StringBuilder();
        days.forEach((key, value) -> result.append(key.getInfo()).append(value.getListDays().getMonths(year)).append(" "));
        return result.toString();
    }

    public String getYearsVD() {
        StringBuilder result = new StringBuilder();
        days.forEach((key, value) -> result.append(key.getInfo()).append(getYears(key)).append(" "));
        return result.toString();
    }

    public TreeSet<Integer> getYears(eTypeActivity typeActivity) {
        return getExperienceInfo(typeActivity).getListDays().getYears();
    }

    /**
     * Получить список дат заданных видов (номера) с заданного года
     *
     * @param yearStart год
     * @param args      список видов
     * @return список дат
     */
    public ListDays getListDaysVDFromYear(Integer yearStart, @NonNull TreeSet<Integer> args) {
        ListDays result = new ListDays();
        for (Integer typeNumber : args) {
            result.addAll(getExperienceInfo(typeNumber).getListDaysFromYear(yearStart));
        }
        return result;
    }

    /**
     * Получить список дат заданных видов деятельности
     *
     * @param yearStart с года
     * @param args      список видов
     * @return список дат
     */
    public ListDays getListDaysVDFromYear(Integer yearStart, @NonNull eTypeActivity... args) {
        ListDays result = new ListDays();
        for (eTypeActivity type : args)
            result.addAll(getExperienceInfo(type).getListDaysFromYear(yearStart));
        return result;
    }

}
