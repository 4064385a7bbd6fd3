/*
 * Package of PU3 records whose grand total folds each record's total into one accumulator.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.types.PaymentsValues;

public class PU3Pack extends AbstractPackage<PU3> {

    public PaymentsValues getTotalSum(){
        // With no records, the fresh accumulator is returned unchanged.
        PaymentsValues result = new PaymentsValues();
        for (PU3 pu3: this.getData()) {
            result.add(pu3.getTotalSum());
        }
        return result;
    }
}
