/*
 * Common contract for mesh-format data sources: callers read the version, loader, path and
 * per-mesh state from it and feed it the current mesh ids. Sizing, lane-number and request calls
 * may be no-ops in a given implementation.
 */
package com.sysazo.components.positioning2.mformat;

import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.positioning2.location.NTMFormatMeshCacheState;

public interface MFormatCache {
    NTNvSQLite3MFormatCache.CacheSizeChangeResult changeCacheSize(int cacheCapacity);

    NTMFormatVersion getVersion();

    NTNvLoader getLoader();

    void destroy();

    void setVersion(NTMFormatVersion version);

    NTMFormatMeshCacheState getMeshCacheState(String meshCode);

    String getPath();

    void setLaneNumEnabled(boolean isEnabled);

    boolean isReady();

    void clearRequests();

    void updateMeshes(long[] aroundMiddleMeshIds, long[] middleMeshIds, long[] baseMeshIds);
}
