/*
 * Accumulates the money amounts of payment records into seven running BigDecimal totals, each
 * starting at zero, and compares the summed accrued amounts against the summed paid amounts.
 * Callers feed it Payments records or other PaymentsValues through add, read the totals or the
 * comparison results, and call clear to reset before the next group.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;

@NoArgsConstructor
@Getter
public class PaymentsValues {
    /**
     * Each total starts at zero so that add and the sum getters work before any setter is called.
     */
    @Setter private BigDecimal payment = BigDecimal.ZERO;
    @Setter private BigDecimal aid = BigDecimal.ZERO;
    @Setter private BigDecimal accruedWorker = BigDecimal.ZERO;
    @Setter private BigDecimal accruedPension = BigDecimal.ZERO;
    @Setter private BigDecimal accruedSocial = BigDecimal.ZERO;
    @Setter private BigDecimal payWorker = BigDecimal.ZERO;
    @Setter private BigDecimal payPayer = BigDecimal.ZERO;

    /**
     * Adds each non-null amount of the record to its total, and a null amount leaves that total
     * unchanged. The record's paid-payer and paid-worker amounts go into payPayer and payWorker.
     */
    public void add(Payments payments) {
        payment = payments.getPayment() == null ? payment : payment.add(payments.getPayment());
        aid = payments.getAid() == null ? aid : aid.add(payments.getAid());
        accruedPension = payments.getAccruedPension() == null ? accruedPension : accruedPension.add(payments.getAccruedPension());
        accruedSocial = payments.getAccruedSocial() == null ? accruedSocial : accruedSocial.add(payments.getAccruedSocial());
        accruedWorker = payments.getAccruedWorker() == null ? accruedWorker : accruedWorker.add(payments.getAccruedWorker());
        payPayer = payments.getPaidPayer() == null ? payPayer : payPayer.add(payments.getPaidPayer());
        payWorker = payments.getPaidWorker() == null ? payWorker : payWorker.add(payments.getPaidWorker());
    }

    public BigDecimal getSumAccrueds() {
        return accruedWorker.add(accruedPension).add(accruedSocial);
    }

    public BigDecimal getSumPays() {
        return payWorker.add(payPayer);
    }

    public void clear() {
        payment = BigDecimal.ZERO;
        aid = BigDecimal.ZERO;
        accruedWorker = BigDecimal.ZERO;
        accruedPension = BigDecimal.ZERO;
        accruedSocial = BigDecimal.ZERO;
        payWorker = BigDecimal.ZERO;
        payPayer = BigDecimal.ZERO;
    }

    /**
     * True when accruals exceed payments. For example, accrued 100+20+5=125 against paid 100 gives
     * true.
     */
    public boolean isSumPaysLess() {
        return getSumAccrueds().compareTo(getSumPays()) > 0;
    }

    /**
     * compareTo ignores scale, so 125.0 and 125.00 count as equal here.
     */
    public boolean isSumPaysEqual() {
        return getSumAccrueds().compareTo(getSumPays()) == 0;
    }

    /**
     * Merges another accumulator's totals using the same null-skipping rule.
     */
    public void add(PaymentsValues arg) {
        payment = arg.getPayment() == null ? payment : payment.add(arg.getPayment());
        aid = arg.getAid() == null ? aid : aid.add(arg.getAid());
        accruedPension = arg.getAccruedPension() == null ? accruedPension : accruedPension.add(arg.getAccruedPension());
        accruedSocial = arg.getAccruedSocial() == null ? accruedSocial : accruedSocial.add(arg.getAccruedSocial());
        accruedWorker = arg.getAccruedWorker() == null ? accruedWorker : accruedWorker.add(arg.getAccruedWorker());
        payPayer = arg.getPayPayer() == null ? payPayer : payPayer.add(arg.getPayPayer());
        payWorker = arg.getPayWorker() == null ? payWorker : payWorker.add(arg.getPayWorker());
    }

    /**
     * Yields the same value as getSumAccrueds, because adding to a scale-zero zero keeps the
     * operands' larger scale.
     */
    public BigDecimal getAccrueds() {
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }

    /**
     * Gives the same total as getSumPays, built the same way.
     */
    public BigDecimal getPays() {
        return new BigDecimal(0).add(getPayWorker()).add(getPayPayer());
    }
}
