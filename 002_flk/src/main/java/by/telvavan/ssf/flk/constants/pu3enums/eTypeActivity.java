/*
 * Catalogues activity-type codes as enum constants. Each constant holds a numeric code, a string
 * code, the date ranges when the code applies, a description, an addition flag, a unit indicator,
 * and the category codes it belongs to. Static lookups turn a string or number into a constant.
 * They return EMPTY for blank or null input and ERROR when nothing matches. Other helpers convert
 * between constants, numbers and display strings, using TreeSet so numbers come out in ascending
 * order. EMPTY and ERROR have a null number, null periods and an empty category set, so many
 * methods filter them out before touching those fields.
 */
package by.telvavan.ssf.flk.constants.pu3enums;

import by.telvavan.ssf.flk.models.pack.pu3.types.ListPeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

import static by.telvavan.ssf.flk.constants.Constants.MAX_DATE;
import static by.telvavan.ssf.flk.constants.Constants.MIN_DATE;
import static by.telvavan.ssf.flk.constants.Constants.POSOB_DETI_DATE;

/**
 * @apiNote Для корректной работы методов необходимо использовать только {@link TreeSetBuilder}
 * и использовать Set только TreeSet. Это обеспечивает работу и сортировку кодов от меньшего к большему.
 */
public enum eTypeActivity {
    /**
     * Codes 1 through 7 share one pattern: a single range from MIN_DATE to the end of 2008, the
     * FREEDAYS indicator, category code 1 only, and addition false. Lookups go by the number and
     * string passed here, not by the constant name.
     */
    VD01(1, "СП1",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Подземные, особо вредные или тяжелые",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD02(2, "СП2",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Вредные и тяжелые(другие)",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD03(3, "ТЕКСТИЛЬ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Ж на станках и машинах",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD04(4, "ТРАКТОРЖЕН",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Ж трактористы-машинисты",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD05(5, "ТРАКТОРМУЖ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "М трактористы-машинисты в с/х",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD06(6, "ОПЕРАТОР",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Ж оператор машинного доения",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD07(7, "ВОДИТЕЛЬ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Водитель гор.пас.транспорта",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    /**
     * VD08 uses the DAYS indicator, unlike the FREEDAYS codes before it. VD09 below has a closed
     * window from 2003-01-01 to 2005-12-31 and the EMPTY indicator.
     */
    VD08(8, "ПОЛЕФАКТ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Работа в эксп.менее полугода",
            false, eIndicators.DAYS,
            new TreeSetBuilder(1).getData()),
    VD09(9, "ПОЛЕ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2005, 12, 31))),
            "Работа в эксп.полгода и более",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * VD10's range runs from MIN_DATE to MAX_DATE. Its period check therefore depends only on how
     * ListPeriodDates treats those two bounds.
     */
    VD10(10, "СЕЛЬХОЗ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Ж в с/х непоср.в пр-ве с/х продукции",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD11(11, "ПОДЗЕМРАБ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Работа на подз.и откр.горных работах",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD12(12, "ВЕДПРОФ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Ведущие профессии на горных работах",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD13(13, "ЛЕТИСПЫТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летный состав (в теч.года летн.исп.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * The HOURS indicator is used by codes 14, 16, 17, 18, 20, 22 and 23. The 2003-to-2008 codes
     * around it, such as 13, 15, 19 and 21, use EMPTY.
     */
    VD14(14, "ЛЕТСОСТАВ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летн.состав (нет в теч.года летн.исп.)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD15(15, "ИСПЫТОПЫТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Испытатели на предприятии",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD16(16, "ИТС",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "ИТС(< 50 ч/год  в м/ав. и  <25ч/год верт.)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD17(17, "ИТС50",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "ИТС(50-120ч/год м/ав. и 25-60ч/год верт)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD18(18, "ИТС120",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "ИТС(>120ч/год м,/ав. и >60ч/год верт.)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD19(19, "ИЛСНОРМА",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Инспекторы летн.сост(при налете часов)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD20(20, "ИЛСБЕЗОСОБ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Инспекторы летн.сост(без налета часов)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD21(21, "ТРУДУВ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летно-исп.сост.(по увечью на службе)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD22(22, "САМОЛЕТ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Летный состав(кроме  6-ти)",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD23(23, "СПЕЦАВИАЦ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Верт,спец.ав-ия,лидировщики,в  уч.зав.",
            false, eIndicators.HOURS,
            new TreeSetBuilder(1).getData()),
    VD24(24, "АВСПАСАТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летн.эк. аварийно/поисково-спас.подр.",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD25(25, "СПОРТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Работа в ОСТО (нет плана летной подг.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD26(26, "СПОРТПЛАН",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летный состав в ОСТО(есть летная подг.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD27(27, "ВЫСШПИЛОТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Летный состав в ОСТО(эл-ты в/пилот.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD28(28, "НОРМАПР",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Спасатели(есть г/н пр. в р/в не <10м)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD29(29, "ПАРАШЮТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Спасатели(нет  г/н пр. в р/в не<10м)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD30(30, "РЕАКТИВН",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Спасатели(есть г/н пр.с р.сам-ов и верт.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD31(31, "УВД",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Управление возд.движением",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD32(32, "ТЕХСОСТАВ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "ИТР авиации",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD33(33, "БОРТПРОВ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Бортпроводник",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD34(34, "МЕДРАБ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Медработник",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD35(35, "ПЕДРАБ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Педработник",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD36(36, "АРТИСТ20",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 1)",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD37(37, "АРТИСТ25",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 2)",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD38(38, "АРТИСТ30",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 3)",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD39(39, "ПРОФСПОРТ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "ПРОФСПОРТ",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD40(40, "НАЦСБОРН",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2008, 12, 31))),
            "Член национальной сборной РБ",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * VD41 is the first constant in declaration order whose category set is not {1}; here it is
     * {7}. Its range also opens at 2003-01-01 and stays open to MAX_DATE.
     */
    VD41(41, "АППАРАТ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), MAX_DATE)),
            "Государственный служащий",
            false, eIndicators.FREEDAYS,
            new TreeSetBuilder(7).getData()),
    VD42(42, "ЧАЭС",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Работа в зоне отселения",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * VD43 and VD44 both end on 2006-07-31, and they differ in indicator: DAYS versus EMPTY.
     */
    VD43(43, "КОЛХОЗФАКТ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2006, 7, 31))),
            "Работа в колхозе(нет устан.мин.)",
            false, eIndicators.DAYS,
            new TreeSetBuilder(1).getData()),
    VD44(44, "КОЛХОЗ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2006, 7, 31))),
            "Работа в колхозе(выполнен устан.мин.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD45(45, "СЕЗОНФАКТ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Сезонная работа(кроме СЕЗОН)",
            false, eIndicators.DAYS,
            new TreeSetBuilder(1).getData()),
    VD46(46, "СЕЗОН",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "По списку с/р или на водном тр-те",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    VD47(47, "ЛТП",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), MAX_DATE)),
            "Оплачиваемая работа, выполняемая лицом, содержащимся в лечебно-трудовом профилактории",
            false, eIndicators.DAYS,
            new TreeSetBuilder(5).getData()),
    VD48(48, "ЛЕПРО",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Работа с больными СПИДом",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * VD49 belongs to two categories, 3 and 11. A lookup by either category code through
     * getByCategoryCodeAndYear can return 49.
     */
    VD49(49, "ДОГОВОР",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "По гр-правовому дог.у юр.лиц и предпр.",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(3, 11).getData()),
    /**
     * VD50 lists twelve category codes. TreeSetBuilder receives them already ascending, and the
     * apiNote requires the result to stay a TreeSet so iteration remains ordered.
     */
    VD50(50, "ДЕТИ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Период отпуска по уходу за ребенком (детьми до 3-х лет)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 10, 12, 13, 14, 15, 16, 17, 18, 19, 30).getData()),
    /**
     * VD51 is the only constant with two ranges: up to 2009-12-31 and again from 2018-01-01.
     * ListPeriodDates must resolve a year and quarter against both, leaving a gap from 2010
     * through 2017. It is also the only constant limited to category 6.
     */
    VD51(51, "ВРЕМНЕТРУД",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2009, 12, 31)), new PeriodDates(LocalDate.of(2018, 1, 1), MAX_DATE)),
            "Периоды временной нетрудоспособности, беременности и родов по гражданам, не работающим по найму",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(6).getData()),
    VD52(52, "БЕЗРАБОТН",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), MAX_DATE)),
            "Работа, выполняемая безработными",
            false, eIndicators.DAYS,
            new TreeSetBuilder(4).getData()),
    VD53(53, "УИК93",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), MAX_DATE)),
            "Работа, выполняемая осужденным к лишению свободы",
            false, eIndicators.DAYS,
            new TreeSetBuilder(5).getData()),
    /**
     * VD54 to VD58 are the only constants with addition set to true. Their string codes end with
     * "/", and getByName matches them by prefix rather than by equality.
     */
    VD54(54, "МЕДФАКТ/",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Медработник/часть ставки",
            true, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD55(55, "ПЕДФАКТ/",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Педработник/часть ставки",
            true, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD56(56, "АРТФ20/",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 1)/часть ставки",
            true, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD57(57, "АРТФ25/",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 2)/часть ставки",
            true, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    VD58(58, "АРТФ30/",
            new ListPeriodDates(new PeriodDates(MIN_DATE, LocalDate.of(2008, 12, 31))),
            "Артист театра и иного театр.предпр., коллектива(п 3)/часть ставки",
            true, eIndicators.FREEDAYS,
            new TreeSetBuilder(1).getData()),
    /**
     * VD59 lists eighteen category codes, including several in the 50s that the earlier constants
     * do not use.
     */
    VD59(59, "ВЗНОСЫ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Период уплаты взносов гражданами, самостоятельно осуществляющими деятельность",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 40, 50, 52, 53, 55, 56, 57).getData()),
    /**
     * VD60 starts from every code eCategoryCode.getListAll returns and then drops 6. Among the
     * codes given to TreeSetBuilder, 6 therefore appears only for VD51 and VD62.
     */
    VD60(60, "ПЕНСИЯ",
            new ListPeriodDates(new PeriodDates(MIN_DATE, MAX_DATE)),
            "Последний месяц работы перед назначением пенсии",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(eCategoryCode.getListAll()).remove(6).getData()),
    /**
     * VD61 and VD62 begin on 2006-08-01, the day after the VD43 and VD44 ranges end.
     */
    VD61(61, "СТРАХВЫПЛ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), MAX_DATE)),
            "Уплата страховых взносов за неработающих инвалидов",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(8).getData()),
    VD62(62, "СТРАХСЛУЧ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), MAX_DATE)),
            "Период временной нетрудоспособности в связи со страховым случаем",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 5, 6, 7, 9, 11, 30).getData()),
    VD63(63, "ВЗНОСЫВРЕМ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2014, 1, 1), MAX_DATE)),
            "Период уплаты обязательных страховых взносов работодателем",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 7, 11, 30).getData()),
    VD64(64, "СЛУЖБА",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), MAX_DATE)),
            "Период уплаты обязательных страховых взносов организациями, обеспечившими денежным довольствием, за лиц, проходивших срочную военную службу",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(51, 54, 58).getData()),
    VD65(65, "ПРОФДОП",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2021, 1, 1), MAX_DATE)),
            "Период ежемесячной доплаты к заработной плате вместо профессионального пенсионного страхования",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1).getData()),
    /**
     * Numbering jumps from 65 to 77. getByNumber with any value from 66 to 76 finds no constant
     * and returns ERROR.
     */
    VD77(77, "ДОПЛАТА",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2009, 1, 1), MAX_DATE)),
            "Период уплаты представительством Белгосстраха страховых взносов за лиц, которым производится доплата до среднемесячного заработка",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(9).getData()),
    /**
     * VD78 to VD82 are the only constants with the CHILDREN indicator. All five start at
     * POSOB_DETI_DATE and cover categories 1, 7 and 30.
     */
    VD78(78, "ДЕТИ0",
            new ListPeriodDates(new PeriodDates(POSOB_DETI_DATE, MAX_DATE)),
            "Период отпуска по уходу за ребенком и ухода за детьми до достижения ими возраста 3 лет без выплаты пособия по уходу за ребенком",
            false, eIndicators.CHILDREN,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD79(79, "ДЕТИ50",
            new ListPeriodDates(new PeriodDates(POSOB_DETI_DATE, MAX_DATE)),
            "Период отпуска по уходу за ребенком и ухода за детьми до достижения ими возраста 3 лет с выплатой пособия по уходу за ребенком в размере 50 процентов от установленного размера",
            false, eIndicators.CHILDREN,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD80(80, "ДЕТИ100",
            new ListPeriodDates(new PeriodDates(POSOB_DETI_DATE, MAX_DATE)),
            "Период отпуска по уходу за ребенком и ухода за детьми до достижения ими возраста 3 лет с выплатой пособия по уходу за ребенком (детьми) в размере 100 процентов от установленного размера",
            false, eIndicators.CHILDREN,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD81(81, "ДПОСОБ50",
            new ListPeriodDates(new PeriodDates(POSOB_DETI_DATE, MAX_DATE)),
            "Период получения пособия по уходу за ребенком (детьми) в возрасте до 3 лет лицами, не находящимися в отпуске по уходу за ребенком (детьми) в возрасте до 3 лет, с выплатой пособия по уходу за ребенком (детьми) в размере 50 процентов от установленного размера",
            false, eIndicators.CHILDREN,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD82(82, "ДПОСОБ100",
            new ListPeriodDates(new PeriodDates(POSOB_DETI_DATE, MAX_DATE)),
            "Период получения пособия по уходу за ребенком (детьми) в возрасте до 3 лет лицами, не находящимися в отпуске по уходу за ребенком (детьми) в возрасте до 3 лет, с выплатой пособия по уходу за ребенком (детьми) в размере 100 процентов от установленного размера",
            false, eIndicators.CHILDREN,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD83(83, "ПОСОБИЕ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2013, 1, 1), MAX_DATE)),
            "Период получения пособия по временной нетрудоспособности",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 7, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 30).getData()),
    VD84(84, "ПРЕМИЯ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2014, 1, 1), MAX_DATE)),
            "Период уплаты страховых взносов в месяце, в котором начислена только премия (материальная помощь и т.п.)",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD85(85, "СОЦСТРАХ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2016, 1, 1), MAX_DATE)),
            "Период уплаты взносов только на социальное страхование",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 30).getData()),
    VD86(86, "НЕОПЛДОГ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2018, 1, 1), MAX_DATE)),
            "Период по гражданско-правовому договору без начисления вознаграждения",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(3).getData()),
    VD87(87, "БЕЗДЕЙСТВ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2018, 1, 1), MAX_DATE)),
            "Период неосуществления деятельности физ.лицами, самостоятельно уплачивающими обязательные страховые взносы",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(10, 12, 13, 14, 15, 16, 17, 18, 19, 40).getData()),
    VD88(88, "ПОСОБИЕ0",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период временной нетрудоспособности без выплаты пособия",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 7, 11, 30).getData()),
    VD89(89, "ПОСОБУХОД",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период временной нетрудоспособности по уходу за ребенком с выплатой пособия",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 7, 11, 30).getData()),
    VD90(90, "ПОСОБУХОД0",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период временной нетрудоспособности по уходу за ребенком без выплаты пособия",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 7, 11, 30).getData()),
    VD91(91, "ПОСОБДЕНЬ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Оплата дополнительного свободного от работы дня  матери (мачехе) или отцу (отчиму), опекуну (попечителю), воспитывающей (воспитывающему) ребенка-инвалида в возрасте до восемнадцати лет за счет средств государственного социального страхования",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD92(92, "ПОСОББИР",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период беременности и родов с выплатой пособия",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 4, 7, 11, 30).getData()),
    VD93(93, "ПОСОББИР0",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период беременности и родов без выплаты пособия",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 3, 7, 11, 30).getData()),
    VD94(94, "ОТПИН",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период отпуска с частичным сохранением заработной платы, предоставляемого по инициативе нанимателя",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD95(95, "ОТПИН0",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период отпуска без сохранения заработной платы, предоставляемого по инициативе нанимателя",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    VD96(96, "ПРОСТОИ",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2022, 1, 1), MAX_DATE)),
            "Период целодневных (целосменных) простоев не по вине работника",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    /**
     * VD97 starts on 2023-01-01, while VD88 to VD96 start on 2022-01-01.
     */
    VD97(97, "ПРОСТОИ0",
            new ListPeriodDates(new PeriodDates(LocalDate.of(2023, 1, 1), MAX_DATE)),
            "Период целодневных (целосменных) простоев не по вине работника без начисления заработной платы",
            false, eIndicators.EMPTY,
            new TreeSetBuilder(1, 7, 30).getData()),
    /**
     * EMPTY and ERROR are sentinels with a null number, null periods and an empty TreeSet of
     * categories. getByName("Не заполнен") also returns EMPTY, because its value is matched
     * exactly like any non-addition code.
     */
    EMPTY(null, "Не заполнен", null, null, false, eIndicators.EMPTY, new TreeSet<>()),
    /**
     * ERROR is the fallback from getByName and getByNumber when nothing matches. getNameVD and
     * getNameVDor can print its value for an unknown number.
     */
    ERROR(null, "Ошибка", null, null, false, eIndicators.EMPTY, new TreeSet<>());

    /**
     * Null only for EMPTY and ERROR. Those two are therefore never matched by getByNumber and are
     * dropped wherever numbers are collected.
     */
    @Getter
    private final Integer number;//код вида деятельности
    @Getter
    private final String value;//строковое обозначение кода
    /**
     * Null for EMPTY and ERROR. Every method that reads it either checks isValid first or requires
     * a real code.
     */
    @Getter
    private final ListPeriodDates periods;//период дат действия кода
    @Getter
    private final String description;
    /**
     * When true, getByName compares the input by prefix against value instead of by equality.
     */
    @Getter
    private final boolean addition;//дополнительный код
    /**
     * Returned as-is by getCategoryCodes without copying. A caller that changes the returned set
     * changes it for every user of this constant.
     */
    private final Set<Integer> listCategoryCodes;//код категории застрахованных к которому относится код вида деятельности
    @Getter
    private eIndicators indicator;//признак для указания в каких единицах кодируются часы работы и отпуск.

    /**
     * The parameter order matches the argument order used by every constant above. The indicator
     * is assigned through setIndicator, while the other fields are assigned directly.
     */
    eTypeActivity(Integer number, String value, ListPeriodDates periods, String description, boolean addition,
            eIndicators indicator, Set<Integer> listCategoryCodes) {
        this.number = number;
        this.value = value;
        this.periods = periods;
        this.description = description;
        this.addition = addition;
        setIndicator(indicator);
        this.listCategoryCodes = listCategoryCodes;
    }

    /**
     * Walks the constants in declaration order and returns the first match. Blank input, including
     * null or whitespace, yields EMPTY, and no match yields ERROR. For example, "ДЕТИ" equals
     * VD50's value exactly. "МЕДФАКТ/0.5" matches no plain code, but it starts with VD54's
     * "МЕДФАКТ/" and so returns VD54.
     */
    public static eTypeActivity getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return EMPTY;
        }
        for (eTypeActivity type : eTypeActivity.values()) {
            // Plain codes need the whole string to be equal, so a trailing suffix makes them fail
            // and fall through to ERROR. Only addition codes tolerate extra text after their
            // value.
            if ((!type.isAddition() && type.getValue().equals(name))//Приравниваем строку к строке
                    || (type.isAddition() && name.startsWith(type.getValue()))//или если код дополнительный, то ищем по началу строки
            ) {
                return type;
            }
        }
        return ERROR;
    }

    /**
     * Returns EMPTY for null and ERROR for an unmatched number. For example, 50 returns VD50, 0
     * returns ERROR, and 70 returns ERROR because codes 66 to 76 do not exist.
     */
    public static eTypeActivity getByNumber(Integer number) {
        if (number == null) {
            return EMPTY;
        }
        for (eTypeActivity type : eTypeActivity.values()) {
            // EMPTY и ERROR не имеют номера
            if (number.equals(type.getNumber())) {
                return type;
            }
        }
        return ERROR;
    }

    public static Integer getListNumber(Integer year, Integer quarter, @NonNull eTypeActivity args) {
        return Optional.of(args)
                .filter(p -> p.getPeriod(year, quarter) != null)
                .map(eTypeActivity::getNumber)
                .orElse(null);
    }

    /**
     * Drops EMPTY and ERROR, whose numbers are null, so the TreeSet never receives a null. The
     * result iterates in ascending numeric order.
     */
    public static TreeSet<Integer> getListNumber(@NonNull Set<eTypeActivity> list) {
        return list.stream()
                .filter(eTypeActivity::isValid)//отбрасываются EMPTY и ERROR
                .map(eTypeActivity::getNumber)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Duplicates collapse when collected, and the overload above sorts the rest. For example,
     * VD50, VD01, VD01 gives {1, 50}.
     */
    public static Set<Integer> getListNumber(@NonNull eTypeActivity... args) {
        return getListNumber(
                Arrays.stream(args)
                        .collect(Collectors.toSet()));
    }

    /**
     * Keeps each constant whose category set contains categoryCode and whose periods cover the
     * given year and quarter. EMPTY and ERROR fail both tests. The result comes from
     * Collectors.toSet, so unlike the other helpers it has no guaranteed order. For category 6 the
     * only candidates are VD51 and VD62.
     */
    public static Set<Integer> getByCategoryCodeAndYear(Integer categoryCode, Integer year, Integer quarter) {
        return Arrays.stream(eTypeActivity.values())
                .filter(activity -> activity.getCategoryCodes().contains(categoryCode)
                        &&
                        activity.isValid(year, quarter))
                .map(eTypeActivity::getNumber)
                .collect(Collectors.toSet());
    }

    /**
     * Null elements map to EMPTY and unknown numbers to ERROR, and both are skipped rather than
     * stored. The TreeSet orders enum constants by declaration order, which here matches ascending
     * numeric code.
     */
    public static Set<eTypeActivity> getTreeSet(@NonNull Set<Integer> args) {
        Set<eTypeActivity> result = new TreeSet<>();
        for (Integer arg : args) {
            eTypeActivity temp = getByNumber(arg);
            if (temp.isValid()) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * Joins string codes with ", " in the set's iteration order and skips zero and negative
     * numbers. A comma is added only once something is already written. For example, {1, 50} gives
     * "СП1, ДЕТИ". A positive number with no constant appends ERROR's value.
     */
    public static String getNameVD(@NonNull Set<Integer> args){
        StringBuilder result = new StringBuilder();
        for (Integer arg : args) {
            if (arg > 0) {
                result.append(result.length() > 0 ? ", " + getByNumber(arg).getValue() : getByNumber(arg).getValue());
            }
        }
        return result.toString();
    }

    /**
     * The varargs are first turned into an ascending set of numbers without EMPTY or ERROR, so the
     * joined text is sorted by code.
     */
    public static String getNameVD(@NonNull eTypeActivity... args){
        return getNameVD(getListNumber(args));
    }

    /**
     * Same joining as getNameVD but with " или " between codes and without the positive-number
     * filter. Every element goes through getByNumber. For example, {78, 79} gives "ДЕТИ0 или
     * ДЕТИ50".
     */
    public static String getNameVDor(@NonNull Set<Integer> args){
        StringBuilder result = new StringBuilder();
        for (Integer arg : args) {
            result.append(result.length() > 0 ? " или " + getByNumber(arg).getValue() : getByNumber(arg).getValue());
        }
        return result.toString();
    }

    /**
     * The varargs go through getListNumber, so EMPTY and ERROR never reach the string and codes
     * appear in ascending order.
     */
    public static String getNameVDor(@NonNull eTypeActivity... args){
        return getNameVDor(getListNumber(args));
    }

    /**
     * The isValid guard keeps EMPTY and ERROR, whose periods are null, from being dereferenced.
     * For them the result is null instead of an exception. For real codes the choice of period is
     * left to ListPeriodDates.
     */
    public PeriodDates getPeriod(Integer year, Integer quarter) {
        return isValid() ? periods.getPeriod(year, quarter) : null;
    }

    /**
     * True exactly when getPeriod finds a period, which also makes it false for both sentinels.
     */
    public boolean isValid(Integer year, Integer quarter) {
        return getPeriod(year, quarter) != null;
    }

    /**
     * Comparison against the two sentinels; equals on an enum is identity.
     */
    public boolean isNotValid() {
        return equals(EMPTY) || equals(ERROR);
    }

    public boolean isValid() {
        return !isNotValid();
    }

    /**
     * Mutates shared enum state, because each constant is a single instance for the whole program.
     */
    public void setIndicator(eIndicators indicator) {
        this.indicator = indicator;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isError() {
        return this == ERROR;
    }

    public boolean isInSet(@NonNull eTypeActivity... args) {
        return isInSet(getListNumber(args));
    }

    /**
     * The sentinel check comes first and short-circuits. This matters because a null number passed
     * to contains on a TreeSet with natural ordering would throw NullPointerException. EMPTY and
     * ERROR therefore always give false.
     */
    public boolean isInSet(@NonNull Set<Integer> args) {
        return !isNotValid() && args.contains(this.getNumber());
    }

    /**
     * Formats as number, dash and string code, for example "50-ДЕТИ". For EMPTY it gives "null-Не
     * заполнен".
     */
    public String getInfo() {
        return getNumber() + "-" + getValue();
    }

    public Set<Integer> getCategoryCodes() {
        return listCategoryCodes;
    }

    /**
     * Collects the numbers of all valid constants whose category sets give a non-empty result from
     * TreeSetBuilder.getCrossing against this constant's set. The result is returned in an
     * ascending TreeSet. EMPTY and ERROR are excluded from the candidates by the isValid check.
     */
    public Set<Integer> getListForCategoryCodes() {
        return Arrays.stream(eTypeActivity.values())
                .filter(activity -> activity.isValid()
                        &&
                        !TreeSetBuilder.getCrossing(activity.getCategoryCodes(), this.getCategoryCodes()).isEmpty())
                .map(eTypeActivity::getNumber)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Requires a real code, because EMPTY and ERROR have null periods and calling this on them
     * throws NullPointerException. The begin date comes from ListPeriodDates.getFirst, so for VD51
     * it is taken from its two ranges, not from a single one.
     */
    public LocalDate getDateBegin() {
        return this.getPeriods().getFirst();
    }
}
