package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.ePayment;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eSocialPayment;

import java.math.BigDecimal;
import java.util.TreeSet;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * Класс содержит инфу по месяцам (сгруппированную по видам)
 */
@Data
@Slf4j
public class PaymentsMonths implements Utils {

    /**
     * Ascending order of months follows from TreeSet. All month sets below share this ordering.
     */
    private TreeSet<Integer> months;            // Список заполненных месяцев

    private TypValue payment;
    private TypValue payment2;
    private TypValue payment3;
    private TypValue payment4;
    private TypValue payment5;

    private TypValue soc1;
    private TypValue soc2;
    private TypValue soc3;

    private TypeGroup accrueds;              // Начисленные взносы
    private TypValue payWorker;              // Работник
    private TypValue payPayer;               // Плательщик

    private TreeSet<Integer> payIsEqually;                  // Уплаченные взносы равны начисленным
    private TreeSet<Integer> payIsLess;                     // Уплаченные взносы меньше начисленных

    private PaymentsValues totalSum;  // Общие суммы
    private TreeSet<Integer> badMonths;                     // Список тех месяцев, которые указаны но не заполнены

    public PaymentsMonths() {
        this.months = new TreeSet<>();
        this.payment = new TypValue();
        this.payment2 = new TypValue();
        this.payment3 = new TypValue();
        this.payment4 = new TypValue();
        this.payment5 = new TypValue();

        this.soc1 = new TypValue();
        this.soc2 = new TypValue();
        this.soc3 = new TypValue();

        this.accrueds = new TypeGroup();
        this.payWorker = new TypValue();
        this.payPayer = new TypValue();

        this.payIsEqually = new TreeSet<>();
        this.payIsLess = new TreeSet<>();

        this.totalSum = new PaymentsValues();
        this.badMonths = new TreeSet<>();
    }

    /** Очистить данные */
    public void clear() {
        this.months.clear();
        this.payment.clear();
        this.payment2.clear();
        this.payment3.clear();
        this.payment4.clear();
        this.payment5.clear();

        this.soc1.clear();
        this.soc2.clear();
        this.soc3.clear();

        this.accrueds.clear();
        this.payWorker.clear();
        this.payPayer.clear();

        this.payIsEqually.clear();
        this.payIsLess.clear();

        this.totalSum.clear();
        this.badMonths.clear();
    }

    /**
     * Инициализировать данные
     * @param pu3 Пакет
     */
    public void init(PU3 pu3) {
        // Rebuilds everything from scratch, so calling init again does not accumulate data from an
        // earlier call.
        this.clear();
        for(Payments payment: pu3.getPayments()) {
            // Each row of the package is changed in place before it is added: it gets the package
            // year, its total is cleaned and its money is reinitialised.
            payment.setYear(pu3.getYear());
            payment.getTotal().cleanData();
            payment.initMoney();
            this.add(pu3, payment);
        }
    }

    /**
     * Добавить данные
     * @param pu3 Пакет
     * @param arg Строка по выплате и начислению
     */
    public void add(PU3 pu3, Payments arg) {
        // Months are recorded only for non-empty rows with a valid month. Empty rows can only end
        // up in badMonths.
        try {
            if (arg.isNotEmpty()) {
                if (arg.isMonthValid()) {   // Необходимо проверить на валидность строки с указанием месяца

                    // months is a set, so several rows for the same month appear once here.
                    // totalSum still receives every row.
                    this.months.add(arg.getMonth());
                    this.totalSum.add(arg);

                    // Выплаты
                    this.payment.setData( arg.getPayment(ePayment.VIP1), arg.getMonth() );
                    this.payment2.setData( arg.getPayment(ePayment.VIP2), arg.getMonth() );
                    this.payment3.setData( arg.getPayment(ePayment.VIP3), arg.getMonth() );
                    this.payment4.setData( arg.getPayment(ePayment.VIP4), arg.getMonth() );

                    // Пособия
                    this.soc1.setData( arg.getAid(eSocialPayment.SICK_LEAVE), arg.getMonth() );
                    this.soc2.setData( arg.getAid(eSocialPayment.CHILD_BIRTH), arg.getMonth() );
                    this.soc3.setData( arg.getAid(eSocialPayment.DAY_OFF), arg.getMonth() );

                    // Начисленные сборы
                    this.accrueds.getWorker().setData( arg.getAccruedWorker(), arg.getMonth() );
                    this.accrueds.getPension().setData( arg.getAccruedPension(), arg.getMonth() );
                    this.accrueds.getSocial().setData( arg.getAccruedSocial(), arg.getMonth() );

                    // Уплаченные сборы
                    this.payWorker.setData( arg.getPaidWorker(), arg.getMonth() );
                    this.payPayer.setData( arg.getPaidPayer(), arg.getMonth() );

                    // For an invalid package the per-type month sets are still filled, but the
                    // paid-versus-accrued comparison below is skipped. payIsEqually and payIsLess
                    // then stay empty for its rows.
                    if (!pu3.isValid()) return;

                    BigDecimal paySum = arg.getPays();

                    // Paid and accrued sums are compared only for rows whose payment plus all aids
                    // is non-zero. BigDecimal.compareTo ignores scale, so 10.0 and 10.00 count as
                    // equal.
                    if (arg.getPayment().add(arg.getAidAll()).compareTo(BigDecimal.ZERO) != 0) {
                        // BigDecimal.compareTo returns only -1, 0 or 1. A row where more was paid
                        // than accrued (1) is recorded in neither set.
                        switch (paySum.compareTo(arg.getAccrueds())) {
                            case 0:
                                this.payIsEqually.add(arg.getMonth());
                                break;

                            case -1:
                                this.payIsLess.add(arg.getMonth());
                                break;

                        } // switch
                    } else {  // if
                        if (arg.isMoneyZero()) {

                        } // if
                    } // else

                } // if

            } else {
                // A row counts as a bad month only when it is empty or has no money and its month
                // is still valid. An empty row with an invalid month is dropped without a trace.
                if (arg.getMoney()==null || arg.isEmpty()) {
                    if (arg.isMonthValid())
                        this.badMonths.add(arg.getMonth());
                }
            } // else

        } catch (Exception e) {
            // Only the message is logged and the method returns normally. Sets already updated for
            // this row before the exception keep their entries.
            log.error("add >>> Exception: "+e.getMessage());
        } // catch
    }

    /**
     * Возвращает информацию по всему классу
     * @return Строка
     */
    public String getInfo() {
        StringBuilder result = new StringBuilder();

        result.append('\n');
        result.append("Список всех заполненых строк НЧСЛ : ").append(this.months).append('\n');
        result.append("Выплаты: ").append(this.payment).append('\n');
        result.append("Пособия: ").append(this.soc1).append('\n');

        result.append("Начисленных страховых взносов: ").append(this.accrueds).append('\n');
        result.append("Уплаченных страховых взносов: работником: ").append(this.payWorker).append('\n');
        result.append("Уплаченных страховых взносов: плательщиком: ").append(this.payPayer).append('\n');
        result.append("Уплаченных страховых взносов равны выплатам: ").append(this.payIsEqually).append('\n');
        result.append("Уплаченных страховых взносов маньше выплатам: ").append(this.payIsLess).append('\n');
        result.append("Список плохих месяцев: ").append(this.badMonths);

        return result.toString();
    }

    //region -- выборки --
    /** Возвращает список выплат с нулевыми значениями */
    public TreeSet<Integer> getPaymentZero() {
        return this.payment.getZero();
    }

    /** Возвращает список выплат с ненулевыми значениями */
    public TreeSet<Integer> getPaymentNotZero() {
        return this.payment.getNotZero();
    }

    /** Возвращает список пособий с ненулевыми значениями */
    public TreeSet<Integer> getAidAllNotZero() {
        return TreeSetBuilder.getConcat(this.soc1.getNotZero(), this.soc2.getNotZero(), this.soc3.getNotZero());
    }

    /** Возвращает список пособий с нулевыми значениями */
    public TreeSet<Integer> getAidAllZero() {
        return TreeSetBuilder.getCrossing(this.soc1.getZero(), this.soc2.getZero(), this.soc3.getZero());
    }

    /** Возвращает список выплат и пособий со значениями */
    public TreeSet<Integer> getPaymentWithAidValue() {
        return TreeSetBuilder.getConcat(this.payment.getValue(), this.soc1.getValue());
    }

    /** Возвращает список выплат и пособий с НЕнулевыми значениями */
    public TreeSet<Integer> getPaymentWithAidNotZero() {
        return TreeSetBuilder.getConcat(this.payment.getNotZero(), this.soc1.getNotZero());
    }

    /** Возвращает список выплат и пособий с НЕнулевыми значениями */
    public TreeSet<Integer> getPaymentWithAidAllNotZero() {
        return TreeSetBuilder.getConcat(this.payment.getNotZero(), getAidAllNotZero());
    }

    /** Возвращает список строк в которых нулевые выплаты и нулевые пособия */
    public TreeSet<Integer> getPaymentWithAidAllZero() {
        return TreeSetBuilder.getCrossing(this.payment.getZero(), getAidAllZero());
    }

    /** Возвращает список строк в которых нулевые выплаты и нулевые сборы */
    public TreeSet<Integer> getPaymentWithPaysZero() {
        return TreeSetBuilder.getCrossing(this.payment.getZero(), getPaysZero());
    }

    /** Возвращает список строк в которых ненулевые начисления */
    public TreeSet<Integer> getAccruesNotZero() {
        return this.accrueds.getNotZero();
    }

    /** Возвращает список строк в которых нулевые начисления */
    public TreeSet<Integer> getAccruesZero() {
        return this.accrueds.getZero();
    }

    /** Возвращает список строк в которых ненулевые начисления плюс ненулевые пособия по б/л */
    public TreeSet<Integer> getAccruesWithAidNotZero() {
        return TreeSetBuilder.getConcat(this.accrueds.getNotZero(), this.soc1.getNotZero());
    }

    /** Возвращает список строк в которых ненулевые сборы */
    public TreeSet<Integer> getPaysNotZero() {
        return TreeSetBuilder.getConcat(this.payWorker.getNotZero(),
                                        this.payPayer.getNotZero());
    }

    /** Возвращает список строк в которых нулевые сборы */
    public TreeSet<Integer> getPaysZero() {
        return TreeSetBuilder.getCrossing(this.payWorker.getZero(),
                                          this.payPayer.getZero());
    }
    //endregion

    //region -- информация по данным --
    /**
     * Проверка на то, что пустой массив
     * @return Да/Нет
     */
    public boolean isEmpty() {
        // Emptiness is judged only by months, so a package whose rows all went to badMonths still
        // counts as empty.
        return this.months.isEmpty();
    }

    /**
     * Проверка на то, что не пустой массив
     * @return Да/Нет
     */
    public boolean isNotEmpty() {
        return !this.isEmpty();
    }

    /**
     * Если все нулевые выплаты
     * @return true - да все нулевые
     **/
    public boolean isPaymentEmpty() {
        // True when no row has been added at all, or when no month has a non-zero VIP1 payment.
        return this.isEmpty() || getPayment().getNotZero().isEmpty();
    }

    /**
     * Если все нулевые выплаты + пособия
     * @return true - да все нулевые
     **/
    public boolean isPaymentWithAidAllEmpty() {
        // True when no row has been added, or when no month has a non-zero payment or any non-zero
        // aid.
        return this.isEmpty() || getPaymentWithAidAllNotZero().isEmpty();
    }
    //endregion

    // ################################################################################
    @Data
    public static class TypeGroup {

        private TypValue worker;
        private TypValue pension;
        private TypValue social;

        public TypeGroup() {
            this.worker = new TypValue();
            this.pension = new TypValue();
            this.social = new TypValue();
        }

        /** Возвращает список месяцев с ненулевыми данными */
        public TreeSet<Integer> getNotZero() {
            // A month is non-zero for the group if any of the three accrual kinds is non-zero
            // there.
            return TreeSetBuilder.getConcat(this.worker.getNotZero(),
                                            this.pension.getNotZero(),
                                            this.social.getNotZero());
        }

        /** Возвращает список месяцев с нулевыми данными */
        public TreeSet<Integer> getZero() {
            // A month is zero for the group only if it is zero in worker, pension and social
            // alike.
            return TreeSetBuilder.getCrossing(this.worker.getZero(),
                                              this.pension.getZero(),
                                              this.social.getZero());
        }

        /** Очистить данные */
        public void clear() {
            this.worker.clear();
            this.pension.clear();
            this.social.clear();
        }

    }

    @Data
    public static class TypValue {

        private TreeSet<Integer> notZero;
        private TreeSet<Integer> zero;

        public TypValue() {
            this.notZero = new TreeSet<>();
            this.zero = new TreeSet<>();
        }

        /**
         * Заносит данные по выплате в список, отсортированный по возрастанию
         * @param arg Значение
         * @param month Значение месяца
         */
        public void setData(BigDecimal arg, Integer month) {
            if (arg!=null && month!=null) {
                if (arg.compareTo(BigDecimal.ZERO)==0) {
                    if (!this.getNotZero().contains(month))
                        this.getZero().add(month);
                } else {
                    // A non-zero value moves the month out of zero, which keeps the two sets
                    // disjoint when a zero row came first.
                    this.getZero().remove(month);
                    this.getNotZero().add(month);
                }
            }
        }

        /** Возвращает список месяцев с любыми данными
         * @return TreeSet<Integer>
         */
        public TreeSet<Integer> getValue() {
            return TreeSetBuilder.getConcat(this.notZero,
                                            this.zero);
        }

        /** Очистить данные */
        public void clear() {
            this.notZero.clear();
            this.zero.clear();
        }

    }

}
