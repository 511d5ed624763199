package tv.accedo.telstratv.ui.widget.epg.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Hash map that also keeps its keys in insertion order, so an entry can be found by key or by
 * position. Putting an existing key again replaces its value and keeps its position.
 */
public class IndexedHashMap<K, V> {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();
    private final List<K> keys = new ArrayList<>();
    private final HashMap<K, Integer> indexes = new HashMap<>();

    public void put(K key, V value) {
        if (!map.containsKey(key)) {
            indexes.put(key, keys.size());
            keys.add(key);
        }
        map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Returns -1 for an unknown key.
     */
    public int getIndex(K key) {
        Integer index = indexes.get(key);
        return index == null ? -1 : index;
    }

    public K getKey(int index) {
        return keys.get(index);
    }

    public V getValue(int index) {
        return map.get(keys.get(index));
    }

    public int size() {
        return keys.size();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    /**
     * The keys in insertion order, which is the index order.
     */
    public Set<K> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }

    public void clear() {
        map.clear();
        keys.clear();
        indexes.clear();
    }
}
