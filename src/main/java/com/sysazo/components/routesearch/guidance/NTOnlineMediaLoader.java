package com.sysazo.components.routesearch.guidance;

import android.content.Context;

import com.sysazo.components.common.internal.util.NTUriBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.LogUtil;
import online.OnlineLoadOptions;

/**
 * Loads the guidance media from the API server (the base URL and headers of the online load
 * options): the guide images of the guide points still ahead, and the voices of the registered
 * names (the destination name read out in the guidance). One load runs at a time on the loader's
 * own thread; a preload asked for while another runs is dropped. Voices are kept as files in the
 * app context (the base class reads and deletes them there), images in memory.
 * <p>
 * The request names are not in the sources; they follow the server's "submit" style of the other
 * online loaders (NTOnlineMFormatLoader): {@code submit=guideimage&id=ID&format=bmp|webp} for an
 * image and {@code submit=voicename&name=NAME&encode=mp3} for a name voice.
 */
public class NTOnlineMediaLoader extends NTMediaLoader {

    private static final String TAG = NTOnlineMediaLoader.class.getSimpleName();
    private static final int TIMEOUT_MS = 20000;

    private final OnlineLoadOptions mLoadOptions;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean mLoading;

    public NTOnlineMediaLoader(Context context, OnlineLoadOptions loadOptions, NTMediaLoaderConfig config) {
        super(context, config);
        mLoadOptions = loadOptions;
    }

    /**
     * Starts loading the images of the guide points from nextId on that are not held yet (when
     * images are enabled) and the voices of the names not loaded yet (when voices are enabled);
     * images of the guide points already passed are dropped. False when there is nothing to load
     * for, or a load is still running.
     */
    @Override
    public synchronized boolean preloadMediaData(NTNvGuidanceResult guidanceResult, PreloadOptions option, int nextId) {
        if (guidanceResult == null || option == null || !option.isAnyEnabled() || mLoading
                || mImageMap == null || mLoadOptions == null) {
            return false;
        }
        final List<Integer> imageIds = new ArrayList<Integer>();
        if (option.isImageEnabled()) {
            final List<Integer> ahead = collectImageIds(guidanceResult, nextId);
            final List<Integer> passed = new ArrayList<Integer>(mImageMap.keySet());
            passed.removeAll(ahead);
            deleteImageData(passed);
            for (int id : ahead) {
                if (!mImageMap.containsKey(id)) {
                    imageIds.add(id);
                }
            }
        }
        final String[] names = option.isVoiceEnabled() ? getNotExistVoiceName() : new String[0];
        if (imageIds.isEmpty() && names.length == 0) {
            return false;
        }
        mLoading = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadImages(imageIds);
                    loadNameVoices(names);
                } finally {
                    mLoading = false;
                }
            }
        });
        return true;
    }

    private void loadImages(List<Integer> imageIds) {
        final String format = mConfig.getImageFormat().name().toLowerCase();
        for (int id : imageIds) {
            final NTUriBuilder uri = new NTUriBuilder(mLoadOptions.getBaseUrl());
            uri.appendQueryParameter("submit", "guideimage");
            uri.appendQueryParameter("id", String.valueOf(id));
            uri.appendQueryParameter("format", format);
            final byte[] data = request(uri.toString());
            if (data == null) {
                continue;
            }
            synchronized (this) {
                if (mImageMap != null) {
                    mImageMap.put(id, new ImageEntry(data));
                }
            }
        }
    }

    private void loadNameVoices(String[] names) {
        for (String name : names) {
            final int voiceId = getVoiceNameId(name);
            if (voiceId < 0) {
                continue;
            }
            final NTUriBuilder uri = new NTUriBuilder(mLoadOptions.getBaseUrl());
            uri.appendQueryParameter("submit", "voicename");
            uri.appendQueryParameter("name", name);
            uri.appendQueryParameter("encode", mConfig.getTtsEncode().toString());
            final byte[] data = request(uri.toString());
            if (data == null) {
                continue;
            }
            final String fileName = createVoiceFileName(voiceId);
            try {
                final FileOutputStream out = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.logException(TAG, e);
                continue;
            }
            synchronized (this) {
                if (mVoiceMap != null) {
                    mVoiceMap.put(voiceId, new VoiceEntry(fileName));
                }
            }
        }
    }

    /**
     * The body of a GET on url with the load options' headers, or null when it fails or the server
     * does not answer 200.
     */
    private byte[] request(String url) {
        try {
            return get(url, mLoadOptions, TIMEOUT_MS);
        } catch (IOException e) {
            LogUtil.logException(TAG, e);
            return null;
        }
    }

    /**
     * The body of a GET on url with the options' headers (none without options), or null when the
     * server does not answer 200.
     */
    static byte[] get(String url, OnlineLoadOptions options, int timeoutMs) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            final Map<String, String> headers = options == null ? null : options.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return OfflineMediaLoader.readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Deletes every loaded voice file and drops every image.
     */
    @Override
    public synchronized void clearMediaData() {
        if (mVoiceMap != null) {
            deleteVoiceData(new ArrayList<Integer>(mVoiceMap.keySet()));
        }
        if (mImageMap != null) {
            deleteImageData(new ArrayList<Integer>(mImageMap.keySet()));
        }
    }

    @Override
    protected synchronized File getVoiceFile(int voiceId) {
        final VoiceEntry entry = mVoiceMap == null ? null : mVoiceMap.get(voiceId);
        return entry == null ? null : mAppContext.getFileStreamPath(entry.getFileName());
    }

    @Override
    public synchronized void onDestroy() {
        mExecutor.shutdownNow();
        super.onDestroy();
    }
}
