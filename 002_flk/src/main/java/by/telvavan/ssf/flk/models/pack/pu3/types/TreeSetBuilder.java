/*
 * Wraps a set of Integer ids for fluent building through add, addRange, crossing and remove, and
 * offers static set operations. The static getCrossing, getDifference, getConcat and getEndTrim
 * copy their first set into a new TreeSet and leave their inputs unchanged, whereas exclude and
 * include change the set passed in. Sets created here are TreeSets, so their elements stay sorted
 * and adding a null element throws NullPointerException.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.NonNull;

import org.apache.commons.collections4.CollectionUtils;

public class TreeSetBuilder {
    private final Set<Integer> data;

    public TreeSetBuilder(){
        this.data = new TreeSet<>();
    }

    public TreeSetBuilder(Integer...args) {
        this.data = new TreeSet<>(Arrays.asList(args));
    }

    public TreeSetBuilder(@NonNull Set<Integer> args) {
        // Stores the given set itself, not a copy, so the caller sees changes made by the builder,
        // and this set need not be sorted.
        this.data = args;
    }

    public TreeSetBuilder(@NonNull List<Integer> args) {
        this.data = new TreeSet<>(args) ;
    }

    @SafeVarargs
    public static Set<Integer> getCrossing(@NonNull Set<Integer> set,@NonNull Collection<Integer>... args){
        // Intersection: {1,2,3} with {2,3,4} and {3,5} gives {3}, and with no args the result is a
        // plain copy.
        Set<Integer> result = new TreeSet<>(set);
        for(Collection<Integer> arg:args){
            result.retainAll(arg);
        }
        return result;
    }

    @SafeVarargs
    public static TreeSet<Integer> getDifference(@NonNull Set<Integer> set, @NonNull Set<Integer>... args){
        TreeSet<Integer> result = new TreeSet<>(set);
        // Empty args are skipped, and an empty set gives an empty copy.
        if(!set.isEmpty()) for(Set<Integer> arg:args){
            if(CollectionUtils.isNotEmpty(arg)) result.removeAll(arg);
        }
        return result;
    }

    @SafeVarargs
    public static Set<Integer> getConcat(@NonNull Set<Integer>... args) {
        Set<Integer> result = new TreeSet<>();
        for(Set<Integer> arg:args) if(!arg.isEmpty()) result.addAll(arg);
        return result;
    }

    public static Set<Integer> getConcat(@NonNull Set<Integer> set, @NonNull Integer... args)  {
        Set<Integer> result = new TreeSet<>(set);
        result.addAll(Arrays.asList(args));
        return result;
    }

    public static void exclude(@NonNull Set<Integer> set, @NonNull Integer... args){
        if(!set.isEmpty()) for(Integer arg:args){
            set.remove(arg);
        }
    }

    public static void include(@NonNull TreeSet<Integer> set, @NonNull Integer...args){
        set.addAll(Arrays.asList(args));
    }

    public static boolean isInclude(@NonNull Set<Integer> set, @NonNull Integer...args) {
        return isInclude(set,new TreeSet(Arrays.asList(args)));
    }

    public static boolean isInclude(@NonNull Set<Integer> set, @NonNull  Set<Integer> args) {
        // True when the two sets share at least one element, so with zero Integer args the result
        // is false.
        return !getCrossing(set, args).isEmpty();
    }

    public static boolean isIncludeAll(@NonNull Set<Integer> set, @NonNull  Set<Integer> args){
        // True when every element of args is in set: {1,2,3} checked against {2,3} gives true, and
        // an empty args always gives true.
        return getCrossing(set,args).equals(args);
    }

    public static Set<Integer> getEndTrim(@NonNull Set<Integer> set, @NonNull Integer limit) {
        // headSet keeps only the elements strictly below limit and is a view of the new copy:
        // {1,5,9} with limit 5 gives {1}.
        return new TreeSet<>(set).headSet(limit);
    }

    public static Set<Integer> getEndTrim(@NonNull Set<Integer> set, @NonNull Set<Integer> limit) {
        // Trims at the largest element of limit, and an empty limit makes last() throw
        // NoSuchElementException.
        return getEndTrim(set,(Integer) new TreeSet(limit).last());
    }

    public TreeSetBuilder addRange(int start, int end) {
        // Both ends are included, and a start greater than end adds nothing.
        for(int id = start;id<=end;id++) data.add(id);
        return this;
    }

    public TreeSetBuilder add(int...args){
        for(int arg:args) data.add(arg);
        return this;
    }

    public TreeSetBuilder add(@NonNull Set<Integer>... args){
        for(Set<Integer> arg:args) data.addAll(arg);
        return this;
    }

    public TreeSetBuilder crossing(@NonNull Set<Integer>... args){
        // Keeps only the ids found in every arg, changing the wrapped set in place.
        for(Set<Integer> arg:args) data.retainAll(arg);
        return this;
    }

    public TreeSetBuilder remove(@NonNull Integer... args) {
        return remove(new TreeSet(Arrays.asList(args)));
    }

    public TreeSetBuilder remove(@NonNull Set<Integer>... args) {
        if(args!=null) for(Set<Integer> arg:args) if(!arg.isEmpty()) data.removeAll(arg);
        return this;
    }

    /**
     * This is an overload, not an override of Object.equals: it compares the elements of the
     * wrapped set with arg.
     */
    public boolean equals(@NonNull TreeSet<Integer> arg){
        return data.equals(arg);
    }

    public boolean isEmpty(){
        return data.isEmpty();
    }

    public boolean isNotEmpty(){
        return !isEmpty();
    }

    public Set<Integer> getData() {
        // Returns the wrapped set itself, so changes made through it also reach this builder.
        return this.data;
    }
}
