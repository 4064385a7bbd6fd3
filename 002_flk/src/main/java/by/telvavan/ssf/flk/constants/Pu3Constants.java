package by.telvavan.ssf.flk.constants;

import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Pu3Constants {

    public static final Integer SOC1_VALIDATION_YEAR = 2013;
    public static final String FORM_DATE_MAME_REQ = "Дата заполнения";
    //массив кодов 'Причины доначислени взносов за счет нанимателя'
    public static List<Integer> getListCodeAcceptedZero(){
        return Arrays.asList(1, 2, 7);
    }

    //массив кодов 'платежи'
    public static Set<Integer> getListCodeEnterPays(){
        return new TreeSetBuilder(3)
                .addRange(10, 19)
                .add(30, 40, 52, 53)
                .getData();
    }

    //массив кодов 'приказ по болезни'
    public static List<Integer> getListCodeEnterSoc(){
        return Arrays.asList(1, 3, 4, 6, 7, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 30);
    }
    //массив кодов 'оповещение ТФСЗН'
    public static List<Integer> getListCodeEnterSoc2(){
        return Arrays.asList(1, 3, 7, 11, 30);
    }
    //массив кодов 'с заработной платой за все время'
    public static List<Integer> getListCodeEnterSoc3(){
        return Arrays.asList(1, 7, 30);
    }
    //массив кодов 'пособия' (только 52) для VIP2
    public static List<Integer> getListCodeEnterVip2(){
        return Collections.singletonList(52);
    }
    //массив кодов 'основание начисления дополнительно взносов_только1.7.30'(VIP3, VIP4, VIP5)
    public static List<Integer> getListCodeEnterVip3or4or5() {
        return Arrays.asList(1, 7, 30);
    }

    //массив кодов 'дубли'
    public static Set<Integer> getListCodeEqualPay() {
        return new TreeSetBuilder(20, 21, 50, 51)
                .getData();
    }

    //массив кодов 'Причина несоответствия'
    public static Set<Integer> getListCodeForReason(){
        return new TreeSetBuilder(1, 7, 30)
                .getData();
    }

    //массив кодов 'пособия РБ'
    public static Set<Integer> getListCodePosobWithKids(){
        return new TreeSetBuilder(1, 7, 30)
                .getData();
    }

    //массив кодов в строке приказа по болезни для ФСЗН
    public static Set<Integer> getListCodeCheckAverageSalary(){
        return new TreeSetBuilder(1, 2, 3, 4, 5, 7, 30)
                .getData();
    }
    //массив кодов  для вкладки 'приказ по болезни'
    public static Set<Integer> getListCodeNotTariffSoc(){
        return new TreeSetBuilder(6, 7, 8, 9, 20, 21, 40, 50, 51, 52, 53)
                .getData();
    }
    /**
     * Массив кодов виды дней без учета, которые не должны переносится в вид дней с учетом
     * Не переоткрывају (выключаются) рабочие дни для графы 7
     */
    public static Set<Integer> getListVDNotAccount(eTypeActivity typeActivity) {
        if (typeActivity.equals(eTypeActivity.VD60))
            return new TreeSetBuilder(47, 49, 50, 52, 53, 60, 62, 78, 79, 80, 85, 88, 90, 93 ,95)
                    .getData();
        return new TreeSet<>();
    }

    //массив кодов виды дней 50, 78, 79, 80
    public static Set<Integer> getListVDKids(){
        return new TreeSetBuilder(50, 78, 79, 80)
                .getData();
    }

    //массив кодов видов дней для K15
    public static Set<Integer> getPostVDforK15() {
        return new TreeSetBuilder()
                .add( 50, 83, 85)
                .getData();
    }


    /**
     * Коды виды время могут пересекаться
     * @return Список разрешенных видов дней  для указанного кода вида время
     */
    public static Set<Integer> getListVDCanCrossingWith(eTypeActivity typeActivity){
        switch (typeActivity){
            case VD50:
                return new TreeSetBuilder(54, 55, 59, 60, 63, 65, 83, 84, 85)
                        .getData();
            case VD65:
                return new TreeSetBuilder(10,42, 50, 60, 63, 84).addRange(78,82)
                        .getData();
            case VD84:
                return new TreeSetBuilder(10, 41, 50, 60, 62, 65, 85).addRange(78,83)
                        .getData();
            case VD87:
                return new TreeSetBuilder(60, 81, 82, 83)
                        .getData();
            default:
                return new TreeSet<>();
        }
    }

    /**
     * Коды виды дней, время, которые должны быть равны
     * @return массив для виды время 41 и 49
     */
    public static Set<Integer> getListVDEqualDays(eTypeActivity typeActivity){
        switch (typeActivity){
            case VD41:
                return new TreeSetBuilder(eTypeActivity.VD63.getNumber(),
                        eTypeActivity.VD83.getNumber(),
                        eTypeActivity.VD84.getNumber(),
                        eTypeActivity.VD89.getNumber(),
                        eTypeActivity.VD91.getNumber(),
                        eTypeActivity.VD92.getNumber(),
                        eTypeActivity.VD95.getNumber())
                        .getData();
            case VD49:
                return new TreeSetBuilder(63, 83, 85, 88, 89, 90, 92, 93)
                        .getData();
            default:
                return new TreeSet<>();
        }
    }

    //массив кодов по которым может быть только один месяц при дате увольнения
    public static Set<Integer> getListVDOnlyOneMonth(){
        return new TreeSetBuilder(47, 52, 53, 60)
                .getData();
    }

    //массив кодов видов время, которые должны начислятся либо только на платежи либо нет
    public static Set<Integer> getListVDEnterPay(){
        return new TreeSetBuilder(59, 63, 85, 84)
                .getData();
    }

    //массив кодов 'Платежи'
    public static Set<Integer> getListCodeEnterPay(){
        return new TreeSetBuilder(10, 40, 52)
                .addRange(12, 19)
                .getData();
    }

    // проверка на вхождение года в таблицу
    public  static int YEAR_START_PU6 = 2009;
    public  static int YEAR_START_PAY = 2013;
    public static int YEAR_START_QUARTER = 2019;
    // данные месяцы у данной таблицы не проходят валидацию
    public static Set<Integer> getMonthWithNoValidationVd87() {
        return new TreeSetBuilder(9, 10, 11, 12)
                .getData();
    }

    // виды, у которых заполнены оба поля: дата начала и окончания
    public static List<eTypeActivity> TYPE_WITH_FULL_DATES = Arrays.asList(
            eTypeActivity.VD49,
            eTypeActivity.VD63,
            eTypeActivity.VD85,
            eTypeActivity.VD86
    );

    public static List<Integer> TYPE_NUMBERS_WITH_FULL_DATES = Arrays.asList(
            eTypeActivity.VD49.getNumber(),
            eTypeActivity.VD63.getNumber(),
            eTypeActivity.VD85.getNumber(),
            eTypeActivity.VD86.getNumber()
    );

}
