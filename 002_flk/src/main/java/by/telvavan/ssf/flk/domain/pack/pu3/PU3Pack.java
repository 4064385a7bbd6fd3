/*
 * Package of PU3 records whose total is built by adding each record's total sum into one
 * PaymentsValues.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.pu3.types.PaymentsValues;

public class PU3Pack extends AbstractPackage<PU3> {

    public PaymentsValues getTotalSum() {
        // With no records, this freshly built value is returned unchanged.
        PaymentsValues result = new PaymentsValues();
        for (PU3 pu3 : getData()) {
            result.add(pu3.getTotalSum());
        }
        return result;
    }
}
