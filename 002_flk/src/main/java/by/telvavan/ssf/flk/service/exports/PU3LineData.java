/*
 * Holds line numbers together with payment and experience pairs of integers. Payments and
 * experience are created as empty ArrayLists on first get, so callers can add to them directly,
 * while lines has no default and stays null until set.
 */
package by.telvavan.ssf.flk.service.exports;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.KeyValue;

public class PU3LineData {

    List<Integer> lines;
    List<KeyValue<Integer, Integer>> payments;
    List<KeyValue<Integer, Integer>> experience;

    public List<Integer> getLines() {
        return lines;
    }

    public void setLines(List<Integer> lines) {
        this.lines = lines;
    }

    public List<KeyValue<Integer, Integer>> getPayments() {
        if (payments == null) {
            payments = new ArrayList<>();
        }
        return payments;
    }

    public List<KeyValue<Integer, Integer>> getExperience() {
        if (experience == null) {
            experience = new ArrayList<>();
        }
        return experience;
    }

}
