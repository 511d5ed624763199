package tv.accedo.telstratv.ui.widget.epg.util;

import java.util.HashMap;

/**
 * Map that can be read in both directions: value by key and key by value. Keys and values must
 * each be unique; putting a key or a value again drops the pair it belonged to.
 */
public class BiMap<K, V> {

    private final HashMap<K, V> map = new HashMap<>();
    private final HashMap<V, K> inverse = new HashMap<>();

    public void put(K key, V value) {
        // Both sides are cleared of older pairs first, so the two maps always hold the same pairs.
        if (map.containsKey(key)) {
            inverse.remove(map.get(key));
        }
        if (inverse.containsKey(value)) {
            map.remove(inverse.get(value));
        }
        map.put(key, value);
        inverse.put(value, key);
    }

    /**
     * Returns null for an unknown key.
     */
    public V get(K key) {
        return map.get(key);
    }

    /**
     * Returns null for an unknown value.
     */
    public K getInverse(V value) {
        return inverse.get(value);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
        inverse.clear();
    }
}
