/*
 * Parses a line-oriented text package of ПУ-3 documents into a PU3Pack, splitting each line into
 * fields on "=". The first line must be a fixed header, the second carries package identity and
 * name, and the third carries the declared document count and totals. Later lines are dispatched
 * on their first field: a "<ПУ-3" line opens a document, "НЧСЛ" lines fill its monthly payments,
 * and runs of "СТАЖ" lines append experience periods. The current document is held in a local
 * variable and pushed to the list when the next one opens or the input ends. The validateMeta flag
 * decides whether document sums and meta fields are read and which conversion monthly amounts go
 * through.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3Pack;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.exeption.DuplicateExceptionInFile;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU3Import {
    private final static Logger log = LoggerFactory.getLogger(PU3Import.class);
    //Коды видов деятельности, для которых признак и ДН в стаже не загружаются
    private static final List<String> codes = Arrays.asList("АВСПАСАТ",
            "АДМИНИСТР",
            "БЕЗДЕЙСТВ",
            "ВЗНОСЫ",
            "ВЗНОСЫВРЕМ",
            "ВОЛЬНОНАЕМ",
            "ВРЕМНЕТРУД",
            "ВРЕМНЕТРУД",
            "ВЫСШПИЛОТ",
            "ДЕТИ",
            "ДОГОВОР",
            "ДОПЛАТА",
            "ИЛСНОРМА",
            "ИСПЫТОПЫТ",
            "КОЛХОЗ",
            "ЛЕПРО",
            "ЛЕТИСПЫТ",
            "НАЦСБОРН",
            "НЕОПЛДОГ",
            "НОРМАПР",
            "ПАРАШЮТ",
            "ПЕНСИЯ",
            "ПОЛЕ",
            "ПОСОБИЕ",
            "ПРЕМИЯ",
            "ПРИРАВНЕН",
            "ПРОФДОП",
            "РЕАКТИВН",
            "СЕЗОН",
            "СЛУЖБА",
            "СОЦСТРАХ",
            "СПОРТ",
            "СПОРТПЛАН",
            "СТРАХВЫПЛ",
            "СТРАХСЛУЧ",
            "ТРУДУВ",
            "ЧАЭС");
    /**
     * Returns the very list the СТАЖ step consults, so callers see exactly the codes that suppress
     * indicator and ДН.
     */
    public static List<String> getCodes() {
        return codes;
    }

    /**
     * Returns the filled PU3Pack or throws at the first bad line, mostly passing the zero-based
     * line index k. With validateMeta false, the package-name structure is not enforced and
     * per-document sums, date, quarter, year and phone are not read.
     */
    AbstractPackage<PU3> importData(final byte[] data, boolean validateMeta) throws RuntimeException {
        int countPu3 = 0;
        // Runs of CR and LF collapse into one newline, so CRLF endings and blank lines both
        // disappear before splitting; the bytes are decoded with the platform default charset.
        List<String> lines = Arrays.asList(new String(data).replaceAll("[\r\n]+", "\n").split("\n"));
        // split always yields at least one element, so this demands a header plus at least one
        // more line.
        if (CollectionUtils.isEmpty(lines) || lines.size() < 2) {
            throw new InvalidFormatException("Содержимое документа не определено. Проверьте файл txt.", "", 0);
        }

        PU3Pack result = new PU3Pack();
        List<PU3> pu3List = new ArrayList<>(); //документы пакета
        PU3 pu3 = null; //документ
        //счетчик строк увеличивается в конце тела цикла
        for (int k = 0; k < lines.size(); ) {
            // String.split drops trailing empty strings, so "a=b=" gives 2 fields, not 3; every
            // length check below counts fields this way.
            String[] lineData = lines.get(k).trim().split("=");
            // The first line must equal the header text after trimming; nothing else on it is
            // read.
            if (k == 0) {
                //проверка шапки файла
                if (!lines.get(k).trim().equals("ЗГЛВ=1.7=")) {
                    throw new InvalidFormatException("Неверный формат!", lines.get(k), 0);
                }
            } else if (k == 1) {
                if (lineData.length < 7) {
                    log.warn("Н line=" + lines.get(k));
                    throw new InvalidFormatException("Неверный формат!", lines.get(k), k);
                }
                // Passes for 7 or 8 fields, or for any count when the line does not end with ">";
                // only a longer line ending with ">" falls to the else branch.
                if ((lineData.length == 8 || lineData.length == 7 || !lines.get(k).endsWith(">"))) {
                    //заголовок(верхняя часть файла)
                    result.setUnp(lineData[1]);
                    result.setUnpf(lineData[2]);

                    result.setOrganizationName(lineData[3]);
                    result.setName(lineData[4]);

                    //проверка структуры имени пакета
                    String[] packName = lineData[4].split("_");
                    // The name must split on "_" into six parts: part 4 holds a four-digit year
                    // followed by the quarter, part 3 the subtype. Example: x_x_x_2_20243_x gives
                    // year 2024, quarter 3, REVOKE. A part 4 of four characters or fewer makes
                    // substring or parseInt throw.
                    if (packName.length == 6) {
                        result.setYear(Integer.parseInt(lineData[4].split("_")[4].substring(0, 4)));
                        int quarter = Integer.parseInt(lineData[4].split("_")[4].substring(4));
                        // Quarters 0 through 4 are accepted.
                        if (quarter < 0 || quarter > 4) {
                            throw new InvalidFormatException("Неверный формат!", "Значение поля квартал содержит недопустимое значение!", k);
                        }
                        result.setQuarter(quarter);
                        result.setPackageType(PackageType.THIRD_PU);
                        // "1" maps to SOURCE, "2" to REVOKE, any other value to PENSION.
                        result.setPackageSubtype("1".equalsIgnoreCase(lineData[4].split("_")[3]) ? PackageSubtype.SOURCE
                                : "2".equalsIgnoreCase(lineData[4].split("_")[3]) ? PackageSubtype.REVOKE : PackageSubtype.PENSION);
                    }else if (validateMeta) {
                            // Without validateMeta a name of another shape is tolerated, and year,
                            // quarter, type and subtype stay unset.
                            throw new InvalidFormatException("Нарушена структура записи в cтроке!", lines.get(k), k);
                        }
                }else {
                    log.warn("Н line=" + lines.get(k));
                    throw new InvalidFormatException("Неверный формат!", lines.get(k), k);
                }
            } else if (k == 2) {

                //кол-во ПУ-3 в файле и суммы
                if (lineData.length != 8) {
                    log.warn("line=" + lines.get(k));
                    throw new InvalidFormatException("Неверный формат!", lines.get(k), k);
                }
                // The third line must have exactly eight fields; field 2 is the declared document
                // count used by the end-of-input check, fields 3 to 6 the package totals.
                countPu3 = Integer.parseInt(lineData[2]);
                result.setPaymentsTotal(StringValidation.getBigdecimalOrZero(lineData[3]));
                result.setAidSum(StringValidation.getBigdecimalOrZero(lineData[4]));
                result.setInsAccruedContribTotal(StringValidation.getBigdecimalOrZero(lineData[5]));
                result.setInsPaidContribTotal(StringValidation.getBigdecimalOrZero(lineData[6]));

            } else if (lineData[0].equalsIgnoreCase("<ПУ-3")) {
                // Opening a new document stores the previous one; the last document is stored only
                // by the end-of-input step.
                if (pu3 != null) pu3List.add(pu3);
                //ПУ-3, параметры претендента и организации
                if ((lineData.length != 23 && !lines.get(k).trim().endsWith(">")) ||
                        lineData.length != 24 && (lines.get(k).trim().endsWith(">"))) {
                    // Reached when a line without a trailing ">" lacks exactly 23 fields, or one
                    // with ">" lacks exactly 24.
                    log.warn("<ПУ-3 line=" + lines.get(k));
                    throw new InvalidFormatException("Неверный формат!", lines.get(k), k);
                }
                // Identity fields 3 to 9 and the counts in fields 17 and 18 are read in both
                // modes.
                pu3 = new PU3();
                pu3.setInsuranceNumber(lineData[3]);
                pu3.setLastName(lineData[4]);
                pu3.setFirstName(lineData[5]);
                pu3.setMiddleName(lineData[6]);
                pu3.setCategoryCode(lineData[7]);
                pu3.setOrderNumber(lineData[8]);
                pu3.setOrderDate(lineData[9]);

                pu3.setCountPayments(lineData[17]);
                pu3.setCountExperience((lineData[18]));
                // A single space in the quarter or year field means the value is absent and leaves
                // it unset.
                if (validateMeta) {
                    pu3.setPaymentsSum((StringValidation.getBigdecimalOrZero(lineData[10])));
                    pu3.setAllowanceSum(StringValidation.getBigdecimalOrZero(lineData[11]));
                    pu3.setInsAccruedContribWorkerSum(StringValidation.getBigdecimalOrZero(lineData[12]));
                    pu3.setInsAccruedContribPensionSum(StringValidation.getBigdecimalOrZero(lineData[13]));
                    pu3.setInsAccruedContribSocialSum(StringValidation.getBigdecimalOrZero(lineData[14]));
                    pu3.setInsPaidContribWorkerSum(StringValidation.getBigdecimalOrZero(lineData[15]));
                    pu3.setInsPaidContribPayerSum(StringValidation.getBigdecimalOrZero(lineData[16]));

                    pu3.setDate(lineData[19]);
                    if (!lineData[20].equals(" ")) {
                        int quarter = Integer.valueOf(lineData[20]);
                        if (quarter < 0 || quarter > 4) {
                            throw new InvalidFormatException("Неверный формат!", "Значение поля квартал содержит недопустимое значение!", k);
                        }
                        pu3.setQuarter(quarter);
                    }
                    if (!lineData[21].equals(" ")) pu3.setYear(Integer.valueOf(lineData[21]));
                    // The package phone comes from the first document read while the phone is
                    // still blank.
                    if (StringUtils.isBlank(result.getPhone())) result.setPhone(lineData[22]);
                }

                //добавляю 12 расчетных месяцев
                for (int p = 1; p < 13; p++) {
                    // Pre-created months 1 to 12 let each НЧСЛ line find its slot by month; a
                    // month outside that range finds none.
                    Payments payments = new Payments();
                    payments.setMonth(p);
                    pu3.getPayments().add(payments);
                }
            } else if (lineData[0].contains("НЧСЛ")) {
                //доход по месяцам + процент оплаты страховых взносов + код мин. заработ. платы
                if (lineData.length < 14 || (lineData.length != 14 && lineData.length == 15 && !lines.get(k).endsWith(">"))) {
                    // Rejected with fewer than 14 fields, or with exactly 15 on a line not ending
                    // with ">".
                    log.warn("НЧСЛ " + lines.get(k));
                    throw new InvalidFormatException("Неверный формат НЧСЛ!", lines.get(k), k);
                }
                // Objects.requireNonNull turns an НЧСЛ line before any <ПУ-3 line into a
                // NullPointerException.
                Integer month = Integer.parseInt(lineData[1]);
                // minWageCode is set as the last step of this branch, so a non-null value marks a
                // month already filled; a second line for that month throws here.
                if (Objects.requireNonNull(pu3).getPayments().stream().anyMatch(payments -> payments.getMonth().equals(month) && payments.getMinWageCode() != null)) {
                    throw new DuplicateExceptionInFile("Нарушена структура файла. Дубликат месяца " + StringValidation.MONTH[month - 1] + " у ЗЛ: " + pu3.getInsuranceNumber() + " " + pu3.getLastName());
                }

                Payments payments = pu3.getPayments().stream().filter(pmt -> month.equals(pmt.getMonth())).findFirst().orElse(null);
                // Month 0 or 13 matches no slot, passes the duplicate check, and is rejected here
                // instead.
                if (payments == null) throw new InvalidFormatException("Неверный месяц ", lines.get(k), k);
                // Both helpers map fields 2 to 8 to the same setters and differ only in the
                // StringValidation conversion used.
                if (validateMeta) {
                    importPaymentsToValidate(lineData, payments);
                } else {
                    importPaymentsToPackage(lineData, payments);
                }

                // A percent is parsed only when the field is digits alone; anything else, blank
                // included, becomes zero.
                payments.setInsPayPercentWorker(StringUtils.isNotBlank(lineData[9]) && lineData[9].matches("^\\d+$") ? new BigDecimal(lineData[9]) : BigDecimal.ZERO);
                payments.setInsPayPercentPension(StringUtils.isNotBlank(lineData[10]) && lineData[10].matches("^\\d+$") ? new BigDecimal(lineData[10]) : BigDecimal.ZERO);
                payments.setInsPayPercentSocial(StringUtils.isNotBlank(lineData[11]) && lineData[11].matches("^\\d+$") ? new BigDecimal(lineData[11]) : BigDecimal.ZERO);

                payments.setInsuranceFeeCangeDate(StringValidation.getDateOrNull(lineData[12]));

                payments.setMinWageCode(lineData[13]);
            } else if (lineData[0].contains("СТАЖ")) {
                // Consumes consecutive СТАЖ lines within one outer step, advancing k itself.
                while (lineData[0].contains("СТАЖ")) {
                    // Rejected with fewer than 7 fields, or when a line ending with ">" has a
                    // count other than 7 or 8.
                    if (lineData.length != 8 && lineData.length != 7 && lines.get(k).endsWith(">") || lineData.length < 7) {
                        throw new InvalidFormatException("Неверный формат СТАЖ", lines.get(k), k);
                    }
                    Experience experience = new Experience();
                    experience.setStartDate(StringValidation.getLocalDateOrNull(lineData[1]));
                    experience.setEndDate(StringValidation.getLocalDateOrNull(lineData[2]));
                    experience.setOkpd(lineData[3]);
                    experience.setActivityCode(lineData[4]);
                    // Activity codes in the list get null indicator and ДН; all others take fields
                    // 5 and 6.
                    if (codes.contains(experience.getActivityCode())) {
                        experience.setIndicator(null);
                        experience.setDn(null);
                    } else {
                        experience.setIndicator(lineData[5]);
                        experience.setDn(lineData[6]);
                    }
                    Objects.requireNonNull(pu3).getExperience().add(experience);
                    // At the last line, stop without advancing so the outer step reaches the end
                    // of input and stores the document.
                    if (lines.size() == k + 1) {
                        break;
                    }
                    lineData = lines.get(++k).split("=");
                }
                //возврат на строку после стажа, чтобы она была разобрана на следующем шаге
                if (lines.size() != k + 1) k--;
            }

            // When k reaches the end, the open document is added after a count check. Example:
            // with a declared count of 2 and two documents already stored, a third gives 2 + 1 > 2
            // and throws; only an excess is checked.
            if (lines.size() == ++k) {
                if (pu3 != null) {
                    if (pu3List.size() + 1 > countPu3) {
                        throw new InvalidFormatException("", "Фактическое количество документов отличается, от указанных в файле", 3);
                    }
                    pu3List.add(pu3);
                }
            }
        }
        // Lines matching no branch after the third are ignored; without any <ПУ-3 line the data
        // list is empty.
        result.setData(pu3List);
        return result;
    }

    /**
     * Reads fields 2 to 8 of an НЧСЛ line as the month's amounts through getBigdecimalOrZero.
     */
    private static void importPaymentsToPackage(String[] lineData, Payments payments) {
        payments.setPaymentSum(StringValidation.getBigdecimalOrZero(lineData[2]));
        payments.setAidSum((StringValidation.getBigdecimalOrZero(lineData[3])));
        payments.setInsAccruedContribWorker(StringValidation.getBigdecimalOrZero(lineData[4]));
        payments.setInsAccruedContribPension(StringValidation.getBigdecimalOrZero(lineData[5]));
        payments.setInsAccruedContribSocial(StringValidation.getBigdecimalOrZero(lineData[6]));
        payments.setInsPaidContribWorker(StringValidation.getBigdecimalOrZero(lineData[7]));
        payments.setInsPaidContribPayer(StringValidation.getBigdecimalOrZero(lineData[8]));
    }

    /**
     * Same field mapping as importPaymentsToPackage, through getBigDecimalOrNull instead.
     */
    private static void importPaymentsToValidate(String[] lineData, Payments payments) {
        payments.setPaymentSum(StringValidation.getBigDecimalOrNull(lineData[2]));
        payments.setAidSum(StringValidation.getBigDecimalOrNull(lineData[3]));
        payments.setInsAccruedContribWorker(StringValidation.getBigDecimalOrNull(lineData[4]));
        payments.setInsAccruedContribPension(StringValidation.getBigDecimalOrNull(lineData[5]));
        payments.setInsAccruedContribSocial(StringValidation.getBigDecimalOrNull(lineData[6]));
        payments.setInsPaidContribWorker(StringValidation.getBigDecimalOrNull(lineData[7]));
        payments.setInsPaidContribPayer(StringValidation.getBigDecimalOrNull(lineData[8]));
    }


}
