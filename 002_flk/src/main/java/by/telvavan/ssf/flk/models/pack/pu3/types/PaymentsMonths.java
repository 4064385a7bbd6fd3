/*
 * Sorts the month numbers of a PU3 package's payment lines into sets by whether each amount column
 * is zero or non-zero, so that later checks can ask which months carry payments, aids, accruals or
 * paid contributions. init clears all state and feeds every line of the package through add, which
 * updates the shared sets and the running totalSum. The derived getters then join these sets
 * through TreeSetBuilder.getConcat for non-zero months and TreeSetBuilder.getCrossing for zero
 * months. All collections are mutable and live in the instance, so one object must not be filled
 * from two packages without clear or init in between.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;

import java.math.BigDecimal;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PaymentsMonths {

	private static final Logger log = LoggerFactory.getLogger(PaymentsMonths.class);

	@NoArgsConstructor
	@EqualsAndHashCode
	@ToString
	public static class TypValue {
		@Getter
		@Setter
		private TreeSet<Integer> notZero = new TreeSet<>();

		@Getter
		@Setter
		private TreeSet<Integer> zero = new TreeSet<>();

		/**
		 * Null values or months are ignored. A month is never in both sets, and a non-zero value
		 * wins whatever the order: zero then 5 for month 3 leaves notZero {3} and zero {}, and 5
		 * then zero gives the same result.
		 */
		public void setData(final BigDecimal value, final Integer month) {
			if (value != null && month != null) {
				if (value.compareTo(BigDecimal.ZERO) == 0) {
					if (!this.getNotZero().contains(month))
						this.getZero().add(month);
				} else {
					this.getZero().remove(month);
					this.getNotZero().add(month);
				}
			}
		}

		public Set<Integer> getValue() {
			return TreeSetBuilder.getConcat(this.notZero, this.zero);
		}

		public void clear() {
			this.notZero.clear();
			this.zero.clear();
		}
	}

	@NoArgsConstructor
	@EqualsAndHashCode
	@ToString
	public static class TypeGroup {

		@Getter
		@Setter
		private TypValue worker = new TypValue();

		@Getter
		@Setter
		private TypValue pension = new TypValue();

		@Getter
		@Setter
		private TypValue social = new TypValue();

		/**
		 * A group with three columns takes its non-zero months through getConcat and its zero
		 * months through getCrossing, the same pairing the outer getters use for aids and paid
		 * contributions.
		 */
		public Set<Integer> getNotZero() {
			return TreeSetBuilder.getConcat(this.worker.getNotZero(), this.pension.getNotZero(),
					this.social.getNotZero());
		}

		public Set<Integer> getZero() {
			return TreeSetBuilder.getCrossing(this.worker.getZero(), this.pension.getZero(), this.social.getZero());
		}

		public void clear() {
			this.worker.clear();
			this.pension.clear();
			this.social.clear();
		}
	}

	/**
	 * Holds each month of a line that passed the filled and month-valid checks in add; isEmpty and
	 * the two isPayment...Empty checks depend on it.
	 */
	private TreeSet<Integer> months = new TreeSet<>();

	@Getter
	@Setter
	private TypValue payment = new TypValue();

	@Getter
	@Setter
	private TypValue payment2 = new TypValue();

	@Getter
	@Setter
	private TypValue payment3 = new TypValue();

	@Getter
	@Setter
	private TypValue payment4 = new TypValue();

	@Getter
	@Setter
	private TypValue payment5 = new TypValue();

	@Getter
	@Setter
	private TypValue soc1 = new TypValue();

	@Getter
	@Setter
	private TypValue soc2 = new TypValue();

	@Getter
	@Setter
	private TypValue soc3 = new TypValue();

	@Getter
	@Setter
	private TypeGroup accrueds = new TypeGroup();

	@Getter
	@Setter
	private TypValue payWorker = new TypValue();

	@Getter
	@Setter
	private TypValue payPayer = new TypValue();

	@Getter
	@Setter
	private TreeSet<Integer> payIsEqually = new TreeSet<>();

	@Getter
	@Setter
	private TreeSet<Integer> payIsLess = new TreeSet<>();

	@Getter
	@Setter
	private PaymentsValues totalSum = new PaymentsValues();

	@Getter
	@Setter
	private TreeSet<Integer> badMonths = new TreeSet<>();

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
	 * The package year is copied onto each line before add sees it, and clear runs first so months
	 * from an earlier package do not carry over.
	 */
	public void init(final PU3 pu3) {
		this.clear();
		for (final Payments payment : pu3.getPayments()) {
			payment.setYear(pu3.getYear());
			this.add(pu3, payment);
		}
	}

	/**
	 * Any exception is only logged, so a line that fails halfway keeps whatever sets were already
	 * updated before the failure.
	 */
	public void add(final PU3 pu3, final Payments payments) {
		try {
			if (payments.isNotEmpty()) {
				if (!payments.isMonthValid()) {
					// Date is out of period.
					return;
				}
				this.months.add(payments.getMonth());

				this.totalSum.add(payments);

				this.payment.setData(payments.getVip(), payments.getMonth());
				this.payment2.setData(payments.getVip2(), payments.getMonth());
				this.payment3.setData(payments.getVip3(), payments.getMonth());
				this.payment4.setData(payments.getVip4(), payments.getMonth());

				this.soc1.setData(payments.getSoc1OrZero(), payments.getMonth());
				this.soc2.setData(payments.getSoc2OrZero(), payments.getMonth());
				this.soc3.setData(payments.getSoc3OrZero(), payments.getMonth());

				this.accrueds.getWorker().setData(payments.getAccruedWorker(), payments.getMonth());
				this.accrueds.getPension().setData(payments.getAccruedPension(), payments.getMonth());
				this.accrueds.getSocial().setData(payments.getAccruedSocial(), payments.getMonth());

				this.payWorker.setData(payments.getPaidWorker(), payments.getMonth());
				this.payPayer.setData(payments.getPaidPayer(), payments.getMonth());

				// Lines from an invalid package still fill the zero and non-zero sets and
				// totalSum, but they never reach payIsLess or payIsEqually.
				if (!pu3.isValid()) {
					// The input package is broken.
					return;
				}

				final BigDecimal paySum = payments.getPays();
				// Only months whose payment plus all aids is non-zero are compared.
				// BigDecimal.compareTo returns -1, 0 or 1, so paid 90 against accrued 100 gives -1
				// and the month goes to payIsLess, while paid above accrued falls to default and
				// is recorded nowhere.
				if (payments.getVip().add(payments.getAidAll()).compareTo(BigDecimal.ZERO) != 0) {
					switch (paySum.compareTo(payments.getAccrueds())) {
					case -1:
						this.payIsLess.add(payments.getMonth());
						break;
					case 0:
						this.payIsEqually.add(payments.getMonth());
						break;
					default:
						break;
					}
				}
			} else {
				// Here isNotEmpty is false. A line that still has money and is not reported empty
				// is skipped without being counted as a bad month.
				if (payments.getMoney() != null && !payments.isEmpty()) {
					// A input line is not empty. Its money isn't null.
					// The line contains bad value.
					return;
				}
				if (!payments.isMonthValid()) {
					// Date is out of period.
					return;
				}
				// Only unfilled lines with a valid month reach badMonths.
				this.badMonths.add(payments.getMonth());
			}
		} catch (final Exception e) {
			PaymentsMonths.log.error("add >>> Exception: " + e.getMessage());
		}
	}

	/**
	 * Builds a multi-line text of the main sets. It shows payment and soc1 only, not the other
	 * payment or aid columns.
	 */
	public String getInfo() {
		return new StringBuilder()
				.append("\nСписок всех заполненых строк НЧСЛ : ").append(this.months).append('\n')
				.append("Выплаты: ").append(this.payment).append('\n')
				.append("Пособия: ").append(this.soc1).append('\n')
				.append("Начисленных страховых взносов: ").append(this.accrueds).append('\n')
				.append("Уплаченных страховых взносов: работником: ").append(this.payWorker).append('\n')
				.append("Уплаченных страховых взносов: плательщиком: ").append(this.payPayer).append('\n')
				.append("Уплаченных страховых взносов равны выплатам: ").append(this.payIsEqually).append('\n')
				.append("Уплаченных страховых взносов маньше выплатам: ").append(this.payIsLess).append('\n')
				.append("Список плохих месяцев: ").append(this.badMonths)
				.toString();
	}

	public Set<Integer> getPaymentZero() {
		return this.payment.getZero();
	}

	public Set<Integer> getPaymentNotZero() {
		return this.payment.getNotZero();
	}

	public Set<Integer> getAidAllNotZero() {
		return TreeSetBuilder.getConcat(this.soc1.getNotZero(), this.soc2.getNotZero(), this.soc3.getNotZero());
	}

	public Set<Integer> getAidAllZero() {
		return TreeSetBuilder.getCrossing(this.soc1.getZero(), this.soc2.getZero(), this.soc3.getZero());
	}

	/**
	 * Only soc1 is joined here, while the ...AidAll... getters below use soc1, soc2 and soc3.
	 */
	public Set<Integer> getPaymentWithAidValue() {
		return TreeSetBuilder.getConcat(this.payment.getValue(), this.soc1.getValue());
	}

	public Set<Integer> getPaymentWithAidNotZero() {
		return TreeSetBuilder.getConcat(this.payment.getNotZero(), this.soc1.getNotZero());
	}

	public Set<Integer> getPaymentWithAidAllNotZero() {
		return TreeSetBuilder.getConcat(this.payment.getNotZero(), this.getAidAllNotZero());
	}

	public Set<Integer> getPaymentWithAidAllZero() {
		return TreeSetBuilder.getCrossing(this.payment.getZero(), this.getAidAllZero());
	}

	public Set<Integer> getAccruesNotZero() {
		return this.accrueds.getNotZero();
	}

	public Set<Integer> getAccruesZero() {
		return this.accrueds.getZero();
	}

	public Set<Integer> getAccruesWithAidNotZero() {
		return TreeSetBuilder.getConcat(this.accrueds.getNotZero(), this.soc1.getNotZero());
	}

	public Set<Integer> getPaysNotZero() {
		return TreeSetBuilder.getConcat(this.payWorker.getNotZero(), this.payPayer.getNotZero());
	}

	public Set<Integer> getPaysZero() {
		return TreeSetBuilder.getCrossing(this.payWorker.getZero(), this.payPayer.getZero());
	}

	public boolean isEmpty() {
		return this.months.isEmpty();
	}

	public boolean isNotEmpty() {
		return !this.isEmpty();
	}

	/**
	 * Returns true either when no line was accepted or when no month has a non-zero payment value,
	 * for example when months {1,2} both had payment zero.
	 */
	public boolean isPaymentEmpty() {
		return this.isEmpty() || this.getPayment().getNotZero().isEmpty();
	}

	public boolean isPaymentWithAidAllEmpty() {
		return this.isEmpty() || this.getPaymentWithAidAllNotZero().isEmpty();
	}
}
