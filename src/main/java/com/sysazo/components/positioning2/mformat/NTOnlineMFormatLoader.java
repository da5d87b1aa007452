/*
 * Keeps an SQLite M-Format cache filled by downloading zip archives over HTTP. Public calls such
 * as requestUpdate and updateMeshes can come from any thread; under a lock they post one message
 * at a time to a worker HandlerThread, and requestPending blocks further posts until handleMessage
 * finishes. handleMessage builds a version or mesh URL, reads the whole response into memory,
 * stores the version, mesh table and mesh entries in the cache, and reports to the
 * MeshLoadListener on the main looper. The ready flag is set there once a mesh table is cached,
 * and destroyed, set by destroy or by the rate limiter, stops all later work.
 */
package com.sysazo.components.positioning2.mformat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.positioning2.location.NTMFormatMeshCacheState;
import com.sysazo.components.positioning2.location.NTPositioning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

import logging.LogUtil;

import online.OnlineLoadOptions;
import http.RequestTracker;

public class NTOnlineMFormatLoader implements MFormatCache, Handler.Callback {

    /**
     * Tags what one saveArchive call stored; handleMessage checks only MESH_TABLE.
     */
    private enum MFormatType {
        UNKNOWN,
        MESH_TABLE,
        MESH_DATA,
        VERSION
    }

    private static final String CLS_TAG = "NTOnlineMFormatLoader";

    /** 通信のレート制限: 3 分 MAX 2 回 */
    private static final int MAX_REQUESTS = 2;
    /**
     * Matched against the System.currentTimeMillis timestamps held in pendingRequests.
     */
    private static final long REQUEST_WINDOW_MS = 180000L;

    private static final int MSG_REQUEST_VERSION = 100;
    private static final int MSG_REQUEST_MESHES = 200;
    /**
     * Requested through requestDefaultMeshes when requestUpdate finds no mesh table in the cache.
     */
    private static final long[] defaultMeshIds = { 188139350101L, };

    /** 1 回のリクエストで受信するデータの最大サイズ (MXSZ) */
    private static final int MAX_DATA_SIZE = 1024 * 1000;

    private final NTMFormatVersion version;
    private final Handler callbackHandler;
    private final Handler requestHandler;
    /**
     * Bounded to MAX_REQUESTS, so offer fails once two timestamps are held; see
     * tryAcquireRequestSlot.
     */
    private final Queue<Long> pendingRequests;
    /**
     * Makes the check of destroyed and requestPending, the setting of requestPending and the
     * message post one step, so two callers cannot both post.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final String basePath;
    private final NTNvSQLite3MFormatCache cache;
    private final OnlineLoadOptions config;

    private Looper workerLooper;
    private MeshLoadListener listener;

    /**
     * volatile because the worker thread writes these flags while other threads read them.
     */
    private volatile boolean ready = false;
    private volatile boolean requestPending = false;
    private volatile boolean destroyed = false;
    /**
     * Not volatile; the worker thread reads it in buildMeshUrl.
     */
    private boolean laneNumEnabled = false;

    public NTOnlineMFormatLoader(String path, int cacheSizeMb, OnlineLoadOptions options) {
        basePath = path;
        cache = new NTNvSQLite3MFormatCache();
        // The cache lives under path/mformat. The megabyte size is converted to bytes in int
        // arithmetic, so 2048 MB or more overflows.
        cache.initCache(path + File.separator + "mformat", cacheSizeMb * 1024 * 1024);

        config = options;

        // A version stored earlier in the cache is restored, so parseVersionHeader and setVersion
        // compare against it. An empty one leaves every parsed field zero and the version invalid.
        String oldVersionText = cache.getVersionString();
        version = new NTMFormatVersion();
        if (!TextUtils.isEmpty(oldVersionText)) {
            version.setVersion(oldVersionText);
        }

        callbackHandler = AppUtils.createMainHandler();

        // The worker thread serializes all network access and cache writes, one message at a time.
        HandlerThread thread = new HandlerThread("nt-online-mformat-request");
        thread.start();
        workerLooper = thread.getLooper();
        requestHandler = new Handler(workerLooper, this);
        pendingRequests = new LinkedBlockingQueue<>(MAX_REQUESTS);
        listener = null;

        ready = false;
        requestPending = false;
        destroyed = false;
        laneNumEnabled = false;
    }

    public void setListener(MeshLoadListener l) {
        listener = l;
    }

    private boolean requestVersionCheck() {
        lock.lock();
        try {
            // Refused while another request is in flight or after destroy; only handleMessage's
            // finally block clears requestPending.
            if (destroyed || requestPending) {
                return false;
            }
            requestPending = true;
            Message.obtain(requestHandler, MSG_REQUEST_VERSION).sendToTarget();
            return true;
        } finally {
            lock.unlock();
        }
    }

    private boolean requestMeshes(long[] meshIds) {
        lock.lock();
        try {
            if (destroyed || requestPending) {
                return false;
            }

            // Non-positive ids and already cached ids are dropped; if nothing remains, no request
            // is posted and the method returns false.
            List<String> mids = new ArrayList<>();
            for (long id : meshIds) {
                if (id <= 0L) {
                    continue;
                }
                String s = Long.toString(id);
                if (!cache.isCached(s)) {
                    mids.add(s);
                }
            }
            if (mids.isEmpty()) {
                return false;
            }
            requestPending = true;
            // The filtered id list reaches handleMessage in msg.obj.
            Message.obtain(requestHandler, MSG_REQUEST_MESHES, mids).sendToTarget();
            return true;
        } finally {
            lock.unlock();
        }
    }

    private void runOnCallbackThread(Runnable action) {
        // Runs the action inline when already on the main looper's thread and posts it there
        // otherwise, so listeners always run on that thread.
        if (Thread.currentThread().getId() == callbackHandler.getLooper().getThread().getId()) {
            action.run();
        } else {
            callbackHandler.post(action);
        }
    }

    private String buildVersionUrl() {
        NTUriBuilder uri = new NTUriBuilder(config.getBaseUrl());
        uri.appendQueryParameter("submit", "version");
        uri.appendQueryParameter("comp", "compress");
        return uri.toString();
    }

    private boolean parseVersionHeader(byte[] data) {
        String oldVersionText = null;
        try {
            // The bytes are decoded with the platform charset; a missing key or malformed JSON is
            // logged and rejected.
            oldVersionText = new JSONObject(new String(data))
                    .getString("M-Format_Archive_Version");
        } catch (JSONException e) {
            LogUtil.error(CLS_TAG, e);
            return false;
        }

        if (TextUtils.isEmpty(oldVersionText)) {
            return false;
        }

        // Exactly 26 characters are required, which is the length of NTMFormatVersion's default
        // string.
        if (oldVersionText.length() != 26) {
            return false;
        }

        NTMFormatVersion parsed = new NTMFormatVersion(oldVersionText);
        if (!parsed.isValidVersion()) {
            return false;
        }

        // equals compares only month, release and convert count, so a header that differs only
        // elsewhere counts as unchanged.
        if (version.equals(parsed)) {
            // 変更なし
            return false;
        }

        LogUtil.debug(CLS_TAG, String.format("update version: from %s to %s",
                version.getVersionStr(), parsed.getVersionStr()));

        // Updates both the in-memory version and the copy stored in the cache.
        version.setVersion(oldVersionText);
        cache.setVersionString(oldVersionText);

        return true;
    }

    private static ZipEntry findZipEntry(ZipInputStream zis, String entryName) throws IOException {
        ZipEntry entry;
        // Scans entries from the current stream position until a name matches, and returns null
        // when the archive ends first.
        while ((entry = zis.getNextEntry()) != null) {
            if (TextUtils.equals(entryName, entry.getName())) {
                return entry;
            }
        }
        return null;
    }

    private static byte[] readZipEntry(InputStream is, String entryName) throws IOException {
        // mark and reset let every lookup rescan the archive from its start. This needs a stream
        // like the ByteArrayInputStream from readResponse, which ignores the read limit and can
        // still reset after close.
        is.mark(0);
        ZipInputStream zis = new ZipInputStream(is);
        try {
            ZipEntry entry;
            if ((entry = findZipEntry(zis, entryName)) != null) {
                // getSize returns -1 when the entry does not declare its size, and then any length
                // is accepted.
                long size = entry.getSize();
                if (size > Integer.MAX_VALUE) {
                    return null;
                }
                // The initial buffer is capped at 8192 bytes even for larger declared sizes, and
                // it grows as needed.
                ByteArrayOutputStream out = new ByteArrayOutputStream(
                        size > 0 ? (int) Math.min(size, 8192L) : 8192);
                byte[] buf = new byte[8192];

                int len;
                while ((len = zis.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, len);
                    // More bytes than declared aborts with null, and so does ending short of the
                    // declared size below.
                    if (size >= 0 && out.size() > size) {
                        return null;
                    }
                }
                if (size < 0 || out.size() == size) {
                    return out.toByteArray();
                }
            }
        } finally {
            zis.close();
            is.reset();
        }
        return null;
    }

    private static byte[] readVersionEntry(InputStream is) throws IOException {
        // header.json is tried first; VERSION_T is the fallback when header.json is absent or
        // fails its size check.
        byte[] b = readZipEntry(is, "header.json");
        if (b == null) {
            b = readZipEntry(is, "VERSION_T");
        }
        return b;
    }

    private boolean hasAllCached(List<String> mids) {
        // No mesh counts as fully cached until the mesh table is.
        if (!cache.hasMeshTable()) {
            return false;
        }
        for (String mid : mids) {
            if (!cache.isCached(mid)) {
                return false;
            }
        }
        return true;
    }

    private Set<MFormatType> saveArchive(InputStream is, List<String> meshIds) {
        Set<MFormatType> saved = new HashSet<>();

        try {
            // The version header is handled first; a missing or rejected header does not stop the
            // table and mesh steps.
            byte[] bytes = readVersionEntry(is);
            if (bytes != null && parseVersionHeader(bytes)) {
                saved.add(MFormatType.VERSION);
            }

            bytes = readZipEntry(is, "00000010.mmt");
            // The table is written only when none is cached, so a table in any later archive is
            // skipped while one exists.
            if (bytes != null && !cache.hasMeshTable()) {
                cache.writeMeshTable2(bytes);
                saved.add(MFormatType.MESH_TABLE);
            }

            // Version requests pass null ids and stop after the table step.
            if (meshIds == null) {
                return saved;
            }

            for (String mid : meshIds) {
                // Ids missing from the archive are skipped; when the optional _mesh_info.pb entry
                // is absent, the mesh is saved with an info length of 0.
                if ((bytes = readZipEntry(is, mid)) != null) {
                    byte[] info = readZipEntry(is, mid + "_mesh_info.pb");
                    int infoLength = (info != null) ? info.length : 0;
                    if (cache.saveMesh(mid, bytes, bytes.length, info, infoLength)) {
                        saved.add(MFormatType.MESH_DATA);
                    } else {
                        // A failed save ends the loop. The catch below reports a cache error, and
                        // the types saved so far are still returned.
                        throw new IOException("Failed save mformat cache.");
                    }
                }
            }

        } catch (IOException e) {
            notifyCacheError();
            LogUtil.error(CLS_TAG, e);
        }

        return saved;
    }

    private void notifyConnectionFailed() {
        final MeshLoadListener l = listener;
        if (l == null) {
            return;
        }
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                l.onConnectionFailed();
            }
        });
    }

    private void notifyCacheError() {
        final MeshLoadListener l = listener;
        if (l == null) {
            return;
        }
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                l.onCacheError(cache.getErrorType());
            }
        });
    }

    private void notifyCacheStatus(final String path, final long size) {
        final MeshLoadListener l = listener;
        if (l == null) {
            return;
        }
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                l.onCacheStatus(path, size);
            }
        });
    }

    private void notifyRateLimited() {
        final MeshLoadListener l = listener;
        if (l == null) {
            return;
        }
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                l.onRateLimited();
            }
        });
    }

    /**
     * Sliding window of up to two timestamps: a free slot takes now, otherwise the oldest entry is
     * removed and a slot is granted only if that entry is at least REQUEST_WINDOW_MS old. For
     * example, calls at 0 s and 10 s fill the queue; a call at 20 s removes the 0 s entry, returns
     * false and leaves one entry.
     */
    private boolean tryAcquireRequestSlot() {
        final long now = System.currentTimeMillis();

        if (pendingRequests.offer(now)) {
            return true;
        }

        Long oldest = pendingRequests.poll();
        if (oldest == null) {
            // コンカレント処理 雑だけれど要素あるはずなので true 返す
            return true;
        }

        if (now - oldest >= REQUEST_WINDOW_MS) {
            pendingRequests.offer(now);
            return true;
        }

        return false;
    }

    private String buildMeshUrl(List<String> mids) {
        NTUriBuilder uri = new NTUriBuilder(config.getBaseUrl());
        uri.appendQueryParameter("submit", "detailmap");

        List<String> prefixed = new ArrayList<>();
        for (String m : mids) {
            // Each id gets the m_ prefix, and the list is joined with NTUriBuilder's PERIOD
            // separator into a single detailmap value.
            prefixed.add("m_" + m);
        }
        uri.appendQueryParameter("detailmap", NTUriBuilder.joinAll(prefixed, NTUriBuilder.Separator.PERIOD));

        // Lane data is requested only while lane numbers are enabled; setLaneNumEnabled clears the
        // cache when this setting disagrees with the stored data.
        if (laneNumEnabled) {
            uri.appendQueryParameter("pos_mesh_info", "lane_num");
        }
        uri.appendQueryParameter("comp", "compress");
        uri.appendQueryParameter("MXSZ", String.valueOf(MAX_DATA_SIZE));
        return uri.toString();
    }

    private HttpURLConnection openConnection(String url) {
        LogUtil.debug(CLS_TAG, "url: " + url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts are 20 s each. The request is not sent yet, so most
            // network errors surface in readResponse.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");

            Map<String, String> headers = config.getHeaders();

            // Headers from the options are added as given, and a null or empty map adds none.
            if (null != headers && headers.size() > 0) {
                for (String headerKey : headers.keySet()) {
                    conn.setRequestProperty(headerKey, headers.get(headerKey));
                }
            }

            return conn;
        } catch (Exception e) {
            notifyConnectionFailed();
            LogUtil.error(CLS_TAG, e);
        }
        return null;
    }

    private InputStream readResponse(HttpURLConnection conn) {
        ByteArrayOutputStream baos;
        InputStream is = null;

        try {
            // getResponseCode sends the request; a non-200 status returns null without notifying
            // the listener.
            if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                return null;
            }

            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            // The body is gunzipped only when the server declares gzip content encoding.
            if (TextUtils.equals("gzip", conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }

            int len;

            // The whole body is buffered in memory, and the returned ByteArrayInputStream supports
            // the mark and reset that readZipEntry needs.
            while ((len = is.read(buf, 0, buf.length)) > 0) {
                baos.write(buf, 0, len);
            }

            is.close();

            return new ByteArrayInputStream(baos.toByteArray());

        } catch (IOException e) {
            notifyConnectionFailed();
            LogUtil.error(CLS_TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        //noinspection unchecked
        List<String> mids = (List<String>)msg.obj;
        // mids is null for version messages and the filtered id list for mesh messages.
        try {
            // Messages still queued when destroyed was set are dropped, but the finally block
            // still clears requestPending.
            if (destroyed) {
                return false;
            }

            String url;
            switch (msg.what) {
                case MSG_REQUEST_VERSION:
                    url = buildVersionUrl();
                    break;

                case MSG_REQUEST_MESHES:
                    url = buildMeshUrl(mids);
                    break;

                default:
                    return false;
            }

            HttpURLConnection conn = openConnection(url);
            if (conn == null) {
                // Returns true after a failure as well, and the finally block clears
                // requestPending so that later calls can request again.
                return true;
            }

            // Counted only once a connection object exists, before the response is read.
            RequestTracker.getInstance().countRequest();

            InputStream is = readResponse(conn);
            conn.disconnect();
            if (is == null) {
                return true;
            }

            Set<MFormatType> stored = saveArchive(is, mids);

            // バージョン要求時の通知は finally で行う
            if (msg.what == MSG_REQUEST_MESHES && stored != null) {
                // ready becomes true here only when this archive wrote the mesh table and the
                // cache confirms it.
                if (stored.contains(MFormatType.MESH_TABLE)) {
                    if (cache.hasMeshTable()) {
                        ready = true;
                        notifyCacheStatus(basePath, cache.getNativeHandle());
                    }
                }

                // When every requested mesh is cached, the rate window is reset. Otherwise a slot
                // is taken, and if none is free the loader stops for good by setting destroyed and
                // reporting onRateLimited.
                if (hasAllCached(mids)) {
                    pendingRequests.clear();
                } else if (!tryAcquireRequestSlot()) {
                    destroyed = true;
                    notifyRateLimited();
                }
            }

        } finally {
            // After a version check the loader becomes ready whenever a mesh table exists, even if
            // the download failed.
            if (msg.what == MSG_REQUEST_VERSION) {
                if (cache.hasMeshTable()) {
                    ready = true;
                    notifyCacheStatus(basePath, cache.getNativeHandle());
                }
            } else if (msg.what == MSG_REQUEST_MESHES) {
                // nop
            }
            // Always cleared, so the next requestVersionCheck or requestMeshes can post.
            requestPending = false;
        }

        return true;
    }

    @Override
    public NTMFormatVersion getVersion() {
        return version;
    }

    @Override
    public NTNvLoader getLoader() {
        return cache;
    }

    @Override
    public void destroy() {
        lock.lock();
        try {
            destroyed = true;
            // Queued messages are dropped. Cleanup is posted to the same worker looper, so
            // cache.destroy runs only after any handleMessage in progress returns, and the looper
            // quits last.
            requestHandler.removeCallbacksAndMessages(null);
            final Looper looper = workerLooper;
            requestHandler.post(new Runnable() {
                @Override
                public void run() {
                    cache.destroy();
                    AppUtils.quitLooper(looper);
                }
            });
            workerLooper = null;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setVersion(NTMFormatVersion newVersion) {
        // Same rules as parseVersionHeader: an invalid version, or one equal under equals, leaves
        // memory and cache unchanged.
        if (!newVersion.isValidVersion()) {
            // 不整合
            return;
        }

        if (version.equals(newVersion)) {
            // 変更なし
            return;
        }

        final String oldVersionText = newVersion.getVersionStr();
        LogUtil.debug(CLS_TAG, String.format("update version: from %s to %s",
                version.getVersionStr(), oldVersionText));

        version.setVersion(oldVersionText);
        cache.setVersionString(oldVersionText);
    }

    @Override
    public NTMFormatMeshCacheState getMeshCacheState(String meshId) {
        return isMeshCached(meshId) ? NTMFormatMeshCacheState.ONLINE : NTMFormatMeshCacheState.NONE;
    }

    @Override
    public String getPath() {
        return basePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NTNvSQLite3MFormatCache.CacheSizeChangeResult changeCacheSize(int sizeMB) {
        // MB are converted to bytes in int arithmetic, so 2048 MB or more overflows.
        return cache.changeCacheSize(sizeMB * 1024 * 1024);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLaneNumEnabled(boolean enable) {
        if (enable == laneNumEnabled) {
            return;
        }

        boolean hasSavedCache = cache.hasPosMeshInfo2();
        // The cache is cleared when the new mode and the stored position mesh info disagree:
        // enabling with none stored, or disabling with some stored. Matching states keep the
        // cache.
        boolean invalidate = enable && !hasSavedCache || !enable && hasSavedCache;

        if (invalidate) {
            cache.clearAllCache2();
        }

        laneNumEnabled = enable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        // Needs both the flag and a mesh table, so clearing the cache makes the loader not ready
        // even after ready was set.
        return ready && cache.hasMeshTable();
    }

    /**
     * The mesh update while the loader is not ready (the handler's and SwitchableMFormatCache's): the update
     * that makes it ready.
     */
    @Override
    public void clearRequests() {
        requestUpdate();
    }

    public void requestUpdate() {
        // Nothing is requested once ready. With a table present only the version is checked;
        // otherwise the default mesh is fetched.
        if (isReady()) {
            return;
        }

        if (cache.hasMeshTable()) {
            requestVersionCheck();
        } else {
            requestDefaultMeshes();
        }
    }

    @Override
    public void updateMeshes(long[] arroundId, long[] islandId, long[] aloneId) {
        if (arroundId != null) {
            // Around ids go to native code only when exactly four are given, but any length is
            // still requested.
            if (arroundId.length == 4) {
                cache.setAroundMeshIds(arroundId);
            }
            requestMeshes(arroundId);
        }

        if (aloneId != null) {
            // If the around call posted a request, requestPending is now set and this call returns
            // false; alone ids go out only when the around call posted nothing.
            requestMeshes(aloneId);
        }
    }

    private boolean requestDefaultMeshes() {
        return requestMeshes(defaultMeshIds);
    }

    /**
     * 指定したメッシュがすべてキャッシュ済みかを調べる
     */
    boolean hasCachedMeshes(long[] meshIds) {
        if (meshIds == null) {
            return false;
        }

        // No mesh counts as cached before the loader is ready, even if every mesh is stored.
        if (!isReady()) {
            return false;
        }

        // Non-positive ids are skipped, so an array of only such ids gives an empty list, and the
        // result then depends on the mesh table alone.
        List<String> mids = new ArrayList<>(meshIds.length);
        for (long id : meshIds) {
            if (id > 0L) {
                mids.add(String.valueOf(id));
            }
        }
        return hasAllCached(mids);
    }

    /**
     * キャッシュ済みのメッシュ情報が存在するかを調べる
     *
     * @param meshId メッシュID
     * @return メッシュID が指すメッシュがローカルキャッシュ済みならば {@code true}
     */
    public boolean isMeshCached(String meshId) {
        return cache.isCached(meshId);
    }

    public interface MeshLoadListener {
        /**
         * size receives cache.getNativeHandle() from notifyCacheStatus.
         */
        void onCacheStatus(String path, long size);
        void onCacheError(NTPositioning.PositioningErrorType type);
        void onRateLimited();
        void onConnectionFailed();
    }

}
