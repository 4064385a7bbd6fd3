/*
 * Defines a fixed table of insured-person category codes as enum constants. Each constant holds a
 * two-digit code, the date periods in which it applies, a description, four sets of activity-type
 * numbers and an individual flag. Text is turned into a constant by getByName, which falls back to
 * EMPTY or ERROR, and every instance query checks isValid first so that those two never yield a
 * number or a period. Date checks run from isValid(year, quarter) through getPeriod to isInPeriod,
 * which compares calendar years and, when a quarter is given, the quarters of the boundary dates.
 * Static helpers gather codes across all constants, and getAcceptableVD matches getNumber against
 * eTypeActivity.getCategoryCodes.
 */
package by.telvavan.ssf.flk.constants.pu3enums;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.models.pack.pu3.types.ListPeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.utils.DateUtils;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Категория застрахованного лица.
 * <p/>
 * name        - номер категории тех. кодом;
 * periods     - периоды действия;
 * description - наз-ие категории
 */
public enum eCategoryCode {
    /**
     * Arguments are, in order: code, periods, description, sourceWithSumVD, pensionWithSumVD,
     * sourceWithoutSumVD, pensionWithoutSumVD, individual. Among the coded constants, all but K06
     * and K58 build the pension-with-sum set from the source-with-sum numbers plus 60, so a new
     * constant that differs from this pattern should be checked twice.
     */
    K01("01", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0420\u0430\u0431\u043e\u0442\u0430 \u043f\u043e \u0442\u0440\u0443\u0434\u043e\u0432\u043e\u043c\u0443 \u0434\u043e\u0433\u043e\u0432\u043e\u0440\u0443",
            new TreeSetBuilder().getData(), new TreeSetBuilder(60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), false),
    K03("03", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0420\u0430\u0431\u043e\u0442\u0430 \u043f\u043e \u0433\u0440\u0430\u0436\u0434\u0430\u043d\u0441\u043a\u043e-\u043f\u0440\u0430\u0432\u043e\u0432\u043e\u043c\u0443 \u0434\u043e\u0433\u043e\u0432\u043e\u0440\u0443 \u0441 \u044e\u0440.\u043b\u0438\u0446\u043e\u043c \u0438\u043b\u0438 \u0418\u041f",
            new TreeSetBuilder(49).getData(), new TreeSetBuilder(49, 60).getData(), new TreeSetBuilder(86).getData(), new TreeSetBuilder(86).getData(), false),
    /**
     * Unlike most constants, this period has a closed end date, so isValid fails for any year
     * after that end year.
     */
    K04("04", new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2023, 12, 31))),
            "\u0411\u0435\u0437\u0440\u0430\u0431\u043e\u0442\u043d\u044b\u0435, \u0432\u044b\u043f\u043e\u043b\u043d\u044f\u044e\u0449\u0438\u0435 \u043e\u0431\u0449\u0435\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0435 \u0440\u0430\u0431\u043e\u0442\u044b",
            new TreeSetBuilder(52).getData(), new TreeSetBuilder(52, 60).getData(), new TreeSetBuilder(52, 62).getData(), new TreeSetBuilder(52, 62).getData(), false),
    K05("05", new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), Constants.MAX_DATE)),
            "\u041e\u0441\u0443\u0436\u0434\u0435\u043d\u043d\u044b\u0435 \u043a \u043b\u0438\u0448\u0435\u043d\u0438\u044e \u0441\u0432\u043e\u0431\u043e\u0434\u044b",
            new TreeSetBuilder(47, 53).getData(), new TreeSetBuilder(47, 53, 60).getData(), new TreeSetBuilder(47, 53).getData(), new TreeSetBuilder(47, 53).getData(), false),
    /**
     * The two periods leave a gap. For year 2016, the first period fails because its end year 2014
     * is before 2016, and the second fails because its begin year 2018 is after 2016, so getPeriod
     * returns null and K06 is not valid in 2016.
     */
    K06("06", new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), LocalDate.of(2014, 6, 30)),
            new PeriodDates(LocalDate.of(2018, 1, 1), Constants.MAX_DATE)),
            "\u041d\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0438\u0435 \u043f\u043e \u043d\u0430\u0439\u043c\u0443",
            new TreeSetBuilder(51, 62).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder(0).getData(), false),
    K07("07", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0413\u043e\u0441\u0443\u0434\u0430\u0440\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0435 \u0441\u043b\u0443\u0436\u0430\u0449\u0438\u0435",
            new TreeSetBuilder(41).getData(), new TreeSetBuilder(41, 60).getData(), new TreeSetBuilder(41).getData(), new TreeSetBuilder(41).getData(), false),
    K08("08", new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), Constants.MAX_DATE)),
            "\u041d\u0435\u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0438\u0435 \u0438\u043d\u0432\u0430\u043b\u0438\u0434\u044b",
            new TreeSetBuilder(61).getData(), new TreeSetBuilder(61, 60).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), false),
    K09("09", new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), Constants.MAX_DATE)),
            "\u041f\u043e\u043b\u0443\u0447\u0430\u044e\u0449\u0438\u0435 \u043f\u043e\u0441\u043e\u0431\u0438\u0435 \u043f\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e\u0439 \u043d\u0435\u0442\u0440\u0443\u0434\u043e\u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u0438",
            new TreeSetBuilder(62, 77).getData(), new TreeSetBuilder(62, 60, 77).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), false),
    K10("10", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0418\u043d\u0434\u0438\u0432\u0438\u0434\u0443\u0430\u043b\u044c\u043d\u044b\u0439 \u043f\u0440\u0435\u0434\u043f\u0440\u0438\u043d\u0438\u043c\u0430\u0442\u0435\u043b\u044c",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K11("11", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0420\u0430\u0431\u043e\u0442\u0430 \u043f\u043e \u0433\u0440\u0430\u0436\u0434\u0430\u043d\u0441\u043a\u043e-\u043f\u0440\u0430\u0432\u043e\u0432\u043e\u043c\u0443 \u0434\u043e\u0433\u043e\u0432\u043e\u0440\u0443 \u0441 \u0444\u0438\u0437\u0438\u0447\u0435\u0441\u043a\u0438\u043c \u043b\u0438\u0446\u043e\u043c",
            new TreeSetBuilder(49).getData(), new TreeSetBuilder(49, 60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), false),
    K12("12", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0422\u0432\u043e\u0440\u0447\u0435\u0441\u043a\u0438\u0439 \u0440\u0430\u0431\u043e\u0442\u043d\u0438\u043a",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K13("13", new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 1, 1), Constants.MAX_DATE)),
            "\u0427\u0430\u0441\u0442\u043d\u044b\u0439 \u043d\u043e\u0442\u0430\u0440\u0438\u0443\u0441",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K14("14", new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), Constants.MAX_DATE)),
            "\u0424\u0438\u0437.\u043b\u0438\u0446\u043e, \u043e\u0441\u0443\u0449\u0435\u0441\u0442\u0432\u043b\u044f\u044e\u0449\u0435\u0435 \u0432\u0438\u0434\u044b \u0440\u0435\u043c\u0435\u0441\u043b\u0435\u043d\u043d\u043e\u0439 \u0434\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u0438 \u043f\u043e \u0437\u0430\u044f\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u043c\u0443 \u043f\u0440\u0438\u043d\u0446\u0438\u043f\u0443",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K15("15", new ListPeriodDates(new PeriodDates(LocalDate.of(2006, 8, 1), Constants.MAX_DATE)),
            "\u0413\u0440\u0430\u0436\u0434\u0430\u043d\u0438\u043d, \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0438\u0439 \u0437\u0430 \u043f\u0440\u0435\u0434\u0435\u043b\u0430\u043c\u0438 \u0420\u0411",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K16("16", new ListPeriodDates(new PeriodDates(LocalDate.of(2009, 1, 1), Constants.MAX_DATE)),
            "\u0413\u0440\u0430\u0436\u0434\u0430\u043d\u0438\u043d, \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0438\u0439 \u0432 \u043f\u0440\u0435\u0434\u0441\u0442-\u0432\u0430\u0445 \u043c\u0435\u0436\u0434. \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u0430\u0446\u0438\u0439 \u0432 \u0420\u0411",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K17("17", new ListPeriodDates(new PeriodDates(LocalDate.of(2012, 4, 6), Constants.MAX_DATE)),
            "\u0410\u0434\u0432\u043e\u043a\u0430\u0442\u044b",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K18("18", new ListPeriodDates(new PeriodDates(LocalDate.of(2015, 7, 29), Constants.MAX_DATE)),
            "\u0410\u0433\u0440\u043e\u0442\u0443\u0440\u0438\u0437\u043c",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K19("19", new ListPeriodDates(new PeriodDates(LocalDate.of(2017, 1, 1), Constants.MAX_DATE)),
            "\u0413\u0440\u0430\u0436\u0434\u0430\u043d\u0435, \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0438\u0435 \u0432 \u0420\u0411, \u0443\u0447\u0430\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u0435 \u0432 \u0440\u0435\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u0438 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c \u0438 \u043f\u0440\u043e\u0435\u043a\u0442\u043e\u0432 \u041c\u0422\u041f \u0415\u0421",
            new TreeSetBuilder(59, 85).getData(), new TreeSetBuilder(59, 60, 85).getData(), new TreeSetBuilder(50).getData(), new TreeSetBuilder(50).getData(), true),
    K20("20", new ListPeriodDates(new PeriodDates(LocalDate.of(2008, 7, 1), Constants.MAX_DATE)),
            "\u0414\u0438\u043f\u043b\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438\u0439 \u0440\u0430\u0431\u043e\u0442\u043d\u0438\u043a \u0437\u0430 \u0441\u0443\u043f\u0440\u0443\u0433\u0443 (\u0441\u0443\u043f\u0440\u0443\u0433\u0430)",
            new TreeSetBuilder(59).getData(), new TreeSetBuilder(59, 60).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K21("21", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0410\u0442\u0442\u0430\u0448\u0435 (\u043f\u043e\u043c\u043e\u0449\u043d\u0438\u043a) \u043f\u043e \u0432\u043e\u043f\u0440\u043e\u0441\u0430\u043c \u043e\u0431\u043e\u0440\u043e\u043d\u044b \u0437\u0430 \u0441\u0443\u043f\u0440\u0443\u0433\u0443 (\u0441\u0443\u043f\u0440\u0443\u0433\u0430)",
            new TreeSetBuilder(59).getData(), new TreeSetBuilder(59, 60).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K30("30", new ListPeriodDates(new PeriodDates(LocalDate.of(2014, 2, 27), Constants.MAX_DATE)),
            "\u0420\u0443\u043a\u043e\u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044c, \u044f\u0432\u043b\u044f\u044e\u0449\u0438\u0439\u0441\u044f \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u0438\u043a\u043e\u043c \u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u0430 (\u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u043c, \u0447\u043b\u0435\u043d\u043e\u043c, \u0443\u0447\u0440\u0435\u0434\u0438\u0442\u0435\u043b\u0435\u043c)",
            new TreeSetBuilder().getData(), new TreeSetBuilder(60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), false),
    K40("40", new ListPeriodDates(new PeriodDates(LocalDate.of(2018, 12, 31), Constants.MAX_DATE)),
            "\u0424\u0438\u0437\u043b\u0438\u0446\u043e, \u043e\u0441\u0443\u0449\u0435\u0441\u0442\u0432\u043b\u044f\u044e\u0449\u0435\u0435 \u0434\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c, \u043d\u0435 \u043e\u0442\u043d\u043e\u0441\u044f\u0449\u0443\u044e\u0441\u044f \u043a \u043f\u0440\u0435\u0434\u043f\u0440\u0438\u043d\u0438\u043c\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0439",
            new TreeSetBuilder(59).getData(), new TreeSetBuilder(59, 60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), true),
    K50("50", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e\u0449\u0438\u0435 \u043d\u0430\u0440\u0443\u0448\u0435\u043d\u043d\u044b\u0435 \u043f\u0435\u043d\u0441\u0438\u043e\u043d\u043d\u044b\u0435 \u043f\u0440\u0430\u0432\u0430",
            new TreeSetBuilder().getData(), new TreeSetBuilder(60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), true),
    K51("51", new ListPeriodDates(new PeriodDates(LocalDate.of(2020, 1, 1), Constants.MAX_DATE)),
            "\u0413\u0440\u0430\u0436\u0434\u0430\u043d\u0435, \u043f\u0440\u043e\u0445\u043e\u0434\u0438\u0432\u0448\u0438\u0435 \u0441\u0440\u043e\u0447\u043d\u0443\u044e \u0432\u043e\u0435\u043d\u043d\u0443\u044e \u0441\u043b\u0443\u0436\u0431\u0443",
            new TreeSetBuilder(64).getData(), new TreeSetBuilder(60, 64).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K52("52", new ListPeriodDates(new PeriodDates(Constants.MIN_DATE, Constants.MAX_DATE)),
            "\u041b\u0438\u0446\u0430, \u043f\u043e \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0432\u044b\u044f\u0432\u043b\u0435\u043d\u044b \u0441\u043b\u0443\u0447\u0430\u0438 \u0443\u043c\u044b\u0448\u043b\u0435\u043d\u043d\u043e\u0433\u043e \u043d\u0435 \u043d\u0430\u0447\u0438\u0441\u043b\u0435\u043d\u0438\u044f \u0438 \u043d\u0435\u0443\u043f\u043b\u0430\u0442\u044b \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u044b\u0445 \u0432\u0437\u043d\u043e\u0441\u043e\u0432",
            new TreeSetBuilder().getData(), new TreeSetBuilder(60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), true),
    K53("53", new ListPeriodDates(new PeriodDates(LocalDate.of(2023, 1, 1), Constants.MAX_DATE)),
            "\u041f\u043b\u0430\u0442\u0435\u043b\u044c\u0449\u0438\u043a\u0438 \u043d\u0430\u043b\u043e\u0433\u0430 \u043d\u0430 \u043f\u0440\u043e\u0444\u0435\u0441\u0441\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u044b\u0439 \u0434\u043e\u0445\u043e\u0434",
            new TreeSetBuilder().getData(), new TreeSetBuilder(60).getData(), new TreeSetBuilder().getData(), new TreeSetBuilder().getData(), true),
    K54("54", new ListPeriodDates(new PeriodDates(LocalDate.of(2024, 4, 1), Constants.MAX_DATE)),
            "\u0413\u0440\u0430\u0436\u0434\u0430\u043d\u0435, \u043f\u0440\u043e\u0445\u043e\u0434\u0438\u0432\u0448\u0438\u0435 \u0432\u043e\u0435\u043d\u043d\u044b\u0435 \u0438 \u0441\u043f\u0435\u0446. \u0441\u0431\u043e\u0440\u044b, \u0443\u0447\u0430\u0441\u0442\u0432\u043e\u0432\u0430\u0432\u0448\u0438\u0435 \u0432 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f\u0445 \u043f\u043e \u043c\u043e\u0431.\u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0435",
            new TreeSetBuilder(64).getData(), new TreeSetBuilder(60, 64).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K55("55", new ListPeriodDates(new PeriodDates(LocalDate.of(2024, 10, 1), Constants.MAX_DATE)),
            "\u041f\u043b\u0430\u0442\u0435\u043b\u044c\u0449\u0438\u043a\u0438 \u0435\u0434\u0438\u043d\u043e\u0433\u043e \u043d\u0430\u043b\u043e\u0433\u0430 (\u0421\u041f\u0414)",
            new TreeSetBuilder(63).getData(), new TreeSetBuilder(60, 63).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K56("56", new ListPeriodDates(new PeriodDates(LocalDate.of(2024, 10, 1), Constants.MAX_DATE)),
            "\u041f\u043b\u0430\u0442\u0435\u043b\u044c\u0449\u0438\u043a\u0438 \u0440\u0435\u043c\u0435\u0441\u043b\u0435\u043d\u043d\u043e\u0433\u043e \u0441\u0431\u043e\u0440\u0430 (\u0421\u041f\u0414)",
            new TreeSetBuilder(63).getData(), new TreeSetBuilder(60, 63).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K57("57", new ListPeriodDates(new PeriodDates(LocalDate.of(2024, 10, 1), Constants.MAX_DATE)),
            "\u0421\u0443\u0431\u044a\u0435\u043a\u0442\u044b \u0430\u0433\u0440\u043e\u044d\u043a\u043e\u0442\u0443\u0440\u0438\u0437\u043c\u0430 (\u0421\u041f\u0414)",
            new TreeSetBuilder(63).getData(), new TreeSetBuilder(60, 63).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), true),
    K58("58", new ListPeriodDates(new PeriodDates(LocalDate.of(2003, 1, 1), Constants.MAX_DATE)),
            "\u0433\u0440\u0430\u0436\u0434\u0430\u043d\u0435, \u043f\u0440\u0435\u0434\u043e\u0441\u0442\u0430\u0432\u0438\u0432\u0448\u0438\u0435 \u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442 \u043e \u043f\u0435\u0440\u0438\u043e\u0434\u0430\u0445 \u0432\u043e\u0435\u043d\u043d\u043e\u0439 \u0441\u043b\u0443\u0436\u0431\u044b \u0432 \u0432\u043e\u0438\u043d\u0441\u043a\u0438\u0445 \u0444\u043e\u0440\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f\u0445 (\u043a\u0440\u043e\u043c\u0435 \u0441\u0440\u043e\u0447\u043d\u0438\u043a\u043e\u0432)",
            new TreeSetBuilder(0).getData(), new TreeSetBuilder(0).getData(), new TreeSetBuilder(64).getData(), new TreeSetBuilder(64).getData(), true),
    /**
     * Returned by getByName for blank input. Its empty period list and empty sets mean it never
     * shows up in any per-year listing.
     */
    EMPTY("", new ListPeriodDates(), "", new TreeSet<>(), new TreeSet<>(), new TreeSet<>(), new TreeSet<>(), false),
    /**
     * Returned by getByName when no code matches. Like EMPTY, it is excluded by isValid(), so
     * getNumber gives -1 for it.
     */
    ERROR("", new ListPeriodDates(), "\u041e\u0448\u0438\u0431\u043a\u0430", new TreeSet<>(), new TreeSet<>(), new TreeSet<>(), new TreeSet<>(), false);

    /**
     * Two-digit code text. getByName matches against it, and getNumber parses it, so "01" becomes
     * 1.
     */
    private final String name;
    /**
     * Periods are scanned in list order by getPeriod, and the first match wins.
     */
    private final ListPeriodDates periods;
    private final String description;
    /**
     * Returned by getRequiredTypeActivity for SOURCE documents when the money amount is not empty.
     */
    private final Set<Integer> sourceWithSumVD;
    /**
     * Returned by getRequiredTypeActivity for PENSION documents when the money amount is not
     * empty.
     */
    private final Set<Integer> pensionWithSumVD;
    /**
     * Returned by getRequiredTypeActivity for SOURCE documents when isEmptyMoney is true.
     */
    private final Set<Integer> sourceWithoutSumVD;
    /**
     * Returned by getRequiredTypeActivity for PENSION documents when isEmptyMoney is true.
     */
    private final Set<Integer> pensionWithoutSumVD;
    /**
     * Selects which codes getListIndividual reports.
     */
    private final boolean individual;

    /**
     * Stores the given references directly. The getters hand these same set objects to callers.
     */
    eCategoryCode(String name, ListPeriodDates periods, String description, Set<Integer> sourceWithSumVD,
                  Set<Integer> pensionWithSumVD, Set<Integer> sourceWithoutSumVD, Set<Integer> pensionWithoutSumVD, boolean individual) {
        this.name = name;
        this.periods = periods;
        this.description = description;
        this.sourceWithSumVD = sourceWithSumVD;
        this.pensionWithSumVD = pensionWithSumVD;
        this.sourceWithoutSumVD = sourceWithoutSumVD;
        this.pensionWithoutSumVD = pensionWithoutSumVD;
        this.individual = individual;
    }

    /**
     * Resolves text to a constant. A blank string gives EMPTY, an unmatched string gives ERROR,
     * and the result is never null.
     */
    public static eCategoryCode getByName(String name) {
        // Blank input is caught here. Without this check, an empty string would match EMPTY in the
        // loop below, because its name is "".
        if (StringUtils.isBlank(name)) {
            return EMPTY;
        }
        // EMPTY and ERROR have empty names, so a non-blank input can never match them here.
        // Matching is exact apart from case, so "1" does not match "01" and resolves to ERROR.
        for (eCategoryCode categoryCode : values()) {
            if (categoryCode.getName().equalsIgnoreCase(name)) {
                return categoryCode;
            }
        }
        return ERROR;
    }

    /**
     * Collects the numeric codes of every constant except EMPTY and ERROR, in declaration order,
     * with no date check.
     */
    public static List<Integer> getListAll() {
        // The isValid filter runs before the getNumber mapping, so -1 never enters the list.
        return Arrays.stream(values()).filter(eCategoryCode::isValid).map(eCategoryCode::getNumber).collect(Collectors.toList());
    }

    /**
     * Returns every code valid in the given year and quarter, sorted ascending. A null quarter
     * means the whole year. A null year is rejected by Lombok's generated null check with a
     * NullPointerException.
     */
    public static TreeSet<Integer> getListAll(@NonNull Integer year, Integer quarter) {
        TreeSet<Integer> result = new TreeSet<>();
        for (eCategoryCode arg : values()) {
            // Each getList call adds either nothing or a single code. EMPTY and ERROR always add
            // nothing.
            result.addAll(arg.getList(year, quarter));
        }
        return result;
    }

    /**
     * Same scan as getListAll(year, quarter), but keeps only constants whose individual flag is
     * set. year needs a value, because isInPeriod unboxes it for every constant other than EMPTY
     * and ERROR.
     */
    public static TreeSet<Integer> getListIndividual(Integer year, Integer quarter) {
        TreeSet<Integer> result = new TreeSet<>();
        for (eCategoryCode categoryCode : values()) {
            // The date check comes first. A flagged constant outside its periods is therefore
            // skipped.
            if (categoryCode.isValid(year, quarter)) {
                if (categoryCode.isIndividual()) {
                    result.add(categoryCode.getNumber());
                }
            }
        }
        return result;
    }

    /**
     * Joins the numbers as two-digit strings separated by ", " in the set's own iteration order. A
     * null or empty set gives "". For example, a sorted set {3, 12} gives "03, 12".
     */
    public static String getNameCategory(Set<Integer> args) {
        StringBuilder result = new StringBuilder();
        if (args != null) {
            for (Integer arg : args) {
                // The separator goes in only once something has already been appended, so there is
                // no leading comma.
                result.append(result.length() > 0 ? ", " + String.format("%02d", arg) : String.format("%02d", arg));
            }
        }
        return result.toString();
    }

    /**
     * Sorts the values and drops duplicates before formatting, so (12, 3, 3) gives "03, 12". The
     * TreeSet does not accept null elements.
     */
    public static String getNameCategory(Integer... args) {
        return getNameCategory(new TreeSet<>(Arrays.asList(args)));
    }

    /**
     * Chooses which of the four activity-type sets must be present for this category, based on
     * document kind and on whether the money amount is empty. A null typeDoc makes the switch
     * throw NullPointerException.
     */
    public Set<Integer> getRequiredTypeActivity(PackageSubtype typeDoc, boolean isEmptyMoney) {
        switch (typeDoc) {
            case SOURCE:
                // Returns the stored set itself, not a copy.
                return isEmptyMoney ? getSourceWithoutSumVD() : getSourceWithSumVD();
            case PENSION:
                return isEmptyMoney ? getPensionWithoutSumVD() : getPensionWithSumVD();
            // Any other document subtype needs no activity type, and a new empty set is returned
            // each time.
            default:
                return new TreeSet<>();
        }
    }

    /**
     * Gives a set holding just this constant's number when it applies in that year and quarter, or
     * an empty set otherwise. getListAll(year, quarter) unions these sets.
     */
    public TreeSet<Integer> getList(@NonNull Integer year, Integer quarter) {
        TreeSet<Integer> result = new TreeSet<>();
        if (isValid(year, quarter))
            result.add(getNumber());
        return result;
    }

    /**
     * Parses the two-digit code into an integer. EMPTY and ERROR give -1, which avoids parsing
     * their empty names.
     */
    public Integer getNumber() {
        return isValid() ? Integer.parseInt(name) : -1;
    }

    //region Дата
    public PeriodDates getPeriod(Integer year, Integer quarter) {
        // EMPTY and ERROR have no periods, so they return null before the list is read.
        if (!isValid())
            return null;
        // Returns the first period covering the year and quarter, or null if none does. Period
        // order matters only if periods overlap.
        return periods.getList().stream().filter(dates -> isInPeriod(year, quarter, dates)).findFirst().orElse(null);
    }

    /**
     * A period qualifies when the year lies between its begin and end years, inclusive. With a
     * positive quarter, the boundary years are also checked by quarter. Only whole quarters are
     * compared, so a period starting partway through a quarter counts for that entire quarter.
     */
    private boolean isInPeriod(Integer year, Integer quarter, PeriodDates dates) {
        LocalDate begin = dates.getBegin();
        LocalDate end = dates.getEnd();
        // year is unboxed here and must not be null.
        if (begin.getYear() <= year && end.getYear() >= year) {
            // A null, zero or negative quarter skips the quarter checks, so the year alone
            // decides.
            if (quarter != null && quarter > 0) {
                // In the begin year, quarters before the begin date's quarter are excluded. For
                // example, if DateUtils.getQuarter gives 3 for K18's begin date of 2015-07-29,
                // then year 2015 quarter 2 is rejected and quarter 3 is accepted.
                if (begin.getYear() == year && DateUtils.getQuarter(begin) > quarter)
                    return false;
                // In the end year, quarters after the end date's quarter are excluded. For
                // example, if DateUtils.getQuarter gives 2 for K06's end date of 2014-06-30, then
                // 2014 quarter 3 fails the first period.
                if (end.getYear() == year && DateUtils.getQuarter(end) < quarter)
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True only for a real category with at least one period covering that year and quarter.
     */
    public boolean isValid(Integer year, Integer quarter) {
        if (isValid()) {
            return getPeriod(year, quarter) != null;
        }
        return false;
    }

    /**
     * Whole-year check. Any overlap with the year counts, so K04 is valid for 2023 even though a
     * quarter filter is not applied.
     */
    public boolean isValid(Integer year) {
        return isValid(year, null);
    }

    /**
     * Relies on enum identity. It is false only for EMPTY and ERROR.
     */
    public boolean isValid() {
        return !equals(EMPTY) && !equals(ERROR);
    }

    /**
     * True only for EMPTY. ERROR is not treated as empty.
     */
    public boolean isEmpty() {
        return equals(EMPTY);
    }
    //endregion

    public String getInfo() {
        // Produces text such as "01 - " followed by the description. EMPTY gives " - ".
        return name + " - " + description;
    }

    public String getPeriodString() {
        // Formatting is left to ListPeriodDates.toString.
        return periods.toString();
    }

    /**
     * True when TreeSetBuilder.getCrossing of args and this category's acceptable activity types
     * returns a non-empty set. No date restriction is applied here.
     */
    public boolean isAcceptableVD(Set<Integer> args) {
        return !TreeSetBuilder.getCrossing(args, getAcceptableVD()).isEmpty();
    }

    /**
     * Builds the activity types allowed for this category by scanning every eTypeActivity and
     * keeping those whose category codes contain getNumber. This check ignores dates.
     */
    public Set<Integer> getAcceptableVD() {
        Set<Integer> result = new TreeSet<>();
        for (eTypeActivity typeActivity : eTypeActivity.values()) {
            // For EMPTY and ERROR the number looked up is -1.
            if (typeActivity.getCategoryCodes().contains(getNumber()))
                result.add(typeActivity.getNumber());
        }
        return result;
    }

    /**
     * Dated version of getAcceptableVD. Both this category and each activity type must be valid in
     * the given year and quarter. An invalid category returns an empty set without scanning.
     */
    public TreeSet<Integer> getAcceptableVD(Integer year, Integer quarter) {
        TreeSet<Integer> result = new TreeSet<>();
        if (isValid(year, quarter)) {
            for (eTypeActivity typeActivity : eTypeActivity.values()) {
                // Activity types outside their own periods are dropped even when they list this
                // category.
                if (typeActivity.isValid(year, quarter)) {
                    if (typeActivity.getCategoryCodes().contains(getNumber()))
                        result.add(typeActivity.getNumber());
                }
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public ListPeriodDates getPeriods() {
        return periods;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored set itself, so changes made by callers would affect this constant for all
     * later callers.
     */
    public Set<Integer> getSourceWithSumVD() {
        return sourceWithSumVD;
    }

    public Set<Integer> getPensionWithSumVD() {
        return pensionWithSumVD;
    }

    public Set<Integer> getSourceWithoutSumVD() {
        return sourceWithoutSumVD;
    }

    public Set<Integer> getPensionWithoutSumVD() {
        return pensionWithoutSumVD;
    }

    /**
     * Read by getListIndividual.
     */
    public boolean isIndividual() {
        return individual;
    }
}
