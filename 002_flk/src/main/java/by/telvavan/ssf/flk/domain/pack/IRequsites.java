/*
 * Default accessors over a record's values, requisite labels and field names, all addressed by the
 * 1-based position that getRequisite returns; out-of-range or failing lookups fall back to
 * "UNNAMED" or an empty string instead of throwing.
 */
package by.telvavan.ssf.flk.domain.pack;

import by.telvavan.ssf.flk.utils.ValidateUtils;

public interface IRequsites {
    Integer getRequisite();

    String[] getRequisites();

    String[] getValues();

    String getStructureName();

    String[] getFieldNames();

    default String getNameRequisite() {
        try {
            // Position 1 maps to index 0; a null, zero or too-large position throws inside the try
            // and yields "UNNAMED".
            return getRequisites()[getRequisite() - 1];
        } catch (Exception e) {
            return "UNNAMED";
        }
    }

    default String getValueRequisite() {
        return getValueRequisite(getRequisite());
    }

    default String getValueRequisite(int arg) {
        try {
            // A position past the end returns "" without indexing; position 0 or a null array
            // throws and is caught, which also gives "".
            return arg > getValues().length ? "" : getValues()[arg - 1];
        } catch (Exception e) {
            return "";
        }
    }

    default String getFieldName() {
        return getFieldName(getRequisite());
    }

    default String getFieldName(int arg) {
        try {
            return arg > getFieldNames().length ? "" : getFieldNames()[arg - 1];
        } catch (Exception e) {
            return "";
        }
    }

    default Integer getValueCount() {
        return ValidateUtils.getValuesCount(getValues());
    }

    default String getLastRequisite() {
        return ValidateUtils.getLastValue(getValues());
    }

    default boolean isDocBegin() {
        return ValidateUtils.isDocBegin(getValues());
    }

    default boolean isDocEnd() {
        return ValidateUtils.isDocEnd(getValues());
    }

    default String getListValues() {
        StringBuilder result = new StringBuilder();
        int i = 0;

        for (String arg : getValues()) {
            // Numbers each value from 01, so values a and b give the lines "01 - [a]" and "02 -
            // [b]".
            result.append(String.format("%02d", ++i)).append(" - [").append(arg).append("]\n");
        }

        return result.toString();
    }
}
