package by.telvavan.ssf.flk.service.exports.pu3;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.KeyValue;

public class PU3LineData {
    List<Integer> lines; // Основные данные, их расположение в файле
    List<KeyValue<Integer, Integer>> payments; // Данные из элементов pu3Payments, Key = Id элемента, Value = Расположение в файле
    List<KeyValue<Integer, Integer>> experience; // Данные из элементов pu3Experience, Key = Id элемента, Value = Расположение в файле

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
