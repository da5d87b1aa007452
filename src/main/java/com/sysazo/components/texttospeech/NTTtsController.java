/*
 * A process-wide singleton that downloads synthesized speech audio over HTTP, keeps it in a local
 * cache and returns it amplified to the caller. initialize must succeed before synthesize does
 * more than report failure. shutdown drops the cache, interrupts downloads in flight and resets
 * the URL and the error state. synthesize checks, in order, the cache, the language, the
 * parameter, the URL, duplicate downloads, a server-error backoff window and parameters that
 * earlier got a client error. Only then does it start a SynthesisThread, which fetches the audio,
 * writes it to the cache and notifies every attached listener, after which callers read the audio
 * with getSynthesizedData. The ReentrantLock guards the cache reference, while the
 * synthesisThreads monitor is held when synthesize and the download threads use the thread list,
 * the failed-parameter list and the backoff fields.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.texttospeech.NTTtsChangeStaticDatabaseListener.NTTtsChangeResult;
import com.sysazo.components.texttospeech.NTTtsControllerListener.NTTtsSynthesizeError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import http.Option;
import http.RequestTracker;
import logging.LogUtil;

/**
 * 音声合成データを管理するクラス
 */
public final class NTTtsController {
    private static final String TAG = NTTtsController.class.getSimpleName();
    /**
     * Created when the class loads, so the codec scan in the constructor runs once, on first use
     * of the class.
     */
    private static final NTTtsController INSTANCE = new NTTtsController();

    /**
     * キャッシュDB種別
     */
    public enum NTTtsDbType {
        /**
         * Each constant carries a lowercase string returned by getDir; initialize passes the
         * constant on to the cache.
         */
        BICYCLE("bicycle"),
        CAR("car"),
        BIKE("bike"),
        WALK("walk"),
        ALL("all");

        private final String mDir;

        NTTtsDbType(String type) {
            mDir = type;
        }

        String getDir() {
            return mDir;
        }
    }

    /**
     * Held around every read or replacement of the cache reference and every call into the cache;
     * initialize and shutdown hold it for the whole swap.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Downloads in flight, at most one per distinct parameter; the list also serves as the monitor
     * for the request bookkeeping.
     */
    private final ArrayList<SynthesisThread> synthesisThreads = new ArrayList<>();
    private Context context;
    private String url;
    private Option httpConfig;
    /**
     * Backoff length in milliseconds, 300000 (five minutes) by default; a 5xx or 403 response with
     * a numeric Retry-After replaces it with that many seconds times 1000.
     */
    private long serverErrorInterval = 300000;
    /**
     * -1 means no backoff is active; otherwise it holds the System.currentTimeMillis() value of
     * the server error that opened the window.
     */
    private long serverErrorTime = -1;
    private NTTtsCache cache;

    /**
     * Parameters that got a 4xx response other than 403; synthesize rejects equal parameters until
     * shutdown clears the list.
     */
    private final ArrayList<NTTtsParameter> failedParameters = new ArrayList<>();
    private final Object monitor = new Object();
    private DatabaseChangeTask changeTask;

    private final Handler mainHandler;
    /**
     * Fixed once at construction; when false, setVolume ignores every value, so volume stays at 1.
     */
    private final boolean amplifySupported;
    /**
     * Factor handed to the native amplifier in getSynthesizedData.
     */
    private float volume = 1f;

    /**
     * コンストラクタ
     */
    private NTTtsController() {
        mainHandler = new Handler(Looper.getMainLooper());
        amplifySupported = hasWavDecoder();
    }

    /**
     * 音声合成用のコントローラを取得する
     *
     * @return 音声合成用のコントローラ
     */
    public static NTTtsController getInstance() {
        return INSTANCE;
    }

    /**
     * 音声データサーバURLを設定し、ファイルベース方式のキャッシュ管理としてDB初期化を行う
     *
     * @param context        コンテキスト
     * @param url            サーバURL
     * @param option         オプションパラメータ
     * @param path           ファイルベース方式のDBディレクトリパス
     * @param dbType         音声キャッシュ種別
     * @param domId          音声キャッシュ種別内のドメインID
     * @return DB初期化 true:成功 false:失敗
     */
    public static boolean initialize(final Context context, final String url,
                                     final Option option, final String path, final NTTtsDbType dbType, final String domId) {
        // Holding the lock for the whole method stops two concurrent calls from both installing a
        // cache.
        INSTANCE.lock.lock();
        try {
            // A second initialize fails while a cache is installed; shutdown must run first.
            if (INSTANCE.cache != null) {
                return false;
            }

            // The url is not checked here, so a null or empty URL still initializes; synthesize
            // then reports SynthesizeFailedUndefinedUrl, but only on cache misses.
            if ((context == null) || TextUtils.isEmpty(path) || (dbType == null)) {
                return false;
            }

            // The cache is built and initialized before any field is assigned, so a failed cache
            // initialize leaves the controller unchanged.
            NTTtsCache cache = new NTTtsCache(context);
            if (!cache.initialize(dbType, path, domId)) {
                return false;
            }
            INSTANCE.context = context;
            INSTANCE.url = url;
            INSTANCE.httpConfig = option;
            INSTANCE.cache = cache;
            // Clears any backoff left over from an earlier session.
            INSTANCE.serverErrorTime = -1;
            return true;
        } finally {
            INSTANCE.lock.unlock();
        }
    }

    /**
     * キャッシュDBの終了
     *
     * @return true:DB終了、 false: 未初期化状態によりスキップ
     */
    public static boolean shutdown() {
        NTTtsController controller = NTTtsController.getInstance();
        controller.lock.lock();
        try {
            NTTtsCache cache = controller.cache;
            if (null != cache) {
                // The cache is terminated and its reference cleared first, so isInitialized turns
                // false and later cache reads return null.
                cache.terminate();
                controller.cache = null;
            } else {
                // Not initialized: nothing is reset and the caller gets false.
                return false;
            }

            // cancel only interrupts. A thread that reaches one of its isInterrupted checks
            // returns without notifying, so its listeners may get no callback.
            synchronized (controller.synthesisThreads) {
                for (SynthesisThread thread : controller.synthesisThreads) {
                    thread.cancel();
                }
                controller.synthesisThreads.clear();
                // Clearing the list lets parameters that were rejected with a 4xx be requested
                // again after the next initialize.
                controller.failedParameters.clear();
            }

            controller = getInstance();
            controller.serverErrorTime = -1;
            controller.url = null;
            controller.httpConfig = null;

            final DatabaseChangeTask changeTask = controller.changeTask;
            controller.context = null;
        } finally {
            controller.lock.unlock();
        }

        return true;
    }

    /**
     * リスナへ通知する
     *
     * @param listener     リスナ
     * @param parameter    音声合成パラメータ
     * @param error        エラー種別
     */
    private static void notifyListener(
            final NTTtsControllerListener listener,
            final NTTtsParameter parameter,
            final NTTtsControllerListener.NTTtsSynthesizeError error) {
        // A null listener means the outcome is simply dropped.
        if (listener == null) {
            return;
        }

        // Each notification runs on a new thread, so the callback never runs on the caller's
        // thread and separate notifications have no fixed order.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // SynthesizeSuccess maps to onComplete; every other value goes to onError with
                // that value.
                if (NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeSuccess == error) {
                    listener.onComplete(parameter);
                } else {
                    listener.onError(parameter, error);
                }
            }
        });
        thread.start();
    }

    /**
     * 既に同じパラメータで合成中のスレッド有りなら、リスナーをそのスレッドにアタッチして、重複リクエストをフィルタリングする
     *
     * @param parameter       音声合成パラメータ
     * @param listener        リスナ
     * @return true：既に実行されているリクエストに追加済み false:追加されていない
     */
    private boolean attachDuplicateListener(NTTtsParameter parameter,
            NTTtsControllerListener listener) {
        // The caller must hold the synthesisThreads monitor. A match uses NTTtsParameter.equals,
        // which compares every field, including the cache-invalidation flag.
        for (SynthesisThread thread : synthesisThreads) {
            //既に同じパラメータで合成中のスレッド有りなら、リスナーをそのスレッドにアタッチして、重複リクエストをフィルタリングする
            if (parameter.equals(thread.getParameter())) {
                // The attached listener then gets the existing download's outcome; addListener
                // skips null and repeated listeners.
                thread.addListener(listener);
                return true;
            }
        }
        return false;
    }

    /**
     * HTTP接続を開く
     *
     * @param url URL
     * @param httpConfig オプションパラメータ
     * @return HttpURLConnectionオブジェクト
     */
    private static HttpURLConnection openConnection(String url, Option httpConfig) throws IOException {
        // A malformed URL or a connection failure throws here, and the download thread's catch
        // block reports it as an HTTP failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // With no Option, the request goes out without extra headers.
        Map<String, String> headers = httpConfig == null ? Collections.<String, String>emptyMap() : httpConfig.getHeaders();
        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }
        //接続タイムアウトを20秒に設定
        connection.setConnectTimeout(20 * 1000);
        connection.connect();
        return connection;
    }

    /**
     * レスポンスボディを読み込む(gzipの場合は展開する)
     *
     * @param connection コネクション
     * @return 音声データ
     * @throws IOException I/Oエラー
     */
    private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        final InputStream in;
        // The body is unzipped when either the Content-Encoding is gzip or the Content-Type is
        // application/x-gzip.
        if (TextUtils.equals("gzip", connection.getContentEncoding())
                || TextUtils.equals("application/x-gzip", connection.getContentType())) {
            in = new GZIPInputStream(connection.getInputStream());
        } else {
            in = connection.getInputStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Copies the body in 1 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Closing the outer stream also closes the wrapped connection stream in the gzip case.
            in.close();
        }
    }

    /**
     * 音声データを取得する
     *
     * @param parameter 音声合成パラメータ
     * @return 圧縮音声データ(null: 音声データなし)
     */
    private byte[] readCachedData(NTTtsParameter parameter) {
        // The lock is reentrant, so the call to removeCachedData below can take it again while
        // this method still holds it.
        lock.lock();
        try {
            NTTtsCache cache = this.cache;
            final byte[] data = cache == null ? null : cache.readData(parameter, false);
            if (data == null) {
                return null;
            }

            // 音声キャッシュ無効化指定の場合は、キャッシュを削除する
            if (parameter.isCacheInvalidation()) {
                removeCachedData(parameter);
            }
            return data;
        } finally {
            lock.unlock();
        }
    }

    /**
     * キャッシュから音声データを削除する
     *
     * @param parameter 音声合成パラメータ
     * @return 削除結果
     */
    boolean removeCachedData(NTTtsParameter parameter) {
        lock.lock();
        try {
            // Returns false when no cache is installed.
            return cache != null && cache.remove(parameter);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 音声の音量を設定する(1.0~10.0が有効な値、増幅非対応の端末では無視される)
     *
     * @param volume ボリューム(1.0 ~ 10.0)
     */
    public void setVolume(float volume) {
        // Out-of-range values are ignored and the previous volume kept; for example, 12 or 0.5
        // leave volume unchanged, and on a device without a raw/wav decoder every call is ignored.
        if (amplifySupported && (1.0 <= volume && volume <= 10f)) {
            this.volume = volume;
        }
    }

    /**
     * 音声合成を実行する
     *
     * @param parameter 音声合成パラメータ
     * @param listener  リスナ
     * @return 音声合成可否 true:リクエスト成功 false:リクエスト失敗
     */
    public boolean synthesize(final NTTtsParameter parameter,
                              final NTTtsControllerListener listener) {
        // Fails fast with false. The listener still hears about it, on a separate thread.
        if (!isInitialized()) {
            notifyListener(
                    listener,
                    parameter,
                    NTTtsSynthesizeError.SynthesizeFailedUnInitialized);
            return false;
        }

        final NTTtsLanguage language;
        // Only the language lookup runs under the lock; the checks below run without it.
        lock.lock();
        try {
            NTTtsCache cache = this.cache;
            language = cache == null ? null : cache.getLastLanguage();
        } finally {
            lock.unlock();
        }
        // Any language other than JA_JP is reported to the listener as unsupported, but the method
        // still returns true. This includes null when the cache has been dropped since the check
        // above.
        if (language != NTTtsLanguage.JA_JP) {
            notifyListener(
                    listener,
                    parameter,
                    NTTtsSynthesizeError.SynthesizeFailedUnsupportedLanguage);
            return true;
        }

        // A null parameter is still passed on to the listener, so listeners must accept null
        // there.
        if ((parameter == null) || !parameter.isValid()) {
            LogUtil.e(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedInvalidParam : parameter = " + parameter);
            notifyListener(
                    listener,
                    parameter,
                    NTTtsSynthesizeError.SynthesizeFailedInvalidParam);
            return false;
        }

        // A strict cache hit counts as success without any network access; the caller then reads
        // the audio with getSynthesizedData.
        if (existsInCache(parameter, true)) {
            // キャッシュが存在すれば成功に相当する onComplete() を返して終了
            notifyListener(
                    listener,
                    parameter,
                    NTTtsSynthesizeError.SynthesizeSuccess);
            return true;
        }

        // The URL check comes after the cache check, so cached audio can be served even when no
        // server URL was given.
        if (TextUtils.isEmpty(url)) {
            notifyListener(
                    listener,
                    parameter,
                    NTTtsSynthesizeError.SynthesizeFailedUndefinedUrl);
            return false;
        }

        // Everything from the duplicate check to registering the new thread happens under one
        // monitor, so two equal requests cannot both start a download.
        synchronized (synthesisThreads) {
            // A duplicate request returns true without a callback of its own; its listener is
            // served by the running thread.
            if (attachDuplicateListener(parameter, listener)) {
                LogUtil.e(TAG, "synthesize: filterDuplicateRequest = true : parameter = " + parameter);
                return true;
            }

            // Backoff example: an error at time T with the default 300000 ms interval rejects a
            // call at T+120000, since 120000 < 300000. A call at T+300000 resets serverErrorTime
            // to -1 and carries on.
            if (serverErrorTime >= 0) {
                long checkTime = System.currentTimeMillis() - serverErrorTime;
                if (checkTime < serverErrorInterval) {
                    notifyListener(
                            listener,
                            parameter,
                            NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval);
                    LogUtil.e(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval : parameter = " + parameter);
                    return false;
                }
                serverErrorTime = -1;
            }

            // Equality is NTTtsParameter.equals, so only a request with every field identical to
            // the failed one is rejected.
            if (failedParameters.contains(parameter)) {
                notifyListener(
                        listener,
                        parameter,
                        NTTtsSynthesizeError.SynthesizeFailedRequested);
                LogUtil.e(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedRequested : parameter = " + parameter);
                return false;
            }

            // buildRequestUrl returns null when the encoded text is empty, and that is reported as
            // an invalid parameter.
            final String requestUrl = buildRequestUrl(url, parameter);
            if (TextUtils.isEmpty(requestUrl)) {
                LogUtil.e(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedInvalidParam");
                notifyListener(
                        listener,
                        parameter,
                        NTTtsSynthesizeError.SynthesizeFailedInvalidParam);
                return false;
            }

            // The thread captures requestUrl, which is built once under the monitor, and registers
            // the first listener through its constructor.
            SynthesisThread thread = new SynthesisThread(parameter, listener) {
                @Override
                public void run() {
                    // Cancelled before it started: returns at once and leaves the list entry in
                    // place.
                    if (isInterrupted()) {
                        return;
                    }

                    RequestTracker.getInstance().countRequest();

                    final NTTtsParameter requestParameter = getParameter();

                    // -1 marks "no HTTP response" and "no usable Retry-After"; the catch block
                    // below resets both to -1, so network errors become SynthesizeFailedHttp
                    // without opening a backoff window.
                    int responseCode = -1;
                    int retryInterval = -1;

                    HttpURLConnection c = null;
                    try {
                        c = openConnection(requestUrl, httpConfig);

                        if (isInterrupted()) {
                            return;
                        }

                        responseCode = c.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // The version header is parsed only when it is all digits, so a
                            // missing, signed or non-numeric value gives -1. A digit string too
                            // long for int throws NumberFormatException, which the catch block
                            // treats as a failed request.
                            String versionStr = c.getHeaderField("X-com-sysazo-tts-version");
                            int version = !TextUtils.isEmpty(versionStr) && TextUtils.isDigitsOnly(versionStr)
                                    ? Integer.parseInt(versionStr) : -1;
                            String engineName = c.getHeaderField("X-com-sysazo-tts-engine");
                            String speakerRevisionStr = c.getHeaderField("X-com-sysazo-tts-speaker-revision");
                            int speakerRevision = !TextUtils.isEmpty(speakerRevisionStr) && TextUtils.isDigitsOnly(speakerRevisionStr)
                                    ? Integer.parseInt(speakerRevisionStr) : -1;
                            String contentType = c.getHeaderField("Content-Type");

                            // The whole body is read into memory before anything is stored.
                            byte[] data = readResponseBody(c);

                            if (isInterrupted()) {
                                return;
                            }

                            // If shutdown has already dropped the cache, the downloaded data is
                            // thrown away.
                            lock.lock();
                            try {
                                if (cache != null) {
                                    cache.writeData(requestParameter, version, engineName,
                                            speakerRevision, data, contentType);
                                }
                            } finally {
                                lock.unlock();
                            }
                        } else {
                            // Only a Retry-After given in whole seconds is used; any other form
                            // leaves retryInterval at -1 and the default backoff applies.
                            String retryAfterStr = c.getHeaderField("Retry-After");
                            retryInterval = !TextUtils.isEmpty(retryAfterStr) && TextUtils.isDigitsOnly(retryAfterStr)
                                    ? Integer.parseInt(retryAfterStr) : -1;
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                        retryInterval = -1;
                        responseCode = -1;
                    } finally {
                        if (c != null) {
                            c.disconnect();
                        }
                    }

                    // A cancelled thread stops here without leaving the list or notifying its
                    // listeners.
                    if (isInterrupted()) {
                        return;
                    }

                    synchronized (synthesisThreads) {
                        // Removed before notifying, so a synthesize call made after this point
                        // starts a fresh download instead of attaching to this one.
                        synthesisThreads.remove(this);

                        NTTtsSynthesizeError errorType = NTTtsSynthesizeError.SynthesizeFailedHttp;
                        // "SynthesizeFailedHttp" or "SynthesizeFailedRequested" or "SynthesizeFailedServerErrorInterval"
                        if (5 == responseCode / 100 || HttpURLConnection.HTTP_FORBIDDEN == responseCode) {
                            // Only the first server error opens a window; further errors inside an
                            // active window neither extend nor restart it.
                            if (-1 == serverErrorTime) {
                                serverErrorInterval = 5 * 60 * 1000; //デフォルト300秒
                                if (-1 != retryInterval) {
                                    serverErrorInterval = retryInterval * 1000;
                                }
                                serverErrorTime = System.currentTimeMillis();
                            }
                            errorType = NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval;
                        } else if (4 == responseCode / 100) {
                            // For example, a 404 puts this parameter on the failed list, and later
                            // equal requests get SynthesizeFailedRequested.
                            failedParameters.add(requestParameter);
                        }

                        // リスナへ通知
                        for (NTTtsControllerListener list : getListeners()) {
                            // Only exactly 200 counts as success; any other code, such as 204,
                            // goes to onError.
                            if (HttpURLConnection.HTTP_OK == responseCode) {
                                list.onComplete(requestParameter);
                            } else {
                                list.onError(requestParameter, errorType);
                            }
                        }
                    }
                }
            };
            // The thread is registered before it starts, so a duplicate request arriving at once
            // finds it.
            synthesisThreads.add(thread);
            thread.start();
        }
        // true means the request was accepted or merged, not that audio is ready.
        return true;
    }

    /**
     * 音声合成実行後に対応した音声データを取得する
     *
     * @param parameter 音声合成パラメータ
     * @return 圧縮音声データ
     */
    public byte[] getSynthesizedData(NTTtsParameter parameter) {
        // This read also deletes the cache entry when the parameter has cache invalidation set.
        final byte[] data = readCachedData(parameter);
        if (data == null) {
            return null;
        }
        // 音声を増幅する
        final byte[] over = NTNvOggEditor.amplifiesVolume(data, volume, 1);
        return (over == null) ? data : over;
    }

    /**
     * 言語選択を取得する
     *
     * @return 言語選択
     */
    public NTTtsLanguage getLanguage() {
        // null when the controller is not initialized.
        return isInitialized() ? cache.getLastLanguage() : null;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * 音声キャッシュDBが存在するかを調べる
     *
     * @param parameter 音声合成パラメータ
     * @return 音声キャッシュDBが存在する場合は {@code true} 存在しない場合は {@code false}
     */
    public boolean isCached(NTTtsParameter parameter) {
        // Non-strict check, whereas synthesize uses the strict one.
        return existsInCache(parameter, false);
    }

    /**
     * 音声キャッシュが存在するかを調べる
     *
     * @param parameter 音声合成パラメータ
     * @param isStrict 有効チェック
     * @return 音声キャッシュが存在する場合は {@code true} 存在しない場合は {@code false}
     */
    public boolean existsInCache(NTTtsParameter parameter, boolean isStrict) {
        boolean result = false;

        // The lock covers only the cache query; mapping the status to a boolean needs no lock.
        lock.lock();
        NTTtsCache.StatusCode checkResult;
        try {
            NTTtsCache cache = this.cache;
            checkResult = cache == null
                    ? NTTtsCache.StatusCode.DATA_NOT_EXIST
                    : cache.isExist(parameter, isStrict);
        } finally {
            lock.unlock();
        }

        // Every DATA_EXIST_* status counts as present; DATA_NOT_EXIST and any other status count
        // as absent.
        switch (checkResult) {
            case DATA_EXIST_CUSTOM: // Fall-Through
            case DATA_EXIST_LOCAL: // Fall-Through
            case DATA_EXIST_SE: // Fall-Through
            case DATA_EXIST_HEAP: // Fall-Through
            case DATA_EXIST_CACHE: // Fall-Through
            case DATA_EXIST_STATIC: {
                result = true;
                break;
            }
            case DATA_NOT_EXIST: // Fall-Through
            default: {
                result = false;
            }
        }

        return result;
    }

    /**
     * キャッシュが初期化済みかを取得する
     *
     * @return true:初期化済み false：未初期化
     */
    public boolean isInitialized() {
        lock.lock();
        try {
            NTTtsCache cache = this.cache;
            // Requires both a cache reference and the cache's own initialized flag.
            return cache != null && cache.isInitialized();
        } finally {
            lock.unlock();
        }
    }

    /**
     * raw/wav に対応したデコーダーが存在するかを判定する
     *
     * @return true:存在する false:存在しない
     */
    private static boolean hasWavDecoder() {
        // From API 21 the codec list is read through a MediaCodecList instance with ALL_CODECS;
        // older releases use the static index accessors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            final MediaCodecInfo[] codecInfoArray = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfoArray) {
                if (isWavDecoder(codecInfo)) {
                    return true;
                }
            }
        } else {
            final int codecCount = MediaCodecList.getCodecCount();
            for (int index = 0; index < codecCount; index++) {
                final MediaCodecInfo infoAt = MediaCodecList.getCodecInfoAt(index);
                if (isWavDecoder(infoAt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * デコーダーが raw/wav に対応していることを判定する
     *
     * @param info デコーダー情報オブジェクト
     * @return 対応状態 true:対応 false:非対応
     */
    private static boolean isWavDecoder(MediaCodecInfo info) {
        if (info == null) {
            return false;
        }
        // Only decoders count, since this decides whether audio can be decoded on this device.
        if (info.isEncoder()) {
            // エンコーダーは対象外
            return false;
        }
        // Matches on the MIME types audio/raw or audio/wav.
        for (String type : info.getSupportedTypes()) {
            if (TextUtils.equals(type, "audio/raw")
                    || TextUtils.equals(type, "audio/wav")) {
                return true;
            }
        }
        return false;
    }

    /**
     * リクエストURLを構築する
     */
    private static String buildRequestUrl(String url, NTTtsParameter parameter) {
        // The text is percent-encoded, and an empty result makes the whole URL null.
        String text = Uri.encode(parameter.getText());
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        final StringBuilder builder = new StringBuilder(url);
        // Joins the query onto any existing one; for example, "/tts" becomes "/tts?text=..." and
        // "/tts?k=1" becomes "/tts?k=1&text=...".
        if (builder.indexOf("?") != -1) {
            builder.append("&");
        } else {
            builder.append("?");
        }

        // text
        builder.append("text");
        builder.append("=");
        builder.append(text);

        // type
        builder.append("&");
        builder.append("type");
        builder.append("=");
        // Type and the numeric values below are appended as decimal ints, which need no encoding.
        builder.append(parameter.getType());

        // speaker
        builder.append("&");
        builder.append("speaker");
        builder.append("=");
        builder.append(parameter.getSpeaker());

        // volume
        builder.append("&");
        builder.append("volume");
        builder.append("=");
        builder.append(parameter.getVolume());

        // speed
        builder.append("&");
        builder.append("speed");
        builder.append("=");
        builder.append(parameter.getSpeed());

        // pitch
        builder.append("&");
        builder.append("pitch");
        builder.append("=");
        builder.append(parameter.getPitch());

        // depth
        builder.append("&");
        builder.append("depth");
        builder.append("=");
        builder.append(parameter.getDepth());

        // coord
        NTGeoLocation location = parameter.getLocationWGS();
        // The coord pair is sent only when both values are positive; for example, 128000000 and
        // 502000000 give "&coord=128000000,502000000", while a zero or negative value leaves coord
        // out.
        if (location.getLatitudeMillSec() > 0 && location.getLongitudeMillSec() > 0) {
            builder.append("&");
            builder.append("coord");
            builder.append("=");
            builder.append(location.getLatitudeMillSec());
            builder.append(",");
            builder.append(location.getLongitudeMillSec());
        }

        // An empty advertiser leaves the parameter out; a non-empty one is percent-encoded like
        // the text.
        if (!parameter.getAdvertiser().isEmpty()) {
            String advertiser = Uri.encode(parameter.getAdvertiser());
            // advertiser
            builder.append("&");
            builder.append("advertiser");
            builder.append("=");
            builder.append(advertiser);
        }

        return builder.toString();
    }

    /**
     * コネクション処理のスレッドクラス
     */
    private static class SynthesisThread extends Thread {
        /**
         * Read and changed in the shown code only while the controller holds the synthesisThreads
         * monitor.
         */
        private final ArrayList<NTTtsControllerListener> listeners;
        private final NTTtsParameter parameter;

        SynthesisThread(NTTtsParameter parameter, NTTtsControllerListener listener) {
            this.listeners = new ArrayList<>();
            this.parameter = parameter;
            addListener(listener);
        }

        void addListener(NTTtsControllerListener listener) {
            // Duplicate detection uses the listener's equals, so the same listener attached twice
            // is called once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        ArrayList<NTTtsControllerListener> getListeners() {
            return listeners;
        }

        NTTtsParameter getParameter() {
            return parameter;
        }

        /**
         * Sets only the interrupt flag; run checks it at fixed points and returns there.
         */
        void cancel() {
            interrupt();
        }
    }


    /**
     * キャッシュデータを書き換えるためのスレッドクラス
     */
    private static class DatabaseChangeTask extends
            AsyncTask<Void, Integer, NTTtsChangeResult> {

        @Override
        protected NTTtsChangeResult doInBackground(Void... params) {
            // Not Used
            throw new AbstractMethodError();
        }

    }
}
