/*
 * Turns an uploaded PU-3 package, given as raw bytes, into an AbstractPackage of PU3 records.
 * There are two input formats: JSON, read through Jackson and checked node by node and with bean
 * validation, and an older "="-separated text format with tagged lines. importDataForDPU tries
 * JSON first and falls back to the text parser on a JsonParseException. importData accepts only
 * JSON. Both parsers fill the same header fields, per-person records, monthly Payments with their
 * Money entries, and Experience periods. Format problems are reported as InvalidFormatException
 * carrying a message, the offending text and a line position.
 */
package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.exeption.DuplicateExceptionInFile;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.mapper.NodeObjectMapper;
import by.telvavan.ssf.flk.mapper.ValidateObjectMapper;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonData;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonDto;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonExperienceData;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonMoney;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonPaymentData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.Experience;
import by.telvavan.ssf.flk.models.pack.pu3.Money;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.PU3Pack;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.service.validation.node.Pu3ValidateNodeService;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.utils.StringDpuUtils.NAME_MONTH;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getBigDecimalOrNull;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getBigDecimalOrZero;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getIntegerOrNull;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getStringDate;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.integerToString;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.toCyrillic;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.toLatin;
import static org.apache.commons.collections4.CollectionUtils.isNotEmpty;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class PU3Import {
    private static final Logger log = LoggerFactory.getLogger(PU3Import.class);

    //For validate
    private final static ObjectMapper OBJECT_MAPPER_TO_VALIDATE =
            new ValidateObjectMapper()
                    .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
                    .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    //For import
    private final static ObjectMapper OBJECT_MAPPER_TO_IMPORT =
            new NodeObjectMapper()
                    .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
                    .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * Held per instance; it receives the parsed tree together with the validateMeta flag.
     */
    private final Pu3ValidateNodeService validateNodeService = new Pu3ValidateNodeService();

    /**
     * Any JsonParseException from the JSON path sends the same bytes to the text parser, together
     * with the exception, so that its message can be reported when the text parse then fails on a
     * first line starting with "{".
     */
    public AbstractPackage<PU3> importDataForDPU(byte[] data, boolean validateMeta) throws IOException {
        try {
            return importDataByJson(data, validateMeta);
        } catch (JsonParseException e) {
            return importDataByOldFiles(data, validateMeta, e);
        }
    }

    /**
     * Data whose first line starts with the old header tag is rejected up front, so only JSON
     * reaches the parser.
     */
    public AbstractPackage<PU3> importData(byte[] data, boolean validateMeta) throws DuplicateException, IOException {
        String firstLine = getFirstLine(data);
        if (firstLine.startsWith("ЗГЛВ"))
            throw new InvalidFormatException("Файл содержит старый формат.\n", "", 0);
        return importDataByJson(data, validateMeta);
    }

    /**
     * Parses the bytes to a tree, checks the tree, then converts it to the DTO. With validateMeta
     * it also requires the version to match THIRD_PU and collects every bean-validation message,
     * one per line, into a single IOException.
     */
    public AbstractPackage<PU3> importDataByJson(byte[] data, boolean validateMeta) throws IOException {
        // Validate
        ObjectMapper mapper = OBJECT_MAPPER_TO_VALIDATE;
        if (!validateMeta) {
            mapper = OBJECT_MAPPER_TO_IMPORT;
        }

        JsonNode jsonNode = mapper.readTree(data);
        // Node checks run on the raw tree before conversion, so structural errors are reported
        // before any DTO mapping happens.
        validateNodeService.validateNode(jsonNode, "", validateMeta);

        ThirdPuJsonDto jsonPack = mapper.convertValue(jsonNode, ThirdPuJsonDto.class);

        //check the correctness of the text of file (data).
        if (validateMeta) {
            if (!jsonPack.getVer().equals(PackageType.THIRD_PU.getVer())) {
                throw new InvalidFormatException("Неверная версия файла! " +
                        "Актуальная - \"" + PackageType.THIRD_PU.getVer() + "\", " +
                        "в файле указана - \"" + jsonPack.getVer() + "\"", "", 0);
            }

            // A new validator factory is built on each call; every violation message is appended
            // before the exception is thrown, so the caller sees all problems at once.
            Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
            Set<ConstraintViolation<ThirdPuJsonDto>> constraintViolations = validator.validate(jsonPack);

            StringBuilder builder = new StringBuilder();
            for (ConstraintViolation<ThirdPuJsonDto> constraintViolation : constraintViolations) {
                builder.append(constraintViolation.getMessage());
                builder.append("\n");
            }
            if (!constraintViolations.isEmpty()) {
                throw new IOException(builder.toString());
            }
        }

        AbstractPackage<PU3> pack = new AbstractPackage<>();

        // h : Common
        pack.setPackageType(PackageType.THIRD_PU);
        pack.setVer(jsonPack.getVer());
        pack.setName(jsonPack.getPck());
        pack.setForm(jsonPack.getForma());
        pack.setFormDate(jsonPack.getDdoc());
        pack.setOrganizationName(toCyrillic(jsonPack.getPlat()));
        pack.setPhone(jsonPack.getTel());
        // The subtype comes from the numeric type rendered as text; the per-record type on the
        // line marked 160 is then found again through that subtype's short name.
        pack.setPackageSubtype(PackageSubtype.getByNumber(jsonPack.getType().toString()));
        pack.setUnp(jsonPack.getUnp());
        pack.setUnpf(String.valueOf(jsonPack.getUnpf()));
        pack.setCountData(jsonPack.getNdoc().toString());
        pack.setYear(jsonPack.getYear());
        pack.setQuarter(jsonPack.getKv());

        // With no data entries the package is returned with header fields only and no data list
        // set.
        if (isNotEmpty(jsonPack.getData())) {
            List<PU3> pu3List = new ArrayList<>();
            int pu3Counter = 0;
            // These counters are not reset for each person, so ids are unique across the whole
            // package. For example, if the first person has two R31 entries, they get ids 1 and 2,
            // and the next person's first entry gets 3.
            int idPayments = 0;
            int idMonths = 0;
            for (ThirdPuJsonData puJsonData : jsonPack.getData()) {
                PU3 pu3 = new PU3();

                // PU:
                pu3.setNumberRecord(++pu3Counter);
                pu3.setTypeDoc(PackageSubtype.getByName(pack.getPackageSubtype().getShortName(), PackageType.THIRD_PU));
                pu3.setInsuranceNumber(toLatin(puJsonData.getIls()));
                pu3.setLastName(toCyrillic(puJsonData.getFzl()));
                pu3.setFirstName(toCyrillic(puJsonData.getIzl()));
                pu3.setMiddleName(toCyrillic(puJsonData.getOzl()));
                pu3.getCategoryCode().setData(puJsonData.getKzl());
                pu3.setOrderNumber(puJsonData.getNdog());
                pu3.setOrderDate(getStringDate(puJsonData.getDdog(), validateMeta));
                // Every record inherits quarter and year from the package header.
                pu3.setQuarter(String.valueOf(pack.getQuarter()));
                pu3.setYear(String.valueOf(pack.getYear()));

                // R31
                for (ThirdPuJsonPaymentData jsonPaymentData : puJsonData.getR31()) {
                    Payments payments = new Payments();
                    payments.setId(++idPayments);
                    payments.setYear(jsonPack.getYear());
                    payments.setMonth(getIntegerOrNull(String.valueOf(jsonPaymentData.getMonth())));
                    payments.setMinzp(jsonPaymentData.getMinzp());
                    payments.setSoc1(getBigDecimalOrNull(String.valueOf(jsonPaymentData.getSoc1())));
                    payments.setSoc2(getBigDecimalOrNull(String.valueOf(jsonPaymentData.getSoc2())));
                    payments.setSoc3(getBigDecimalOrNull(String.valueOf(jsonPaymentData.getSoc3())));

                    for (ThirdPuJsonMoney jsonMoney : jsonPaymentData.getMoney()) {
                        Money money = new Money();

                        money.setId(++idMonths);
                        //Соотношение id payment и money (1 к n)
                        money.setMonth(payments.getMonth());
                        money.setDtar(getStringDate(jsonMoney.getDtar(), validateMeta));

                        // Tariffs are rounded to whole numbers with HALF_UP, so 12.5 becomes 13
                        // and 12.4 becomes 12. Missing values become zero instead of null, unlike
                        // the amounts below.
                        money.getTariff().setTarp(
                                getBigDecimalOrZero(String.valueOf(jsonMoney.getTarp())).setScale(0, RoundingMode.HALF_UP));
                        money.getTariff().setTars(
                                getBigDecimalOrZero(String.valueOf(jsonMoney.getTars())).setScale(0, RoundingMode.HALF_UP));
                        money.getTariff().setTarw(
                                getBigDecimalOrZero(String.valueOf(jsonMoney.getTarw())).setScale(0, RoundingMode.HALF_UP));

                        money.setVip(getBigDecimalOrNull(String.valueOf(jsonMoney.getVip())));
                        money.setVip2(getBigDecimalOrNull(String.valueOf(jsonMoney.getVip2())));
                        money.setVip3(getBigDecimalOrNull(String.valueOf(jsonMoney.getVip3())));
                        money.setVip4(getBigDecimalOrNull(String.valueOf(jsonMoney.getVip4())));
                        money.setVip5(getBigDecimalOrNull(String.valueOf(jsonMoney.getVip5())));

                        money.setVznp(getBigDecimalOrNull(String.valueOf(jsonMoney.getVznp())));
                        money.setVzns(getBigDecimalOrNull(String.valueOf(jsonMoney.getVzns())));
                        money.setVznw(getBigDecimalOrNull(String.valueOf(jsonMoney.getVznw())));
                        money.setPayp(getBigDecimalOrNull(String.valueOf(jsonMoney.getPayp())));
                        money.setPayw(getBigDecimalOrNull(String.valueOf(jsonMoney.getPayw())));

                        payments.addMoney(money);
                    }
                    pu3.getPayments().add(payments);
                }

                // R32
                List<ThirdPuJsonExperienceData> experiences = puJsonData.getR32();

                // R32 is optional; a missing or empty list leaves the person with no experience
                // periods.
                if (isNotEmpty(experiences)) {
                    for (ThirdPuJsonExperienceData jsonExperience : experiences) {
                        Experience experience = new Experience();
                        experience.setStartDate(getStringDate(jsonExperience.getDfrom(), validateMeta));
                        experience.setEndDate(getStringDate(jsonExperience.getDto(), validateMeta));
                        experience.setOkpd(integerToString(jsonExperience.getOkpd()));
                        experience.setActivityCode(jsonExperience.getVidd());
                        experience.setIndicator(integerToString(jsonExperience.getDop1()));
                        experience.setDn(integerToString(jsonExperience.getDop2()));

                        pu3.getExperience().add(experience);
                    }
                }
                pu3List.add(pu3);
            }
            pack.setData(pu3List);
        }
        return pack;
    }

    /**
     * Parses the text format line by line. The first line must be the exact header tag with
     * version 1.7. The second line gives the organisation and the package name. The third line
     * gives the declared record count. Every later line is a person line, a month line or an
     * experience line, told apart by its first field.
     */
    private AbstractPackage<PU3> importDataByOldFiles(byte[] data, boolean validateMeta, JsonParseException e) {
        List<String> lines = convertPackToLines(data);
        PU3Pack result = new PU3Pack();
        List<PU3> pu3List = new ArrayList<>();

        PU3 pu3 = null;

        //Проверка первой строки.
        String firstLine = lines.get(0);
        log.trace("[{}] : '{}'", 1, firstLine);
        if (!firstLine.trim().equals("ЗГЛВ=1.7=")) {
            throw new InvalidFormatException("Ошибка при обработке файла (неверный формат файла или неверная кодировка " +
                    "или содержатся недопустимые символы)", firstLine.startsWith("{") ? e.getMessage() : firstLine, 1);
        }
        result.setVer("1.7");


        // String.split drops trailing empty strings, so the field counts checked below exclude
        // empty fields at the end of a line.
        String[] lineSplit = lines.get(1).trim().split("=");
        log.trace("[{}] : '{}'; split={}", 2, lines.get(1), lineSplit.length);
        // The header line is accepted when it has at least 7 fields and either has 7 or 8 fields
        // or does not end with ">".
        if (!(lineSplit.length < 7 || lineSplit.length != 8 && lineSplit.length != 7 && lines.get(1).endsWith(">"))) {

            // Данные первой строки из хэдера
            result.setUnp(lineSplit[1]);
            result.setUnpf(lineSplit[2]);
            result.setOrganizationName(lineSplit[3]);
            result.setName(lineSplit[4]);

            // The package name must split on "_" into six parts: part 3 picks the subtype and part
            // 4 holds the year and quarter. For example, "a_b_c_2_20233_d" gives CANCEL, year 2023
            // and quarter 3. Any part-3 value other than "1" or "2" gives PENSION.
            String[] packName = lineSplit[4].split("_");
            if (packName.length == 6) {
                result.setYear(Integer.parseInt(lineSplit[4].split("_")[4].substring(0, 4)));
                int quarter = Integer.parseInt(lineSplit[4].split("_")[4].substring(4));
                if (quarter < 0 || quarter > 4) {
                    throw new InvalidFormatException("Неверный формат!",
                            "Значение поля квартал содержит недопустимое значение!", 1);
                }
                result.setQuarter(quarter);
                result.setPackageType(PackageType.THIRD_PU);

                result.setPackageSubtype("1".equalsIgnoreCase(lineSplit[4].split("_")[3])
                        ? PackageSubtype.SOURCE
                        : "2".equalsIgnoreCase(lineSplit[4].split("_")[3])
                        ? PackageSubtype.CANCEL
                        : PackageSubtype.PENSION);
            } else if (validateMeta) {
                throw new InvalidFormatException("Нарушена структура записи в cтроке!", lines.get(1), 2);
            }

        } else {
            log.warn("[1] : {}", lines.get(1));
            throw new InvalidFormatException("Неверный формат!", lines.get(1), 2);
        }

        try {
            lineSplit = lines.get(2).trim().split("=");
        } catch (IndexOutOfBoundsException exc) {
            throw new InvalidFormatException("Неверный формат! Не указан тип документа.", "", 3);
        }
        log.trace("[{}] : '{}'; split={}", 3, lines.get(2), lineSplit.length);

        // The document-type line must have exactly 8 fields, and field 2 is the declared number of
        // person records, checked at the end.
        if (lineSplit.length != 8) {
            log.warn("[3] : {}", lines.get(2));
            throw new InvalidFormatException("Неверный формат!", lines.get(2), 3);
        }
        int countPu3 = Integer.parseInt(lineSplit[2]);

        int i = 3;

        // i is a 0-based line index; log and error messages use i + 1 in some places and i in
        // others.
        while (i < lines.size()) {
            lineSplit = lines.get(i).trim().split("=");
            log.trace("[{}] : '{}'; split={}", (i + 1), lines.get(i), lineSplit.length);

            if (lineSplit.length < 7) {
                throw new InvalidFormatException("Неверный формат строки!", lines.get(i), (i + 1));
            }

            // A new person line closes the previous record by adding it to the list, so the last
            // record is still pending when the loop ends.
            if ("<ПУ-3".equalsIgnoreCase(lineSplit[0])) {

                if (pu3 != null) {
                    pu3List.add(pu3);
                }

                // A line ending in ">" must have exactly 23 fields; any other line must have
                // exactly 24.
                if (!((lineSplit.length == 23 || !lines.get(i).trim().endsWith(">"))
                        && (lineSplit.length == 24 || lines.get(i).trim().endsWith(">")))) {
                    log.warn("<ПУ-3 line=" + lines.get(i));
                    throw new InvalidFormatException("Неверный формат!", lines.get(i), i);
                }

                pu3 = new PU3();
                // In this format the record number is the 0-based index of the person's line, not
                // a running count.
                pu3.setNumberRecord(i);

                log.trace("pu3.numberRecord: " + pu3.getNumberRecord());

                pu3.setYear(String.valueOf(result.getYear()));
                pu3.setQuarter(String.valueOf(result.getQuarter()));
                pu3.setTypeDoc(result.getPackageSubtype());

                pu3.setInsuranceNumber(lineSplit[3]);
                pu3.setLastName(lineSplit[4]);
                pu3.setFirstName(lineSplit[5]);
                pu3.setMiddleName(lineSplit[6]);
                pu3.setCategoryCode(lineSplit[7]);
                pu3.setOrderNumber(lineSplit[8]);
                pu3.setOrderDate(getStringDate(lineSplit[9], validateMeta));

                // With meta validation, fields 20 and 21 override the header's quarter and year
                // unless they are a single space. The phone is taken from field 22 of the first
                // person line that supplies one.
                if (validateMeta) {
                    if (!lineSplit[20].equals(" ")) {
                        int quarter = Integer.parseInt(lineSplit[20]);
                        if (quarter < 0 || quarter > 4) {
                            throw new InvalidFormatException("Неверный формат!",
                                    "Значение поля квартал содержит недопустимое значение!", i);
                        }
                        pu3.setQuarter(lineSplit[20]);
                    }
                    if (!lineSplit[21].equals(" ")) {
                        pu3.setYear((lineSplit[21]));
                    }
                    if (StringUtils.isBlank(result.getPhone()))
                        result.setPhone(lineSplit[22]);
                }

                // Twelve empty Payments, one for each month 1 to 12, are created up front; month
                // lines later fill them in, and a month outside this range has no slot.
                for (int month = 1; month < 13; month++) {
                    Payments payments = new Payments();
                    payments.setMonth(month);
                    pu3.getPayments().add(payments);
                }

            } else if (lineSplit[0].contains("НЧСЛ")) {

                // Month lines need at least 14 fields, and a 15-field line must end with ">".
                if (lineSplit.length < 14) {
                    log.warn("НЧСЛ " + lines.get(i));
                    throw new InvalidFormatException("Неверный формат НЧСЛ!", lines.get(i), i);
                }

                if (lineSplit.length != 14 && lineSplit.length == 15 && !lines.get(i).endsWith(">")) {
                    log.warn("НЧСЛ " + lines.get(i));
                    throw new InvalidFormatException("Неверный формат НЧСЛ!", lines.get(i), i);
                }

                Integer month = Integer.parseInt(lineSplit[1]);

                // A month counts as already present only once its minzp is set, which the first
                // month line for that month does. A second line for the same month of the same
                // person is therefore reported as a duplicate.
                if (containMonth(pu3, month)) {
                    assert pu3 != null;
                    throw new DuplicateExceptionInFile("Нарушена структура файла. " +
                            "Дубликат месяца " + NAME_MONTH[month - 1] + " у ЗЛ: " + pu3.getInsuranceNumber() + " "
                            + pu3.getLastName());
                }

                // This returns null when no person line has been seen yet or when the month is
                // outside 1 to 12.
                Payments payments = getPayments(pu3, month);

                if (payments == null) {
                    throw new InvalidFormatException("Неверный месяц ", lines.get(i), i);
                }

                payments.setMinzp(lineSplit[13]);

                Money money = new Money();
                // Each month holds exactly one Money entry, replacing any previous list.
                payments.setMoney(Collections.singletonList(money));

                importPaymentsToPackage(lineSplit, payments, money);
                // Tariffs are accepted only as plain digit strings, so "12.5" or "-3" becomes zero
                // here instead of raising an error.
                money.setTarw((isNotBlank(lineSplit[9]) && lineSplit[9].matches("^\\d+$")) ?
                        new BigDecimal(lineSplit[9]) : BigDecimal.ZERO);
                money.setTarp((isNotBlank(lineSplit[10]) && lineSplit[10].matches("^\\d+$")) ?
                        new BigDecimal(lineSplit[10]) : BigDecimal.ZERO);
                money.setTars((isNotBlank(lineSplit[11]) && lineSplit[11].matches("^\\d+$")) ?
                        new BigDecimal(lineSplit[11]) : BigDecimal.ZERO);
                money.setDtar(getStringDate(lineSplit[12], validateMeta));

                // The Money entry copies the month's social values, with absent values as zero,
                // along with minzp and the month, so that it carries the full month context.
                money.setSoc1(payments.getSoc1OrZero());
                money.setSoc2(payments.getSoc2OrZero());
                money.setSoc3(payments.getSoc3OrZero());
                money.setMinzp(payments.getMinzp());
                money.setMonth(payments.getMonth());

            } else if (lineSplit[0].contains("СТАЖ")) {

                // Reads consecutive experience lines into the current person until a line of
                // another kind appears or the input ends.
                do {
                    // Throws when the line has fewer than 7 fields, or when it has neither 7 nor 8
                    // fields and ends with ">".
                    if (!(lineSplit.length == 8 || lineSplit.length == 7 || !lines.get(i).endsWith(">")) || lineSplit.length < 7) {
                        throw new InvalidFormatException("Неверный формат СТАЖ", lines.get(i), i);
                    }

                    Experience experience = new Experience();
                    experience.setStartDate(getStringDate(lineSplit[1], validateMeta));
                    experience.setEndDate(getStringDate(lineSplit[2], validateMeta));
                    experience.setOkpd(lineSplit[3]);
                    experience.setActivityCode(lineSplit[4]);
                    experience.setIndicator(lineSplit[5]);
                    experience.setDn(lineSplit[6]);
                    pu3.getExperience().add(experience);

                    if (lines.size() == i + 1) {
                        break;
                    } else i++;

                    lineSplit = lines.get(i).split("=");
                } while (lineSplit[0].contains("СТАЖ"));

                // Steps back one line so that the outer i++ lands on the line that ended the run.
                // When i already points at the final line, no step back is made and the loop then
                // ends.
                if (lines.size() != i + 1) {
                    i--;
                }
            }
            i++;
        }

        // The count check only runs when at least one record exists, and it only fails when there
        // are more records than declared. With a declared count of 2, three person lines fail (2 +
        // 1 > 2), while one or two pass.
        if (pu3 != null) {
            if (pu3List.size() + 1 > countPu3) {
                throw new InvalidFormatException("", "Фактическое количество документов отличается, от указанных в файле", 3);
            }
            pu3List.add(pu3);
        }

        result.setData(pu3List);
        return result;
    }

    // Get payments by month. Return null if not exist or not valid month
    private Payments getPayments(PU3 pu3, Integer month) {
        return Optional.ofNullable(pu3)
                .map(PU3::getPayments)
                .map(Collection::stream)
                .orElseGet(Stream::empty)
                .filter(pmt -> month.equals(pmt.getMonth()))
                .findFirst()
                .orElse(null);
    }

    //return true if list of payments contains this month and payment is full
    private boolean containMonth(PU3 pu3, Integer month) {
        return Optional.ofNullable(pu3)
                .map(PU3::getPayments)
                .map(Collection::stream)
                .orElseGet(Stream::empty)
                .anyMatch(payments -> month.equals(payments.getMonth()) && payments.getMinzp() != null);
    }

    /**
     * Decodes with the platform default charset, so text in another encoding can fail the exact
     * header comparison. Read errors are rethrown as a format error.
     */
    private List<String> convertPackToLines(byte[] data) throws InvalidFormatException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)))) {
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            log.error("Error readPackToLines!", e);
            throw new InvalidFormatException("Содержимое документа не определено. Проверьте файл txt.", "", 0);
        }
        return lines;
    }

    /**
     * Returns only the first line and uses the same default charset, so the prefix check in
     * importData depends on that encoding too.
     */
    private String getFirstLine(byte[] data) throws InvalidFormatException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)))) {
            return br.readLine();
        } catch (IOException e) {
            log.error("Error readPackToLines!", e);
            throw new InvalidFormatException("Содержимое документа не определено. Проверьте файл txt.", "", 0);
        }
    }

    /**
     * Maps month-line fields 2 to 8: field 2 gives vip, field 3 gives soc1 on the payment, fields
     * 4 to 6 give the three vzn values, and fields 7 and 8 give payw and payp. Each field passes
     * through getBigDecimalOrZero.
     */
    private void importPaymentsToPackage(String[] lineData, Payments payments, Money money) {
        money.setVip(getBigDecimalOrZero(lineData[2]));

        payments.setSoc1(getBigDecimalOrZero(lineData[3]));

        money.setVznw(getBigDecimalOrZero(lineData[4]));
        money.setVznp(getBigDecimalOrZero(lineData[5]));
        money.setVzns(getBigDecimalOrZero(lineData[6]));

        money.setPayw(getBigDecimalOrZero(lineData[7]));
        money.setPayp(getBigDecimalOrZero(lineData[8]));
    }
}
