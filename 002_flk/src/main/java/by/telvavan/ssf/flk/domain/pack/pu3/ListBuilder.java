package by.telvavan.ssf.flk.domain.pack.pu3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Построитель списка целочисленных значений
 */
public class ListBuilder {
    private List<Integer> data = new ArrayList<>();

    /**
     * Добавить диапазон целочисленных значений (включая границы)
     * @param min начальное значение
     * @param max конечное значение
     * @return Список целочисленных значений в виде класса построителя
     */
    public ListBuilder addRange(Integer min, Integer max) {
        data.addAll(IntStream.rangeClosed(min, max).boxed().collect(Collectors.toList()));
        return this;
    }

    /**
     * Добавить целочисленные значения
     * @param numbers целочисленные значения
     * @return Список целочисленных значений в виде класса построителя
     */
    public ListBuilder add(Integer... numbers) {
        data.addAll(Arrays.asList(numbers));
        return this;
    }

    /**
     * Получить собранные значения
     * @return Целочисленные значения
     */
    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
