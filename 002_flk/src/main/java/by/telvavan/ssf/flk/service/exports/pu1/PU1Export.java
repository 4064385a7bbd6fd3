/*
 * Serializes a PU1 package into a line-based text file. The file has a fixed marker line, a
 * two-line package header enclosed by "<ПАЧК" and ">", and then one "<ПУ-1" line for each record.
 * Every field goes through add, so each value is prefixed with "=". The field positions match the
 * indices that PU1Import reads back: unp, unpf, organization name and name at 1 to 4, the count
 * type at 7, and in record lines the form date at 22 and the insurance fields at 23 to 27.
 */
package by.telvavan.ssf.flk.service.exports.pu1;

import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu1.PU1;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import org.apache.commons.collections4.CollectionUtils;

public class PU1Export {
    /**
     * The header's record count comes from pack.getData().size(). The header is written before the
     * data check, so an empty list still gives a valid two-line header with count "0".
     */
    public String exportFile(AbstractPackage<PU1> pack) {
        StringBuilder result  = new StringBuilder("ЗГЛВ=1.7=").append("\n")
                .append("<ПАЧК")
                .append(add(pack.getUnp()))
                .append(add(pack.getUnpf()))
                .append(add(pack.getOrganizationName()))
                .append(add(pack.getName()))
                .append(add(""))
                .append(add(""))
                .append(add("1"))
                .append("=")
                .append("\n")
                .append("ТИПД")
                .append(add("ПУ-1"))
                .append(add(String.valueOf(pack.getData().size())))
                .append(add(""))
                .append(add(""))
                .append(add(""))
                .append(add(""))
                .append("=")
                .append(">\n");

        // Each record line repeats the package's unpf at position 2. It also repeats the
        // package-level form date at position 22, so all records carry the same form date.
        if (CollectionUtils.isNotEmpty(pack.getData())) {
            pack.getData().forEach(firstPu -> result.append("<ПУ-1")
                    .append(add(firstPu.getType().getShortName()))
                    .append(add(pack.getUnpf()))
                    .append(add(firstPu.getLastName()))
                    .append(add(firstPu.getFirstName()))
                    .append(add(firstPu.getMiddleName()))
                    .append(add(firstPu.getSex().getName()))
                    .append(add(firstPu.getCitizenship()))
                    .append(add(StringDpuUtils.dateToString(StringDpuUtils.getDateOrNull(firstPu.getBirthday()))))
                    .append(add(firstPu.getBirthplaceCity()))
                    .append(add(firstPu.getBirthplaceRegion()))
                    .append(add(firstPu.getBirthplaceDistrict()))
                    .append(add(firstPu.getBirthplaceCountry()))
                    .append(add(firstPu.getDocSerial()))
                    .append(add(firstPu.getDocNumber()))
                    .append(add(StringDpuUtils.dateToString(StringDpuUtils.getDateOrNull(firstPu.getDocIssueDate()))))
                    .append(add(firstPu.getDocIssuedBy()))
                    .append(add(firstPu.getDocPersonalNumber()))
                    .append(add(firstPu.getPostalCode()))
                    .append(add(firstPu.getAddress()))
                    .append(add(firstPu.getWorkPhoneNumber()))
                    .append(add(firstPu.getHomePhoneNumber()))
                    .append(add(pack.getFormDate()))
                    .append(add(firstPu.getInsuranceNumber()))
                    .append(add(firstPu.getInsuranceLastName()))
                    .append(add(firstPu.getInsuranceFirstName()))
                    .append(add(firstPu.getInsuranceMiddleName()))
                    .append(add(StringDpuUtils.dateToString(StringDpuUtils.getDateOrNull(firstPu.getInsuranceIssuedDate()))))
                    .append("=>\n"));
        }

        return result.toString();
    }

    /**
     * Prefixes a value with "=". For example, "123" becomes "=123", while null, "" and "  " all
     * become "= ". The blank stays a space so that splitting on "=" with String.split, which drops
     * trailing empty strings, still yields every position up to the last field.
     */
    private String add(String data) {
        if (data == null || data.trim().length() == 0) {
            return "= ";
        }
        return "=" + data;
    }
}
