/*
 * Turns a list of monthly payments into day sets grouped by tariff kind and by payment type, and
 * flags entries whose tariff has no match in a tariff directory. init is the entry point: it
 * resets all state, turns each money entry of each payment into a TariffEx, sorts them by start
 * date, gives each a date period, and files that period's days into daysTariff, daysPays and, when
 * unmatched, daysBadTariff. The getters then combine these sets by union, difference and
 * intersection, or reduce them to month numbers.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.ePayTypeValues;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTariffValues;
import by.telvavan.ssf.flk.domain.pack.pu3.referencebook.TariffWithPeriod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import lombok.Data;
import lombok.NonNull;

@Data
public class PaymentsDays {

    private Map<eTariffValues, Days> daysTariff = new TreeMap<>();
    private Map<ePayTypeValues, Days> daysPays = new HashMap<>();
    /**
     * Stays null until init finds a payment carrying money; isEmpty treats null and empty alike.
     */
    private List<TariffEx> tariffs;
    private Days daysBadTariff = new Days();
    private List<TariffEx> badTariffs;

    // ========================================== BadTariffs ==========================================
    private void setBadTariffMoneyFor(List<TariffWithPeriod> tariffDirectory, TariffEx tariffEx, @NonNull Days days) {
        if (badTariffs == null) badTariffs = new ArrayList<>();
        // A tariff counts as bad only when no directory entry both matches it for directory
        // purposes and has a period covering its period.
        if ((int) tariffDirectory.stream().filter(p -> p.getTariff().equalsForDirectory(tariffEx.getTariff())&&p.getPeriods().getPeriod(tariffEx.getPeriod())!=null).count() == 0) {
            badTariffs.add(tariffEx);
            addBadTariff(days);
        }
    }

    public void addBadTariff(Days days) {
        if (daysBadTariff == null) daysBadTariff = new Days();
        daysBadTariff.addAll(days);
    }
    // ========================================== BadTariffs ==========================================

    private void addPayments(Payments payments) {
        if (payments.getMoney()!=null) {
            if (tariffs == null) tariffs = new ArrayList<>();
            payments.getMoney().forEach(m -> tariffs.add(new TariffEx(payments.getYear(), payments.getMonth(), m)));
        }
    }

    public void add(TariffEx tariff, Days days) {
        // The payment type is derived from the entry's accrued and paid amounts, so the same days
        // land in one pay bucket and one tariff bucket.
        addPay(ePayTypeValues.getValue(tariff.getAccrueds(), tariff.getPays()), days);
        addTariff(tariff.getTariff().getTariffValue(), days);
    }

    public void addTariff(eTariffValues tariffValue, Days days) {
        // Merges into the existing set for this key, or starts a new one on first use.
        if (daysTariff.containsKey(tariffValue)) daysTariff.get(tariffValue).addAll(new Days(days));
        else daysTariff.put(tariffValue, new Days(days));
    }

    public void addPay(ePayTypeValues payType, Days days) {
        if (daysPays.containsKey(payType)) daysPays.get(payType).addAll(new Days(days));
        else daysPays.put(payType, new Days(days));
    }

    public void clear() {
        // Both maps become HashMaps here.
        daysTariff = new HashMap<>();
        daysPays = new HashMap<>();
        tariffs = null;
        daysBadTariff = new Days();
        badTariffs = null;
    }

    public void init(List<TariffWithPeriod> tariffDirectory, List<Payments> payments) {
        // Clearing first keeps repeated init calls from accumulating days of earlier runs.
        this.clear();

        if (!payments.isEmpty()) {
            payments.forEach(this::addPayments);
            // no payment carried money, so there are no tariffs to process
            if (this.tariffs == null) return;
            // Entries without dtar sort by the first day of their month.
            if (this.tariffs.size() > 1) this.tariffs.sort(Comparator.comparing(TariffEx::getDtarOrFirstDayOfMonth));

            // The list can still be empty when payments carried empty money collections.
            if (!this.tariffs.isEmpty()) {
                TariffEx preview = null;
                for (TariffEx current : this.tariffs) {
                    if (preview != null) {
                        // Two entries in the same month, or a December followed by a January, also
                        // fail this test; each then gets its own span up to its month end.
                        if (current.getMonth() != preview.getMonth() + 1) {
                            setDaysToTariff(tariffDirectory, preview);
                            setDaysToTariff(tariffDirectory, current);
                            // Resetting preview means current is not revisited as the next entry's
                            // predecessor, so it is never assigned a period twice.
                            preview = null;
                            continue;
                        } else {
                            // The period runs up to the day before the next entry starts. For
                            // example, a March entry without dtar followed by an April entry with
                            // dtar on the 10th covers March 1 through April 9; without a next dtar
                            // it ends on the last day of its month.
                            preview.setPeriod(new PeriodDates(preview.getDtarOrFirstDayOfMonth(), current.getDtar() == null ? Utils.getLastDayOfMonth(preview.getYear(), preview.getMonth()) : current.getDtar().minusDays(1)));
                            add(preview, new Days(preview.getPeriod()));
                            setBadTariffMoneyFor(tariffDirectory, preview, new Days(preview.getPeriod()));
                        }
                    }
                    preview = current;
                }
                // The last pending entry has no successor, so it spans to its month end.
                if (preview != null) {
                    setDaysToTariff(tariffDirectory, preview);
                }
            }
        }
    }

    private void setDaysToTariff(List<TariffWithPeriod> tariffDirectory, TariffEx current) {
        // The period starts at dtar or the first day of the month and ends on the last day of that
        // month.
        PeriodDates periodDates = new PeriodDates(current.getDtarOrFirstDayOfMonth(), Utils.getLastDayOfMonth(current.getYear(), current.getMonth()));
        current.setPeriod(periodDates);
        add(current, new Days(periodDates));
        setBadTariffMoneyFor(tariffDirectory, current, new Days(periodDates));
    }

    public Days getDaysPaysZero() {
        return getDaysPaysEx(ePayTypeValues.ZERO);
    }

    public Days getDaysPaysNotZero() {
        // Non-zero days are the union of the EQUAL and LESS pay buckets.
        return Days.getConcat(getDaysPaysEx(ePayTypeValues.EQUAL), getDaysPaysEx(ePayTypeValues.LESS));
    }

    public Days getDaysPaysEx(ePayTypeValues type) {
        // Returns a fresh empty Days when init found no tariffs or the key is absent.
        if (isEmpty()) return new Days();
        Days result = getDaysPays().get(type);
        return result==null ? new Days() : result;
    }

    public Days getDaysTariffEx(eTariffValues type) {
        if (isEmpty()) return new Days();
        Days result = getDaysTariff().get(type);
        return result==null ? new Days() : result;
    }

    public Days getDaysTariffSocial() {
        return getDaysTariffEx(eTariffValues.SOCIAL);
    }

    public Days getDaysTariffOthers() {
        return getDaysTariffEx(eTariffValues.OTHERS);
    }

    public Days getDaysTariffOnlySocial() {
        // Social days with every day that also carries another tariff removed.
        return isEmpty() ? new Days() : Days.getDifference(getDaysTariffSocial(), getDaysTariffOthers());
    }

    public boolean isEmpty() {
        return tariffs ==null || tariffs.isEmpty();
    }

    public Days getDaysPaySocial() {
        // Days under a social tariff on which something was actually paid.
        return Days.getCrossing(getDaysTariffSocial(), getDaysPaysNotZero());
    }

    public Days getDaysPayOthers() {
        return Days.getCrossing(getDaysTariffOthers(), getDaysPaysNotZero());
    }

    public TreeSet<Integer> getPaySocial() {
        return getDaysPaySocial().getMonths();
    }

    public TreeSet<Integer> getPayOthers() {
        return getDaysPayOthers().getMonths();
    }

    public TreeSet<Integer> getTariffSocial() {
        return getDaysTariffSocial().getMonths();
    }

    public TreeSet<Integer> getTariffOthers() {
        return getDaysTariffOthers().getMonths();
    }

    public TreeSet<Integer> getPayNotZero() {
        return getDaysPaysNotZero().getMonths();
    }

    /**
     * Months touched by any entry whose tariff was missing from the directory.
     */
    public TreeSet<Integer> getMonthsBadTariff() {
        return getDaysBadTariff().getMonths();
    }
}
