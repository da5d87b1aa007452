package com.sysazo.components.map3.options.access.loader.online;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one kind of the map's server contents: a GET on the URL that the map access holds for its
 * content type ({@link NTMapAccess#getUrl}), with the access's query and header callbacks (the request type, where it has one, goes to the access's
 * request listener), for one
 * second-level mesh of the shown area ("mesh" parameter), or for the whole map when the mesh is null.
 * Requests run off the render thread; each answer is parsed as JSON, kept by its mesh and handed to the
 * listener. A mesh is requested once until {@link #clear()}; a failed request may be asked again,
 * and so may one still waiting when the map has moved on (a later request no longer names it).
 */
public class NTOnlineContentLoader {

    /** Told of each content received. */
    public interface OnContentListener {
        /** @param key the mesh, "" for the whole map or "meta" for the meta data */
        void onContent(String key, JsonElement content);
    }

    private static final String WHOLE = "";
    private static final String META = "meta";
    private static final int TIMEOUT_MS = 10000;

    private final NTMapAccess mAccess;
    private final NTMapAccess.NTContentType mType;
    private final NTOnAccessRequestListener.NTMapRequestType mRequestType;
    private final OnContentListener mListener;
    private final Set<String> mRequested = new HashSet<>();
    /** What the last request named; a waiting mesh it does not name is not asked. */
    private Set<String> mShown = new HashSet<>();
    private final Map<String, JsonElement> mContents = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public NTOnlineContentLoader(NTMapAccess access, NTMapAccess.NTContentType type,
                                 NTOnAccessRequestListener.NTMapRequestType requestType, OnContentListener listener) {
        mAccess = access;
        mType = type;
        mRequestType = requestType;
        mListener = listener;
    }

    /**
     * Requests the meshes not yet requested (a null mesh: the content of the whole map).
     */
    public synchronized void request(String... meshes) {
        final String url = mAccess == null ? null : mAccess.getUrl(mType);
        if (url == null) {
            return;
        }
        mShown = new HashSet<>();
        for (final String mesh : meshes) {
            mShown.add(mesh == null ? WHOLE : mesh);
        }
        for (final String mesh : meshes) {
            if (mRequested.add(mesh == null ? WHOLE : mesh)) {
                mExecutor.execute(() -> load(url, mesh, mesh == null ? WHOLE : mesh));
            }
        }
    }

    /**
     * Requests the content's meta data ({@link NTMapAccess#getMetaUrl}) once, kept as "meta".
     */
    public synchronized void requestMeta() {
        final String url = mAccess == null ? null : mAccess.getMetaUrl(mType);
        if (url != null && mRequested.add(META)) {
            mExecutor.execute(() -> load(url, null, META));
        }
    }

    /**
     * Forgets what was requested and received, so that the next request asks again.
     */
    public synchronized void clear() {
        mRequested.clear();
        mContents.clear();
    }

    /**
     * @return the contents received, by mesh ("" for the whole map, "meta" for the meta data)
     */
    public synchronized Map<String, JsonElement> getContents() {
        return new HashMap<>(mContents);
    }

    private void load(String url, String mesh, String key) {
        synchronized (this) {
            if (!META.equals(key) && !mShown.contains(key)) {
                mRequested.remove(key);
                return;
            }
        }
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        if (mesh != null) {
            builder.appendQueryParameter("mesh", mesh);
        }
        final Map<String, String> queries = mAccess.getQueryCallback() == null ? null : mAccess.getQueryCallback().getQueries();
        if (queries != null) {
            for (Map.Entry<String, String> query : queries.entrySet()) {
                builder.appendQueryParameter(query.getKey(), query.getValue());
            }
        }
        JsonElement content = null;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                final Map<String, String> headers = mAccess.getHeaderCallback() == null ? null : mAccess.getHeaderCallback().getHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        final byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        content = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            content = null;
        }
        if (content == null) {
            synchronized (this) {
                mRequested.remove(key);
            }
            if (mRequestType != null) {
                mAccess.notifyAccessFailure(mRequestType);
            }
            return;
        }
        synchronized (this) {
            if (!mRequested.contains(key)) {
                return;
            }
            mContents.put(key, content);
        }
        if (mRequestType != null) {
            mAccess.notifyAccessSuccess(mRequestType);
        }
        mListener.onContent(key, content);
    }
}
