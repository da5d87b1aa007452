/*
 * Full java.util.Map built over the interleaved key/value array of SimplePairMap. Entry, key and
 * value views come from one lazily built PairMapCollections whose callbacks read that array and
 * call back into this map's put, removeAt and setValueAt, so edits made through a view change the
 * map itself. putAll reserves room for all incoming entries before inserting them one at a time.
 */
package collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class PairMap<K, V> extends SimplePairMap<K, V> implements Map<K, V> {
    /**
     * Built on the first view request and then cached, so all three views share one helper.
     */
    PairMapCollections<K, V> collections;

    public PairMap() {
    }

    private PairMapCollections<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new PairMapCollections<K,V>() {
                @Override
                protected void mapClear() {
                    PairMap.this.clear();
                }

                // For entry 3, offset 0 reads array slot 6 and offset 1 reads slot 7.
                @Override
                protected Object mapGetEntry(int i, int n2) {
                    // keys and values are stored interleaved in one array
                    return PairMap.this.array[(i << 1) + n2];
                }

                @Override
                protected Map<K, V> mapGetMap() {
                    return PairMap.this;
                }

                @Override
                protected int mapGetSize() {
                    return PairMap.this.size;
                }

                @Override
                protected int mapIndexOfKey(Object object) {
                    return PairMap.this.indexOfKey(object);
                }

                @Override
                protected int mapIndexOfValue(Object object) {
                    return PairMap.this.indexOfValue(object);
                }

                @Override
                protected void mapPut(K k5, V v) {
                    PairMap.this.put(k5, v);
                }

                @Override
                protected void mapRemoveAt(int n2) {
                    PairMap.this.removeAt(n2);
                }

                @Override
                protected V mapSetValueAt(int n2, V v) {
                    return PairMap.this.setValueAt(n2, v);
                }
            };
        }
        return this.collections;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return this.getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return this.getCollections().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> object) {
        // Reserves the current size plus the incoming count up front; for example, 4 plus 3 gives
        // 7, even when some keys already exist and are only overwritten.
        this.ensureCapacity(this.size + object.size());
        for (Map.Entry<? extends K, ? extends V> entry : object.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    public boolean retainAll(Collection<?> collection) {
        // Delegates to the static helper in PairMapCollections, without building the cached views.
        return PairMapCollections.retainInMap(this, collection);
    }

    @Override
    public Collection<V> values() {
        return this.getCollections().getValues();
    }

    public PairMap(int n2) {
        super(n2);
    }

    public PairMap(SimplePairMap map) {
        super(map);
    }
}
