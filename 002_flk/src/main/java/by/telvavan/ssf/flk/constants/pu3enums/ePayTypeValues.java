/*
 * Classifies a payment amount against the accrued amount as a zero payment, equal, less, or ERROR
 * when the payment exceeds the accrued amount.
 */
package by.telvavan.ssf.flk.constants.pu3enums;

import java.math.BigDecimal;

public enum ePayTypeValues {
    ZERO, EQUAL, LESS, ERROR;

    public static ePayTypeValues getValue(BigDecimal accrued, BigDecimal payAmount) {
        // Checked first, so a zero payment yields ZERO even when accrued is also zero.
        if (payAmount.compareTo(BigDecimal.ZERO) == 0) {
            return ZERO;
        }
        switch (payAmount.compareTo(accrued)) {
            case -1 -> {
                return LESS;
            }
            case 0 -> {
                return EQUAL;
            }
            default -> {
                return ERROR;
            }
        }
    }
}
