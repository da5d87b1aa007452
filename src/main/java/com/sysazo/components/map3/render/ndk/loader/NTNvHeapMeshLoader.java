package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mesh loader over data held in memory: mesh data pushed by code, the least recently used
 * dropped beyond the capacity. It has no engine handle of its own (getNative is 0).
 */
public class NTNvHeapMeshLoader implements INTNvMeshLoader {

    private final Map<String, byte[]> cache;

    public NTNvHeapMeshLoader(final int capacity) {
        this.cache = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                return size() > capacity;
            }
        };
    }

    /** Holds the mesh data of the code, replacing what was held for it. */
    public synchronized void push(String code, byte[] data) {
        cache.put(code, data);
    }

    public synchronized boolean hasCache(String code) {
        return cache.containsKey(code);
    }

    public synchronized void destroy() {
        cache.clear();
    }

    @Override
    public long getNative() {
        return 0L;
    }
}
