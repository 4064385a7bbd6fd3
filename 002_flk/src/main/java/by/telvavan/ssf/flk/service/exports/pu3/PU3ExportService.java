/*
 * Renders a PU-3 package as the line-based text export and records which file lines each person's
 * block occupies. A header, pack line and type line come first; each PU-3 record then adds a main
 * line, one НЧСЛ line per non-empty payment and one СТАЖ line per experience entry. Money columns
 * in the type line are left as `%s` placeholders while records are summed, then filled in a final
 * `String.format` over just that slice. Revoke packages skip sums and payment lines and get fixed
 * zero totals. The `add` helper formats every field.
 */
package by.telvavan.ssf.flk.service.exports.pu3;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.ListBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3Pack;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.keyvalue.DefaultKeyValue;
import org.apache.commons.lang3.StringUtils;

public class PU3ExportService {

    public PU3Dto exportData(AbstractPackage<PU3> data) {
        PU3Dto pu3Dto = new PU3Dto();
        BigDecimal paymentsTotal = new BigDecimal(0);
        BigDecimal insAccruedContribTotal = new BigDecimal(0);
        BigDecimal insPaidContribTotal = new BigDecimal(0);
        BigDecimal aidSum = new BigDecimal(0);
        //noinspection SpellCheckingInspection
        StringBuilder result = new StringBuilder("ЗГЛВ=1.7=\n")
                .append("<ПАЧК")
                .append(add(data.getUnp()))
                .append(add(data.getUnpf()))
                .append(add(data.getOrganizationName()))
                .append(add(data.getName()))
                .append(add(null))
                .append(add(null))
                .append(add("1"))
                .append("=\n");
        // `typdStart`/`typdEnd` bracket the type segment so that only this slice is passed to
        // `String.format` later; '%' characters in names or other record data are never read as
        // format codes.
        int typdStart = result.length();
        result.append("ТИПД")
                .append(add("ПУ-3"))
                .append(add(String.valueOf(data.getData().size())))
                .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? "%s" : "0,00"))
                .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? "%s" : "0,00"))
                .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? "%s" : "0,00"))
                .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? "%s" : "0,00"))
                .append("=").append(">");
        int typdEnd = result.length();
        // Позиции строк каждого ПУ-3 в файле.
        Map<PU3, PU3LineData> map = new HashMap<>();
        int start = 4; // Первая строка текущего блока ПУ-3 в файле
        int end = 4; // Сколько всего строк получается в файле, включая данные из блоков
        // Обновлять end каждый раз, когда добавляется строка в result

        for (PU3 pu3 : data.getData()) {
            PU3LineData pu3LineData = new PU3LineData();
            // The first and middle names are reduced to one uppercase initial, and the category
            // code keeps only digits, so "A-12" becomes "12".
            result
                    .append("\n<ПУ-3")
                    .append(add(data.getPackageSubtype() != null ? data.getPackageSubtype().getShortName() : null))
                    .append(add(data.getUnpf()))
                    .append(add(pu3.getInsuranceNumber()))
                    .append(add(pu3.getLastName()))
                    .append(add(StringUtils.isNotBlank(pu3.getFirstName()) ? pu3.getFirstName().substring(0, 1).toUpperCase() : null))
                    .append(add(StringUtils.isNotBlank(pu3.getMiddleName()) ? pu3.getMiddleName().substring(0, 1).toUpperCase() : null))
                    .append(add(StringUtils.isNotBlank(pu3.getCategoryCode()) ? pu3.getCategoryCode().replaceAll("[^\\d]", "") : null))
                    .append(add(pu3.getOrderNumber()))
                    .append(add(StringValidation.dateToString(StringValidation.getDateOrNull(pu3.getOrderDate()))));

            BigDecimal paymentsSum = new BigDecimal(0);
            BigDecimal allowanceSum = new BigDecimal(0);
            BigDecimal insAccruedContribPensionSum = new BigDecimal(0);
            BigDecimal insAccruedContribSocialSum = new BigDecimal(0);
            BigDecimal insAccruedContribWorkerSum = new BigDecimal(0);
            BigDecimal insPaidContribPayerSum = new BigDecimal(0);
            BigDecimal insPaidContribWorkerSum = new BigDecimal(0);
            // Sorts the person's own payment list in place by month, so both the summing loop and
            // the НЧСЛ lines follow month order.
            Collections.sort(pu3.getPayments(), Comparator.comparing(Payments::getMonth));
            for (Payments payments : pu3.getPayments()) {
                // Null amounts are skipped rather than counted as zero, so a month with no value
                // adds nothing.
                if (payments.getPaymentSum() != null) {
                    paymentsSum = paymentsSum.add(payments.getPaymentSum());
                }
                if (payments.getAidSum() != null) {
                    allowanceSum = allowanceSum.add(payments.getAidSum());
                }
                if (payments.getInsAccruedContribPension() != null) {
                    insAccruedContribPensionSum = insAccruedContribPensionSum.add(payments.getInsAccruedContribPension());
                }
                if (payments.getInsAccruedContribSocial() != null) {
                    insAccruedContribSocialSum = insAccruedContribSocialSum.add(payments.getInsAccruedContribSocial());
                }
                if (payments.getInsAccruedContribWorker() != null) {
                    insAccruedContribWorkerSum = insAccruedContribWorkerSum.add(payments.getInsAccruedContribWorker());
                }
                if (payments.getInsPaidContribPayer() != null) {
                    insPaidContribPayerSum = insPaidContribPayerSum.add(payments.getInsPaidContribPayer());
                }
                if (payments.getInsPaidContribWorker() != null) {
                    insPaidContribWorkerSum = insPaidContribWorkerSum.add(payments.getInsPaidContribWorker());
                }
            }
            paymentsTotal = paymentsTotal.add(paymentsSum);
            aidSum = aidSum.add(allowanceSum);
            // Pack-level accrued total is pension + social + worker, and paid total is payer +
            // worker, built from the computed per-person sums.
            insAccruedContribTotal = insAccruedContribTotal.add(insAccruedContribPensionSum.add(insAccruedContribSocialSum).add(insAccruedContribWorkerSum));
            insPaidContribTotal = insPaidContribTotal.add(insPaidContribPayerSum.add(insPaidContribWorkerSum));
            // A sum stored on the record wins when non-null; otherwise the value summed from
            // payments is written. Revoke records leave every money field blank.
            result.append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (pu3.getPaymentsSum() == null) ? paymentsSum : pu3.getPaymentsSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (pu3.getAllowanceSum() == null) ? allowanceSum : pu3.getAllowanceSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (pu3.getInsAccruedContribWorkerSum() == null) ? insAccruedContribWorkerSum : pu3.getInsAccruedContribWorkerSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (pu3.getInsAccruedContribPensionSum() == null) ? insAccruedContribPensionSum : pu3.getInsAccruedContribPensionSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (pu3.getInsAccruedContribSocialSum() == null) ? insAccruedContribSocialSum : pu3.getInsAccruedContribSocialSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype() && data.getYear() >= 2013) ? (pu3.getInsPaidContribWorkerSum() == null) ? insPaidContribWorkerSum : pu3.getInsPaidContribWorkerSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype() && data.getYear() >= 2013) ? (pu3.getInsPaidContribPayerSum() == null) ? insPaidContribPayerSum : pu3.getInsPaidContribPayerSum() : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (String.valueOf(pu3.getPayments().stream().filter(Payments::isNotEmpty).count())) : ""))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? String.valueOf(pu3.getExperience().size()) : ""))
                    .append(add(StringUtils.isBlank(pu3.getDate()) ? StringValidation.dateToString(new Date()) : pu3.getDate()))
                    .append(add((PackageSubtype.REVOKE != data.getPackageSubtype()) ? (data.getQuarter() <= 0) ? "" : data.getQuarter().toString() : ""))
                    .append(add(String.valueOf(data.getYear())))
                    .append(add(String.valueOf(data.getPhone())))
                    .append("=\n");
            // `end` always holds the number of the next line to be written, so it is advanced
            // after every appended line.
            end++;
            for (Payments payments : pu3.getPayments()) {
                // Each written payment is paired with its line number; for example, with the main
                // line at 4, the first two payments are logged at 5 and 6.
                if (payments.isNotEmpty() && PackageSubtype.REVOKE != data.getPackageSubtype()) {
                    result.append("НЧСЛ")
                            .append(add(String.valueOf(payments.getMonth())))
                            .append(add(payments.getPaymentSum()))
                            .append(add(payments.getAidSum() == null ? BigDecimal.ZERO : payments.getAidSum()))
                            .append(add(payments.getInsAccruedContribWorker()))
                            .append(add(payments.getInsAccruedContribPension()))
                            .append(add(payments.getInsAccruedContribSocial()))
                            .append(add(data.getYear() >= 2013 ? payments.getInsPaidContribWorker() : ""))
                            .append(add(data.getYear() >= 2013 ? payments.getInsPaidContribPayer() : ""))
                            .append(add(payments.getInsPayPercentWorker() != null ? payments.getInsPayPercentWorker().toString() : ""))
                            .append(add(payments.getInsPayPercentPension() != null ? payments.getInsPayPercentPension().toString() : ""))
                            .append(add(payments.getInsPayPercentSocial() != null ? payments.getInsPayPercentSocial().toString() : ""))
                            .append(add(StringValidation.dateToString(payments.getInsuranceFeeCangeDate())))
                            .append(add(payments.getMinWageCode()))
                            .append("=\n");
                    pu3LineData.getPayments().add(new DefaultKeyValue(payments.getId(), end));
                    end++;
                }
            }
            for (int i = 0; i < pu3.getExperience().size(); i ++) {
                Experience experience = pu3.getExperience().get(i);
                result.append("СТАЖ").append(add(StringValidation.dateToString(experience.getStartDate())))
                        .append(add(StringValidation.dateToString(experience.getEndDate())))
                        .append(add(experience.getOkpd()))
                        .append(add(experience.getActivityCode()))
                        .append(add(experience.getIndicator()))
                        .append(add(experience.getDn()));
                result.append("=\n");
                pu3LineData.getExperience().add(new DefaultKeyValue(experience.getId(), end));
                end++;
            }
            //убираем последний \n
            result = new StringBuilder(result.toString().substring(0, result.length() - 1));
            //закрываем сегмент, ">"
            result.append(">");

            pu3LineData.setLines(new ListBuilder().addRange(start, end - 1).getData());
            map.put(pu3, pu3LineData);
            start = end;
        }
        // Revoke packages already carry "0,00" in the type line and no placeholders, so they skip
        // the formatting step.
        if (PackageSubtype.REVOKE != data.getPackageSubtype()) {
            if (data instanceof PU3Pack) {
                // For a `PU3Pack`, each stored pack total is used unless it is null or zero, via
                // `calculateOrGet`. Accrued contributions print a blank before 2000; paid
                // contributions print `ZERO_STRING` for 2000–2012.
                pu3Dto.setData(result.substring(0, typdStart) + String.format(result.substring(typdStart, typdEnd),
                        StringValidation.getNumberFormat().format(calculateOrGet(((PU3Pack) data).getPaymentsTotal(), paymentsTotal).setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]",""),
                        StringValidation.getNumberFormat().format(calculateOrGet(((PU3Pack) data).getAidSum(),aidSum).setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]",""),
                        data.getYear() >= 2000 ? StringValidation.getNumberFormat().format(calculateOrGet(((PU3Pack) data).getInsAccruedContribTotal(),insAccruedContribTotal).setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]","") : " ",
                        data.getYear() >= 2000 && data.getYear() < 2013 ? StringValidation.ZERO_STRING : StringValidation.getNumberFormat().format(
                                calculateOrGet(((PU3Pack) data).getInsPaidContribTotal(),insPaidContribTotal).setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]","")) + result.substring(typdEnd));
            } else {
                // Other package types always use the totals computed from the records, with the
                // same year rules as above.
                pu3Dto.setData(result.substring(0, typdStart) + String.format(result.substring(typdStart, typdEnd),
                        StringValidation.getNumberFormat().format(paymentsTotal.setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]",""),
                        StringValidation.getNumberFormat().format(aidSum.setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]",""),
                        data.getYear() >= 2000 ? StringValidation.getNumberFormat().format(insAccruedContribTotal.setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]","") : " ",
                        data.getYear() >= 2000 && data.getYear() < 2013 ? StringValidation.ZERO_STRING : StringValidation.getNumberFormat().format(
                                insPaidContribTotal.setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]","")) + result.substring(typdEnd));
            }
        } else {
            pu3Dto.setData(result.toString());
        }
        pu3Dto.setMap(map);

        return pu3Dto;
    }

    /**
     * Treats zero like null: a stored total of 0,00 is replaced by the computed one.
     */
    private BigDecimal calculateOrGet(BigDecimal originalValue, BigDecimal calculated) {
        return originalValue != null && originalValue.compareTo(BigDecimal.ZERO) != 0 ? originalValue : calculated;
    }

    /**
     * Every field gets its own leading "=". A null, blank string or value of any other type (for
     * example an Integer) yields "= ".
     */
    private String add(Object data) {
        if (data != null) {
            if (data instanceof BigDecimal) {
                BigDecimal bigDecimal = (BigDecimal) data;
                // Rounds to two decimals half-up, formats, then drops every character except
                // digits and commas; if the format produced "1 234,50", the field becomes
                // "=1234,50".
                return  "=" +  StringValidation.getNumberFormat().format(bigDecimal.setScale(2, RoundingMode.HALF_UP)).replaceAll("[^\\d,]","");
            } else if (data instanceof String) {
                String str = (String) data;
                if (str.trim().length() > 0) {
                    return  "=" + data;
                } else {
                    return  "= ";
                }
            }
        }
        return  "= ";
    }

}
