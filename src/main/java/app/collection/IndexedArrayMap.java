/*
 * Map over BaseArrayMap that keeps each entry as a pair of slots in one flat array, with entry i
 * at slots 2i and 2i+1. The entrySet, keySet and values views all come from one MapCollectionViews
 * adapter. That adapter is built on first use and forwards each call back to this map's own clear,
 * put, removeAt, setValueAt and index lookups.
 */
package app.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class IndexedArrayMap extends BaseArrayMap implements Map {

    public MapCollectionViews collections;

    public IndexedArrayMap() {
        super();
    }

    public IndexedArrayMap(int capacity) {
        super(capacity);
    }
    public IndexedArrayMap(BaseArrayMap map) {
        super(map);
    }

    @Override
    public Set entrySet() {
        return getCollections().colGetEntrySet();
    }
    @Override
    public Set keySet() {
        return getCollections().colGetKeySet();
    }

    /**
     * The adapter is created on the first call and then reused from the public field, so assigning
     * that field changes which views the three view methods return.
     */
    public final MapCollectionViews getCollections() {
        if (collections == null) {
            collections = new MapCollectionViews() {
                @Override
                public void colClear() {
                    IndexedArrayMap.this.clear();
                }
                @Override
                public Object colGetValue(int i, int offset) {
                    // Entry index i maps to slot 2i plus offset, so i=3 with offset 1 reads
                    // array[7].
                    return IndexedArrayMap.this.array[(i<<1) + offset];
                }
                @Override
                public Map colGetMap() {
                    return IndexedArrayMap.this;
                }
                @Override
                public int colGetSize() {
                    return IndexedArrayMap.this.size;
                }
                @Override
                public int colIndexOfKey(Object key) {
                    return IndexedArrayMap.this.indexOfKey(key);
                }
                @Override
                public int colIndexOfValue(Object value) {
                    return IndexedArrayMap.this.indexOfValue(value);
                }
                @Override
                public void colPut(Object key, Object value) {
                    IndexedArrayMap.this.put(key, value);
                }
                @Override
                public void colRemoveAt(int index) {
                    IndexedArrayMap.this.removeAt(index);
                }
                @Override
                public Object colSetValue(int index, Object value) {
                    return IndexedArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return collections;
    }

    @Override
    public void putAll(Map from) {
        // Reserves room for the case where every incoming key is new; keys already present are
        // overwritten by put, so the final size may stay below the reserve.
        ensureCapacity(size + from.size());
        for (Map.Entry entry : (Set<Map.Entry>) from.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
    /**
     * Removes this map's entries that match the given collection, using MapCollectionViews' shared
     * static helper.
     */
    public boolean removeAllFrom(Collection collection) {
        return MapCollectionViews.removeAllHelper(this, collection);
    }

    @Override
    public Collection values() {
        return getCollections().colGetValues();
    }

}
