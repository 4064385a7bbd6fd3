package by.telvavan.ssf.flk.domain.pack.pu3.types;

import java.util.Arrays;
import java.util.TreeSet;

import lombok.Getter;
import lombok.NonNull;

/**
 * Построитель множества целых чисел (TreeSet<Integer>) и набор статических
 * операций над такими множествами.
 **/
@Getter
public class TreeSetBuilder {
    private TreeSet<Integer> data = new TreeSet<>();

    public TreeSetBuilder() {
    }

    public TreeSetBuilder(@NonNull int... args) {
        this.add(args);
    }

    public TreeSetBuilder(@NonNull TreeSet<Integer> args) {
        this.data = args;
    }

    /**
     * Статические методы класса
     **/

    // Получить пересечение множества с набором целых чисел
    public static TreeSet<Integer> getCrossing(@NonNull TreeSet<Integer> set, @NonNull Integer... args) {
        return TreeSetBuilder.getCrossing(set, new TreeSet<>(Arrays.asList(args)));
    }

    /**
     * Исключающее пересечение двух множеств:
     * arg1 + arg2 - (arg1 /\ arg2)
     **/
    public static TreeSet<Integer> getOutCrossing(@NonNull TreeSet<Integer> arg1, @NonNull TreeSet<Integer> arg2) {
        return getDifference(getConcat(arg1, arg2), getCrossing(arg1, arg2));  //получить разность множеств
    }

    // Получить TreeSet пересечений всех переданных TreeSet
    @SafeVarargs
    public static TreeSet<Integer> getCrossing(@NonNull final TreeSet<Integer> set, @NonNull final TreeSet<Integer>... args) {
        final TreeSet<Integer> result = new TreeSet<>(set);
        for (TreeSet<Integer> item : args) {
            result.retainAll(item);
        }
        return result;
    }

    // Есть ли пересечение всех указываемых множеств
    @SafeVarargs
    public static boolean isCrossing(@NonNull final TreeSet<Integer> set, @NonNull final TreeSet<Integer>... args) {
        return (!getCrossing(set, args).isEmpty());
    }

    // Из первого множества найти все не пересекающиеся элементы со всеми последующими и вернуть в виде множества
    @SafeVarargs
    public static TreeSet<Integer> getDifference(@NonNull TreeSet<Integer> set, @NonNull TreeSet<Integer>... args) {
        final TreeSet<Integer> result = new TreeSet<>(set);
        if (!set.isEmpty()) {
            for (TreeSet<Integer> item : args) {
                if (!item.isEmpty()) result.removeAll(item);
            }
        }
        return result;
    }

    // Из множества исключить перечисленные числа и вернуть результат в виде нового множества
    public static TreeSet<Integer> getDifference(@NonNull TreeSet<Integer> set, @NonNull Integer... args) {
        return getDifference(set, new TreeSet<>(Arrays.asList(args)));
    }

    // Получить объединение всех переданных множеств
    @SafeVarargs
    public static TreeSet<Integer> getConcat(@NonNull TreeSet<Integer>... args) {
        final TreeSet<Integer> result = new TreeSet<>();
        for (TreeSet<Integer> item : args) {
            if (!item.isEmpty()) result.addAll(item);
        }
        return result;
    }

    // Получить новое множество, добавив элементы к имеющимся
    public static TreeSet<Integer> getConcat(@NonNull TreeSet<Integer> set, @NonNull Integer... args) {
        final TreeSet<Integer> result = new TreeSet<>(set);
        result.addAll(Arrays.asList(args));
        return result;
    }

    // Исключить из множества элементы, перечисленные в параметре
    public static void exclude(@NonNull final TreeSet<Integer> set, @NonNull final Integer... args) {
        if (!set.isEmpty()) {
            for (Integer item : args) {
                set.remove(item);
            }
        }
    }

    // Включить в множество элементы, перечисленные в параметре
    public static void include(@NonNull TreeSet<Integer> set, @NonNull Integer... args) {
        set.addAll(Arrays.asList(args)); //слить два множества
    }

    // Вхождение в множество хотя бы одного числа из набора
    public static boolean isInclude(@NonNull TreeSet<Integer> set, @NonNull Integer... args) {
        return isInclude(set, new TreeSet<>(Arrays.asList(args)));
    }

    // Вхождение в множество хотя бы одного элемента другого множества
    public static boolean isInclude(@NonNull TreeSet<Integer> set, @NonNull TreeSet<Integer> args) {
        return (!getCrossing(set, args).isEmpty());
    }

    // Отсутствие в множестве всех перечисленных чисел
    public static boolean isNotInclude(@NonNull final TreeSet<Integer> set, @NonNull final Integer... args) {
        return (!isInclude(set, args));
    }

    // Полное вхождение в множество набора целых чисел
    @Deprecated
    public static boolean isIncludeAll(@NonNull final TreeSet<Integer> set, @NonNull final Integer... args) {
        return isIncludeAll(set, new TreeSet<>(Arrays.asList(args)));
    }

    // Полное вхождение в множество другого множества
    public static boolean isIncludeAll(@NonNull final TreeSet<Integer> set, @NonNull final TreeSet<Integer> args) {
        return (getCrossing(set, args).equals(args));
    }

    // Возвратить верхнюю часть множества, начиная с limit включительно
    public static TreeSet<Integer> getStartTrim(@NonNull TreeSet<Integer> set, @NonNull Integer limit) {
        return (TreeSet<Integer>) set.tailSet(limit);
    }

    // Возвратить нижнюю часть множества, строго меньше limit
    public static TreeSet<Integer> getEndTrim(@NonNull TreeSet<Integer> set, @NonNull Integer limit) {
        return (TreeSet<Integer>) set.headSet(limit);
    }

    // Обрезать множество по наибольшему элементу указанного множества
    public static TreeSet<Integer> getEndTrim(@NonNull TreeSet<Integer> set, @NonNull TreeSet<Integer> limit) {
        return TreeSetBuilder.getEndTrim(set, limit.last());
    }

    /**
     * Методы класса
     **/

    // Включить в множество диапазон целых чисел включительно
    public TreeSetBuilder addRange(int from, int to) {
        for (int i = from; i <= to; i++) {
            this.data.add(i);
        }
        return this;
    }

    // Включить в множество элементы из набора целых чисел
    public TreeSetBuilder add(@NonNull final int... args) {
        for (int item : args) this.data.add(item);
        return this;
    }

    // Включить в множество все элементы переданных TreeSet (union)
    public TreeSetBuilder add(@NonNull final TreeSet<Integer>... args) {
        for (TreeSet<Integer> item : args) this.data.addAll(item);
        return this;
    }

    // Условное добавление в TreeSet
    @Deprecated
    public TreeSetBuilder addElse(boolean condition, @NonNull final int... args) {
        if (condition) {
            for (int item : args) this.data.add(item);
        }
        return this;
    }

    // Убрать все, что не пересекается с TreeSet, заданными в параметре
    public TreeSetBuilder crossing(@NonNull final TreeSet<Integer>... args) {
        for (TreeSet<Integer> item : args) {
            this.data.retainAll(item);
        }
        return this;
    }

    // Исключить все значения, указанные в параметре
    public TreeSetBuilder remove(@NonNull Integer... args) {
        return remove(new TreeSet<>(Arrays.asList(args)));
    }

    // Исключить элементы, которые пересекаются с множествами, указанными в параметрах
    public TreeSetBuilder remove(@NonNull final TreeSet<Integer>... args) {
        if (args != null) {
            for (TreeSet<Integer> item : args) {
                if (!item.isEmpty()) this.data.removeAll(item);
            }
        }
        return this;
    }

    // Полное соответствие с указанным в параметре множеством
    public boolean equals(@NonNull TreeSet<Integer> arg) {
        return (this.data.equals(arg));
    }

    // Пусто ли множество
    public boolean isEmpty() {
        return this.data.isEmpty();
    }

    // Есть ли в множестве элементы
    public boolean isNotEmpty() {
        return !this.isEmpty();
    }

}
