/*
 * Accumulates running totals of seven money amounts (payment, aid, three accrued amounts and two
 * paid amounts), each starting at zero. Values come either from a Payments record or from another
 * PaymentsValues, and a null source value is skipped so that total stays as it was. The derived
 * sums combine the three accrued totals and the two paid totals, and isSumPaysLess compares those
 * two sums. clear puts every total back to zero so one instance can be reused for another group.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.models.pack.pu3.Payments;

import java.math.BigDecimal;

import static java.math.BigDecimal.ZERO;

/**
 * используется для суммирования выплат и начислений
 *  */
public class PaymentsValues  {
    private BigDecimal payment    = ZERO;
    private BigDecimal aid        = ZERO;
    private BigDecimal accruedWorker   = ZERO;
    private BigDecimal accruedPension  = ZERO;
    private BigDecimal accruedSocial   = ZERO;
    private BigDecimal payWorker  = ZERO;
    private BigDecimal payPayer  = ZERO;

    /**
     * BigDecimal is immutable, so each add returns a new value that is stored back in the field.
     * For example, payWorker 10.00 plus getPaidWorker 2.50 gives 12.50. Aid is taken from
     * getSoc1OrZero, not from a plain getter.
     */
    public void add(Payments p){
        payment   =  p.getVip() == null ? payment : payment.add(p.getVip());
        aid       =  p.getSoc1OrZero() == null ? aid : aid.add(p.getSoc1OrZero());
        accruedPension = p.getAccruedPension() == null ? accruedPension : accruedPension.add(p.getAccruedPension());
        accruedSocial  = p.getAccruedSocial()  == null ? accruedSocial : accruedSocial.add(p.getAccruedSocial());
        accruedWorker  = p.getAccruedWorker()  == null ? accruedWorker : accruedWorker.add(p.getAccruedWorker());
        payPayer  = p.getPaidPayer()  == null ? payPayer : payPayer.add(p.getPaidPayer());
        payWorker = p.getPaidWorker() == null ? payWorker : payWorker.add(p.getPaidWorker());
    }

    /**
     * For accrued totals of worker 100, pension 50 and social 20, the result is 170.
     */
    public BigDecimal getSumAccrueds() {
        return accruedWorker.add(accruedPension).add(accruedSocial);
    }

    public  BigDecimal   getSumPays() {
        return payWorker.add(payPayer);
    }

    public void clear(){
        payment       = ZERO;
        aid           = ZERO;
        accruedWorker = ZERO;
        accruedPension= ZERO;
        accruedSocial = ZERO;
        payWorker     = ZERO;
        payPayer      = ZERO;
    }

    /**
     * Returns true only when the accrued sum is strictly greater than the paid sum. compareTo
     * ignores scale, so 170 against 170.00 returns false.
     */
    public boolean isSumPaysLess(){
        return getSumAccrueds().compareTo(getSumPays()) > 0;
    }

    /**
     * Merges another accumulator field by field, which lets partial totals be rolled up into this
     * one. A null field in the argument leaves the matching total unchanged.
     */
    public void add(PaymentsValues arg){
        payment   = arg.getPayment()==null ? payment : payment.add(arg.getPayment());
        aid       = arg.getAid()==null? aid: aid.add(arg.getAid());
        accruedPension = arg.getAccruedPension()==null? accruedPension: accruedPension.add(arg.getAccruedPension());
        accruedSocial  = arg.getAccruedSocial()==null? accruedSocial: accruedSocial.add(arg.getAccruedSocial());
        accruedWorker  = arg.getAccruedWorker()==null? accruedWorker: accruedWorker.add(arg.getAccruedWorker());
        payPayer  =  arg.getPayPayer()==null? payPayer:payPayer.add(arg.getPayPayer());
        payWorker =  arg.getPayWorker()==null? payWorker:payWorker.add(arg.getPayWorker());
    }

    /**
     * Adds the three accrued totals onto a fresh zero. The value is the same as getSumAccrueds,
     * with only the order of the additions differing.
     */
    public BigDecimal getAccrueds(){
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }

    public BigDecimal getPays(){
        return new BigDecimal(0).add(getPayWorker()).add(getPayPayer());
    }

    public BigDecimal getPayment() {
        return this.payment;
    }

    public BigDecimal getAid() {
        return this.aid;
    }

    public BigDecimal getAccruedWorker() {
        return this.accruedWorker;
    }

    public BigDecimal getAccruedPension() {
        return this.accruedPension;
    }

    public BigDecimal getAccruedSocial() {
        return this.accruedSocial;
    }

    public BigDecimal getPayWorker() {
        return this.payWorker;
    }

    public BigDecimal getPayPayer() {
        return this.payPayer;
    }

    /**
     * Each setter replaces a total outright instead of adding to it.
     */
    public void setPayment(final BigDecimal payment) {
        this.payment = payment;
    }

    public void setAid(final BigDecimal aid) {
        this.aid = aid;
    }

    public void setAccruedWorker(final BigDecimal accruedWorker) {
        this.accruedWorker = accruedWorker;
    }

    public void setAccruedPension(final BigDecimal accruedPension) {
        this.accruedPension = accruedPension;
    }

    public void setAccruedSocial(final BigDecimal accruedSocial) {
        this.accruedSocial = accruedSocial;
    }

    public void setPayWorker(final BigDecimal payWorker) {
        this.payWorker = payWorker;
    }

    public void setPayPayer(final BigDecimal payPayer) {
        this.payPayer = payPayer;
    }
}
