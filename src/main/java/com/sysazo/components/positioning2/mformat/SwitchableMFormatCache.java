/*
 * Chooses between an online mesh loader and a fixed offline cache, and routes every query to
 * whichever is active. The offline cache is active until the first updateMeshes. Each updateMeshes
 * call re-selects the source with the new base mesh ids, then refreshes or drops the online
 * requests. Sizing, lane-number, request and version settings always go to the online loader. A
 * listener set with setListener hears about source switches and receives the online loader's
 * rate-limit, connection and error events. The listener must be set before updateMeshes to see the
 * first switch.
 */
package com.sysazo.components.positioning2.mformat;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.positioning2.location.NTMFormatMeshCacheState;
import com.sysazo.components.positioning2.location.NTPositioning;

public class SwitchableMFormatCache implements MFormatCache, NTOnlineMFormatLoader.MeshLoadListener {

    /**
     * Adds onCacheChanged, called only when the active source actually changes.
     */
    public interface SourceChangeListener extends NTOnlineMFormatLoader.MeshLoadListener {
        void onCacheChanged(String path, long size);
    }

    private final NTOnlineMFormatLoader onlineLoader;
    private final OfflineMFormatCache offlineCache;

    private MFormatCache activeCache;
    private SourceChangeListener listener;

    public SwitchableMFormatCache(String serverUrl, int aroundBottomMiddleMeshCode, online.OnlineLoadOptions onlineLoadOptions, final NTFileAccessor accessor) {
        onlineLoader = new NTOnlineMFormatLoader(serverUrl, aroundBottomMiddleMeshCode, onlineLoadOptions);
        // Registers this object so the online loader's events reach it and can be forwarded to the
        // outer listener.
        onlineLoader.setListener(this);
        offlineCache = new OfflineMFormatCache(accessor);
        // Until updateMeshes runs, getVersion, getLoader, getPath and mesh states all come from
        // the offline file.
        activeCache = offlineCache;
    }

    private boolean isVersionMatched() {
        NTMFormatVersion onlineVersion = onlineLoader.getVersion();
        NTMFormatVersion offlineVersion = offlineCache.getVersion();
        // A mismatch also counts when either version is invalid. Example: an invalid online
        // version gives false, which lets selectCache pick the online loader if it reports the
        // meshes as cached.
        return onlineVersion.isValidVersion() && offlineVersion.isValidVersion() && onlineVersion.equals(offlineVersion);
    }

    private void selectCache(long[] baseMeshIds) {
        MFormatCache newActiveCache;
        // Online wins only when the versions do not match and it reports the base meshes as
        // cached. In every other case the offline cache is used.
        if (!isVersionMatched() && onlineLoader.hasCachedMeshes(baseMeshIds)) {
            newActiveCache = onlineLoader;
        } else {
            newActiveCache = offlineCache;
        }
        // Returning here keeps the listener from being told about a switch that did not happen.
        if (newActiveCache == activeCache) {
            return;
        }
        activeCache = newActiveCache;
        if (listener != null) {
            // The second argument is the newly active loader's native handle, not a byte size.
            listener.onCacheChanged(activeCache.getPath(), activeCache.getLoader().getNativeHandle());
        }
    }

    @Override
    public NTNvSQLite3MFormatCache.CacheSizeChangeResult changeCacheSize(int cacheCapacity) {
        // Only the online loader has a cache to resize. The offline cache would report SUCCESS
        // regardless.
        return onlineLoader.changeCacheSize(cacheCapacity);
    }

    @Override
    public boolean isReady() {
        // Always reports ready, even when the online loader is not ready, because the offline
        // cache can always answer.
        return true;
    }

    @Override
    public NTMFormatVersion getVersion() {
        return activeCache.getVersion();
    }

    @Override
    public NTNvLoader getLoader() {
        return activeCache.getLoader();
    }

    @Override
    public void destroy() {
        // Both sources are destroyed because activeCache points to one of them. No other method
        // should be called afterwards.
        onlineLoader.destroy();
        offlineCache.destroy();
    }

    @Override
    public void setVersion(NTMFormatVersion version) {
        // Invalid versions are ignored. A version equal to the offline one is not passed on, so
        // the online loader keeps its previous version.
        if (!version.isValidVersion()) {
            return;
        }
        if (offlineCache.getVersion().equals(version)) {
            return;
        }
        onlineLoader.setVersion(version);
    }

    @Override
    public NTMFormatMeshCacheState getMeshCacheState(String meshCode) {
        return activeCache.getMeshCacheState(meshCode);
    }

    public void setListener(SourceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPath() {
        return activeCache.getPath();
    }

    @Override
    public void setLaneNumEnabled(boolean isEnabled) {
        onlineLoader.setLaneNumEnabled(isEnabled);
    }

    @Override
    public void clearRequests() {
        onlineLoader.clearRequests();
    }

    @Override
    public void updateMeshes(long[] aroundMiddleMeshIds, long[] middleMeshIds, long[] baseMeshIds) {
        // Selection runs first with the new base ids. The online loader then gets the new meshes
        // even while offline is active, so it can fill its cache and become eligible on a later
        // call.
        selectCache(baseMeshIds);
        if (onlineLoader.isReady()) {
            onlineLoader.updateMeshes(aroundMiddleMeshIds, middleMeshIds, baseMeshIds);
        } else {
            // When the online loader is not ready, pending requests are dropped instead of being
            // queued.
            onlineLoader.clearRequests();
        }
    }

    @Override
    public void onCacheStatus(String cachePath, long cacheSize) {
    }

    @Override
    public void onRateLimited() {
        if (listener != null) {
            listener.onRateLimited();
        }
    }

    @Override
    public void onConnectionFailed() {
        if (listener != null) {
            listener.onConnectionFailed();
        }
    }

    @Override
    public void onCacheError(NTPositioning.PositioningErrorType errorType) {
        if (listener != null) {
            listener.onCacheError(errorType);
        }
    }
}
