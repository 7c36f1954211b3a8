/*
 * Static factories and null-tolerant checks for collections. The varargs factories copy their
 * arguments into a fresh, resizable collection. The map factories fill a map from Pair objects and
 * skip null ones. The isEmpty, isNotEmpty and size helpers treat a null argument as empty. Pair is
 * a small immutable holder that feeds the map factories.
 */
package com.melnofen.android.core.util;

import com.melnofen.shared.util.HappySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

public class CollectionUtil {

    private CollectionUtil() {
        // Cannot instantiate
    }

    public static <K, V> Pair<K, V> pair(K key, V value) {
        return new Pair<K, V>(key, value);
    }

    public static <K> List<K> newSynchronizedList() {
        return Collections.synchronizedList(new ArrayList<K>());
    }

    public static <K> List<K> newArrayList() {
        return new ArrayList<K>();
    }

    public static <K> List<List<K>> newDoubleArrayList() {
        return new ArrayList<List<K>>();
    }

    /**
     * Copies through Arrays.asList into a new ArrayList, so the result can grow, unlike the
     * fixed-size list Arrays.asList returns. Calling with no arguments gives an empty list.
     */
    public static <K, E extends K> List<K> newArrayList(E ... params) {
        return new ArrayList<K>(Arrays.asList(params));
    }

    public static <K> List<K> newLinkedList() {
        return new LinkedList<K>();
    }

    public static <K, E extends K> List<K> newLinkedList(E... params) {
        return new LinkedList<K>(Arrays.asList(params));
    }

    public static <K> Set<K> newHashSet() {
        return new HashSet<K>();
    }

    public static <K, E extends K> Set<K> newHashSet(E ... params) {
        return new HashSet<K>(Arrays.asList(params));
    }

    /**
     * Boxes each int, and repeated values collapse, so {3, 3, 5} gives a two-element set.
     */
    public static Set<Integer> newHashSet(int[] params) {
        HashSet<Integer> set = new HashSet<Integer>();
        for (int i : params) {
            set.add(i);
        }
        return set;
    }

    public static <K> Set<K> newHashSet(Collection<K> toCopy) {
        return new HashSet<K>(toCopy);
    }

    public static <K> LinkedBlockingQueue<K> newConcurrentQueue() {
        return new LinkedBlockingQueue<K>();
    }

    /**
     * LinkedBlockingQueue refuses null elements, so any null argument throws NullPointerException.
     */
    public static <K, E extends K> LinkedBlockingQueue<K> newConcurrentQueue(E ... params) {
        return new LinkedBlockingQueue<K>(Arrays.asList(params));
    }

    public static <K> ThreadLocal<K> newThreadLocal() {
        return new ThreadLocal<K>();
    }

    public static <K> TreeSet<K> newTreeSet(Comparator<? super K> comparator) {
        return new TreeSet<K>(comparator);
    }

    /**
     * Uses natural ordering, so the elements must be mutually Comparable; duplicates are dropped.
     */
    public static <K, E extends K> TreeSet<K> newTreeSet(E ... params) {
        return new TreeSet<K>(Arrays.asList(params));
    }

    /**
     * Null pairs are skipped. When two pairs share a key the later one wins, e.g. (a,1),(a,2)
     * leaves a mapped to 2.
     */
    public static <K, L> Map<K, L> newHashMap(Pair<? extends K, ? extends L>... pairs) {
        Map<K, L> hashMap = new HashMap<K, L>();

        for (Pair<? extends K, ? extends L> pair : pairs) {
            if (pair != null) {
                hashMap.put(pair.getKey(), pair.getValue());
            }
        }

        return hashMap;
    }

    /**
     * Same filling loop as newHashMap, with null pairs skipped.
     */
    public static <K, L> TypedOrderedHashMap<K, L> newTypedOrderedHashMap(Pair<? extends K, ? extends L>... pairs) {
        TypedOrderedHashMap<K, L> hashMap = new TypedOrderedHashMap<K, L>();

        for (Pair<? extends K, ? extends L> pair : pairs) {
            if (pair != null) {
                hashMap.put(pair.getKey(), pair.getValue());
            }
        }

        return hashMap;
    }

    /**
     * Null counts as empty, so isNotEmpty(null) is false.
     */
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isEmpty(HappySet happySet) {
        return happySet == null || happySet.isEmpty();
    }

    public static boolean isNotEmpty(HappySet happySet) {
        return !isEmpty(happySet);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Counts the non-null elements, e.g. [a, null, b] gives 2. Unlike size, a null list throws
     * NullPointerException.
     */
    public static int sizeWithoutNulls(List<?> list) {
        int i = 0;
        for (Object o : list) {
            if (o != null) {
                i++;
            }
        }

        return i;
    }

    public static int size(Collection<?> coll) {
        return coll == null ? 0 : coll.size();
    }


    /**
     * Holds fixed key and value references. No equals or hashCode is defined, so two pairs with
     * equal contents still compare by identity.
     */
    public final static class Pair<K, V> {
        private final K _key;
        private final V _value;

        public Pair(K key, V value) {
            _key = key;
            _value = value;
        }

        public K getKey() {
            return _key;
        }

        public V getValue() {
            return _value;
        }
    }

}
