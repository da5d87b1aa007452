/*
 * Read-only mesh-format source backed by one NTNvAmsExtLoader over a file accessor. Its version is
 * read once in the constructor and never changes. A mesh is reported OFFLINE when the loader has
 * it and NONE otherwise. It is always ready, its path is a fixed text, and every call that would
 * change settings or requests does nothing.
 */
package com.sysazo.components.positioning2.mformat;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.positioning2.location.NTMFormatMeshCacheState;

public class OfflineMFormatCache implements MFormatCache {
    private final String path = "dummy";
    private final NTNvAmsExtLoader loader;
    private final NTMFormatVersion version;

    public OfflineMFormatCache(NTFileAccessor accessor) {

        loader = new NTNvAmsExtLoader(accessor, 1, 0);

        // new String(buf) decodes all 26 bytes with the platform charset, so the version text is
        // exactly what the loader wrote into this buffer.
        byte[] buf = new byte[26];
        loader.readVersion(buf);
        version = new NTMFormatVersion();
        version.setVersion(new String(buf));
    }

    @Override
    public NTNvSQLite3MFormatCache.CacheSizeChangeResult changeCacheSize(int cacheCapacity) {
        // There is no capacity to change, so any cacheCapacity, including zero or negative,
        // reports SUCCESS.
        return NTNvSQLite3MFormatCache.CacheSizeChangeResult.SUCCESS;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public NTMFormatVersion getVersion() {

        return this.version;
    }

    public boolean isCached(String meshCode) {
        return loader.hasMesh(meshCode);
    }

    @Override
    public NTNvLoader getLoader() {
        return loader;
    }

    @Override
    public void destroy() {
        loader.destroy();
    }

    @Override
    public NTMFormatMeshCacheState getMeshCacheState(String meshCode) {
        // Example: a mesh code the loader holds gives OFFLINE, and any other code gives NONE.
        return isCached(meshCode) ? NTMFormatMeshCacheState.OFFLINE : NTMFormatMeshCacheState.NONE;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Ignored because the version was fixed at construction, so getVersion keeps returning the
     * value read from the file.
     */
    @Override
    public void setVersion(NTMFormatVersion version) {
    }

    @Override
    public void setLaneNumEnabled(boolean isEnabled) {
    }

    @Override
    public void clearRequests() {
    }

    @Override
    public void updateMeshes(long[] aroundMiddleMeshIds, long[] middleMeshIds, long[] baseMeshIds) {
    }
}
