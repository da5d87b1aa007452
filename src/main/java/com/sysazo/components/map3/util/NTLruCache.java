package com.sysazo.components.map3.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most its capacity of entries, dropping the least recently used one when a
 * new entry would exceed it. The listener is told of each entry dropped that way (not of entries
 * removed or cleared by the caller). The capacity only grows.
 */
public class NTLruCache<K, V> extends LinkedHashMap<K, V> {

    /** Told of each entry the cache drops to stay within its capacity. */
    public interface LruCacheListener<K, V> {
        void onLeavedEntry(Map.Entry<K, V> entry);
    }

    private int mCapacity;
    private LruCacheListener<K, V> mListener;

    public NTLruCache(int capacity) {
        super(16, 0.75f, true);
        mCapacity = capacity;
    }

    public void setListener(LruCacheListener<K, V> listener) {
        mListener = listener;
    }

    public int getCapacity() {
        return mCapacity;
    }

    /**
     * Raises the capacity to the size given, if it is larger; e.g. to hold every mesh on screen.
     */
    public void jumpUpCapacity(int capacity) {
        if (capacity > mCapacity) {
            mCapacity = capacity;
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (size() <= mCapacity) {
            return false;
        }
        if (mListener != null) {
            mListener.onLeavedEntry(eldest);
        }
        return true;
    }
}
