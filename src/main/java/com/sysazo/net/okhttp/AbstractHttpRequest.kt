/*
 * Sends one HTTP GET or POST per instance through a single OkHttp client shared by every instance,
 * and reports results to a RequestListener on the main looper. start() builds the request from the
 * common headers and whichever body was set, then enqueues it. OkHttp's callback thread then runs
 * parseNetworkResponse, which stores auth and other response headers, reacts to a member status
 * change and decodes the body. It then either reports a contents error or hands the bytes and text
 * to the subclass's onFinishContentsErrorCheck, which is expected to produce T and call
 * deliverResponse; failures go through deliverError. The isRequesting and isCanceled flags,
 * written from the calling thread, OkHttp's thread and the main looper, gate every callback, and
 * cancel() finds this instance's calls by the tag requestKey.
 */
package com.sysazo.net.okhttp

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.auth.AuthPrefs
import broadcast.LocalBroadcastHelper
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.data.internal.route.road.RoadLinkedAdDataCache
import com.sysazo.net.ContentsErrorResponse
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.HttpResponseCode
import com.sysazo.net.RequestHeader
import com.sysazo.notification.FreeAccountLocalPushHelper
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.GpsSeqUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.MemberUtils.MemberStatus
import com.sysazo.util.ServiceUrlUtils
import logging.AppLog
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * HttpRequestの規定
 */
abstract class AbstractHttpRequest<T> protected constructor(
    val context: Context,
    val method: Int,
    url: String,
) {
    /**
     * リクエスト中か否か取得する.
     * TRUE : リクエスト中
     * False : リクエスト中でない
     */
    var isRequesting: Boolean = false
        /**
         * Only start, cancel, deliverError and the block posted by deliverResponse change it;
         * start uses it to ignore a second start while a call is in flight.
         */
        private set

    /**
     * Set by subclasses through setRequestListener; while it is null every callback is skipped
     * without error.
     */
    private var listener: RequestListener<T>? = null
    val url: String = url
    private var request: Request? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Taken from toString() once at construction and attached as the OkHttp tag of every request
     * built here; cancel() stops each queued or running call whose tag equals it.
     */
    private val requestKey: String = toString()
    /**
     * Only one body source is used: createRequest checks multipart first, then JSON, then raw
     * bytes, then this form map.
     */
    private var postDataMap: Map<String, String>? = null
    private var jsonData: String? = null
    private var postDataByteArray: ByteArray? = null
    /**
     * Always true, so printForDebug logs every message.
     */
    private val isPrintForDebug: Boolean = true
    /**
     * Starts as the constructor's application context, is replaced in start() and set to null when
     * a parse finishes; parseNetworkResponse does nothing while it is null.
     */
    private var applicationContext: Context? = context.applicationContext
    private var multiPartFormData: Map<String, Any>? = null
    /**
     * When false, contents errors still reach onContentsFail, but the "network_contents_error"
     * broadcast is not sent.
     */
    private var isEnableContentsErrorSender: Boolean = true
    /**
     * リクエストをキャンセルされたか否か取得する.
     * TRUE : キャンセルされたか否か
     * False : キャンセル前
     */
    var isCanceled: Boolean = false
        /**
         * Set by cancel() and reset only by a start() that built a request; while it is true,
         * deliverResponse and deliverError drop their results.
         */
        private set

    /**
     * Every method is called from a handler post on the main looper; onComplete comes only through
     * deliverResponse, and the two failure methods come through deliverError.
     */
    interface RequestListener<T> {
        /**
         * リクエスト開始時のコールバック
         */
        fun onStartRequest()

        /**
         * リクエストがキャンセルされた時のコールバック
         */
        fun onCancel()

        /**
         * 通信成功時のコールバック
         * @param response 取得したデータ
         */
        fun onComplete(response: T)

        /**
         * HTTP通信エラー時のコールバック
         * @param error エラー情報
         */
        fun onHttpFail(error: HttpErrorStatus?)

        /**
         * コンテンツの特有のエラー時のコールバック
         * @param error エラー情報
         */
        fun onContentsFail(error: ContentsErrorValue?)
    }


    /**
     * 解析済みのレスポンスを、呼び出し元のコールバック領域にコールバックする
     */
    fun deliverResponse(response: T) {
        // Checked on the calling thread first, so nothing is posted for a request that is already
        // canceled.
        if (isCanceled)
            return
        // The listener runs on the main looper, and isRequesting is cleared there too, only if
        // cancel() has not run in the meantime.
        handler.post {
            if (isCanceled) return@post
            isRequesting = false
            listener?.onComplete(response)
        }
    }


    /**
     * The two static helpers are created by the first instance only and reused afterwards, while
     * the shared client is rebuilt on every construction.
     */
    init {
        if (sAuthDataManager == null) {
            sAuthDataManager = AuthPrefs(context)
        }
        if (sLocalBroadcastManager == null) {
            sLocalBroadcastManager = LocalBroadcastHelper.getInstance(context.applicationContext)
        }

        // OkHttp 初期化
        if (okHttpClient != null) {
            // OkHttpはstaticで使うので、必要ならinterceptorをクリアする
            val newBuilder = okHttpClient!!.newBuilder()
            // newBuilder() shares the dispatcher and connection pool with the previous client, so
            // cancel() still sees calls started by earlier instances; interceptors are removed on
            // each rebuild.
            if (newBuilder.interceptors().isNotEmpty()) {
                newBuilder.interceptors().clear()
            }
            // Only the connect timeout is set, to 60000 ms (60 seconds); read and write timeouts
            // keep the builder's values.
            okHttpClient = newBuilder.connectTimeout(
                AbstractHttpRequest.DEFAULT_TIMEOUT_TIME,
                TimeUnit.MILLISECONDS
            ).build()
        } else {
            okHttpClient = OkHttpClient.Builder().connectTimeout(
                AbstractHttpRequest.DEFAULT_TIMEOUT_TIME,
                TimeUnit.MILLISECONDS
            ).build()
        }
    }

    /**
     * The outer when switches on memberStatus, which parseNetworkResponse reads before saving this
     * response's auth headers, and compares it with prevStatus, read again here. Equal values or a
     * null current status do nothing. Example: memberStatus FREE with a current TRUCK_PRO_PLUS
     * sends "member_state_become", runs didChangeMemberStatus, then clears the road ad cache.
     */
    private fun changeMemberStatusIfNeed(context: Context, memberStatus: MemberStatus) {
        val prevStatus = MemberUtils.getMemberStatus(context) ?: return
        when (memberStatus) {
            MemberStatus.FREE -> when (prevStatus) {
                MemberStatus.DATA_MANAGE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become_data_manage"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.TRUCK_PRO -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.TRUCK_PRO_PLUS -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become"))
                    didChangeMemberStatus(context)
                    didChangeToPremiumPlus()
                }

                else -> {
                    // nop.
                }
            }

            MemberStatus.DATA_MANAGE -> when (prevStatus) {
                MemberStatus.FREE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_cancel"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.TRUCK_PRO -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.TRUCK_PRO_PLUS -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become"))
                    didChangeMemberStatus(context)
                    didChangeToPremiumPlus()
                }

                else -> {
                    // nop.
                }
            }

            MemberStatus.TRUCK_PRO -> when (prevStatus) {
                MemberStatus.FREE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_cancel"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.DATA_MANAGE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become_data_manage"))
                    didChangeMemberStatus(context)
                }

                // Moving from TRUCK_PRO to TRUCK_PRO_PLUS skips didChangeMemberStatus; only the
                // road ad cache is cleared.
                MemberStatus.TRUCK_PRO_PLUS -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_up_grade"))
                    didChangeToPremiumPlus()
                }

                else -> {
                    // nop.
                }
            }

            MemberStatus.TRUCK_PRO_PLUS -> when (prevStatus) {
                MemberStatus.FREE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_cancel"))
                    didChangeMemberStatus(context)
                }

                MemberStatus.DATA_MANAGE -> {
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(Intent("member_state_become_data_manage"))
                    didChangeMemberStatus(context)
                }

                // Going from TRUCK_PRO_PLUS to TRUCK_PRO only broadcasts, and nothing is cleared.
                MemberStatus.TRUCK_PRO -> LocalBroadcastHelper.getInstance(context)
                    .sendBroadcast(Intent("member_state_down_grade"))

                else -> {
                    // nop.
                }
            }

            else -> {
                // nop.
            }
        }
    }

    /**
     * Returns an UNKNOWN status whatever argument is given, so onHttpFail never receives the
     * response code.
     */
    private fun createErrorStatus(error: HttpResponseCode?): HttpErrorStatus {
        return HttpErrorStatus(HttpErrorStatus.Exceptions.UNKNOWN)
    }

    /**
     * Headers are added for both methods; a GET ignores any body fields that were set.
     */
    private fun createRequest(): Request? {
        AbstractHttpRequest@ printForDebug("### Create Request ###")
        val requestBuilder = Request.Builder()
        // ヘッダを設定
        if (RequestHeader.getHeaders(context, true) != null) {
            // Member headers are added only for the own service's URLs.
            val headers = RequestHeader.getHeaders(context, true)
            RequestHeader.addMemberHeaders(context, url, headers)
            for ((key, value) in headers) {
                requestBuilder.addHeader(key, value)
            }
        }

        // Any method other than VOLLEY_GET or VOLLEY_POST falls through to null, which start()
        // reports through deliverError.
        when (method) {
            VOLLEY_GET -> {
                printForDebug("GET")
                return requestBuilder.url(url).tag(requestKey).build()
            }

            VOLLEY_POST -> {
                printForDebug("POST")
                var requestBody: RequestBody?

                val multiPartFormData = this.multiPartFormData
                // Multipart takes priority over every other body field; values that are not a
                // String, File or ByteArray are left out of the form without error.
                if (multiPartFormData != null) {
                    printForDebug("multiPartFormData")

                    val bodyBuilder = MultipartBody.Builder().also {
                        it.setType(MultipartBody.FORM)
                    }

                    for (entry in multiPartFormData.entries) {
                        when (val file = entry.value) {
                            is String -> {
                                bodyBuilder.addFormDataPart(entry.key, file)
                            }

                            is java.io.File -> {
                                bodyBuilder.addFormDataPart(
                                    entry.key,
                                    file.name,
                                    file.asRequestBody(BINARY_MEDIA_TYPE.toMediaType())
                                )
                            }

                            is ByteArray -> {
                                // Byte arrays get the fixed file name "binary" and, like files,
                                // the image/png type.
                                bodyBuilder.addFormDataPart(
                                    entry.key,
                                    "binary",
                                    file.toRequestBody(BINARY_MEDIA_TYPE.toMediaType())
                                )
                            }
                        }
                    }
                    requestBody = bodyBuilder.build()

                    return requestBuilder.url(url).post(requestBody).tag(requestKey).build()
                }

                val jsonData = this.jsonData
                // Example: if both setJsonData and setPostData(map) were called, only the JSON is
                // sent, as application/json, and the map is ignored.
                if (jsonData != null) {
                    requestBody = jsonData.toRequestBody(JSON_MEDIA_TYPE.toMediaType())
                    return requestBuilder.url(url).post(requestBody).tag(requestKey).build()
                }

                val postDataByteArray = this.postDataByteArray
                if (postDataByteArray != null) {
                    // The bytes are sent exactly as given and labelled application/gzip; nothing
                    // here compresses them.
                    requestBody = postDataByteArray.toRequestBody(GZIP_MEDIA_TYPE.toMediaType())
                    return requestBuilder.url(url).post(requestBody).tag(requestKey).build()
                }

                printForDebug("post form")
                // With no body set at all, a POST still goes out with an empty form body.
                if (postDataMap != null) {
                    val formBodyBuilder = FormBody.Builder()
                    for ((key, value) in postDataMap!!) {
                        formBodyBuilder.add(key, value)
                    }
                    requestBody = formBodyBuilder.build()
                } else {
                    requestBody = FormBody.Builder().build()
                }

                return requestBuilder.url(url).post(requestBody).tag(requestKey).build()
            }
        }
        return null
    }


    /**
     * リクエスト通信開始
     *
     * @param context コンテキスト
     */
    fun start(context: Context) {
        printForDebug("*** Request.start(): url = $url ***")
        // A second start() while isRequesting is true is ignored and fires no callback.
        if (isRequesting) {
            return
        }

        request = createRequest()

        if (request != null) {
            isRequesting = true
            // Clearing isCanceled here lets an instance that was canceled earlier deliver results
            // again.
            isCanceled = false
            // Refreshes the context that parseNetworkResponse needs, since a finished parse sets
            // it to null.
            applicationContext = context.applicationContext
            // Posted, so onStartRequest runs later on the main looper and may run after OkHttp has
            // already started the call.
            handler.post {
                listener?.onStartRequest()
            }
            AbstractHttpRequest@ printForDebug("Request.enqueue()")
            if (okHttpClient != null) {
                okHttpClient!!.newCall(request!!).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        AbstractHttpRequest@ printForDebug("Request onFailure() called")
                        // The IOException is not passed on, so every transport failure reaches
                        // onHttpFail as the UNKNOWN status from createErrorStatus.
                        deliverError(HttpResponseCode())
                    }

                    override fun onResponse(call: Call, response: Response) {
                        AbstractHttpRequest@ printForDebug("Request onResponse() called")
                        // Runs on OkHttp's callback thread, so parsing and the subclass's
                        // onFinishContentsErrorCheck run off the main thread.
                        parseNetworkResponse(response)
                    }
                })
                return
            }
        }

        // Reached when createRequest returns null or the shared client is null.
        AbstractHttpRequest@ printForDebug("Occurred other error!")
        deliverError(HttpResponseCode())
    }

    /**
     * リクエストをキャンセル
     */
    fun cancel() {
        // Works even if this request never started: the flags are still set and onCancel is still
        // posted.
        AbstractHttpRequest@ printForDebug("*** Request.cancel() ***")
        if (okHttpClient != null) {
            val dispatcher = okHttpClient!!.dispatcher
            for (call in dispatcher.queuedCalls()) {
                val tag = call.request().tag()
                if (tag != null && tag == requestKey) {
                    call.cancel()
                    AbstractHttpRequest@ printForDebug("queuedCalls canceled!")
                }
            }
            for (call in dispatcher.runningCalls()) {
                val tag = call.request().tag()
                if (tag != null && tag == requestKey) {
                    call.cancel()
                    AbstractHttpRequest@ printForDebug("runningCalls canceled!")
                }
            }
        }
        isCanceled = true

        handler.post {
            listener?.onCancel()
            AbstractHttpRequest@ printForDebug("call cancel listener")
        }
        // Cleared right away on the calling thread, whereas deliverResponse clears it inside its
        // main-looper post.
        isRequesting = false
    }

    /**
     * Subclasses register the listener here; only the last one set receives callbacks.
     */
    protected fun setRequestListener(listener: RequestListener<T>) {
        this.listener = listener
    }

    fun setEnableContentsErrorSender(isEnableContentsErrorSender: Boolean) {
        this.isEnableContentsErrorSender = isEnableContentsErrorSender
    }

    /**
     * Clears settings tied to the previous member status; it runs on OkHttp's callback thread,
     * because parseNetworkResponse reaches it through changeMemberStatusIfNeed.
     */
    private fun didChangeMemberStatus(context: Context) {
        FriendsManagePrefs.clearFriendManageDisplayName(context)
        GpsSeqUtils.clear(context)
        StartupWebManager.resetPromotionItemIndex()
        FreeAccountLocalPushHelper.cancelAlarms(context)
    }

    /**
     * Called whenever the status read after this response is TRUCK_PRO_PLUS and differs from the
     * earlier one.
     */
    private fun didChangeToPremiumPlus() {
        RoadLinkedAdDataCache.clear()
    }

    /**
     * エラー情報をコールバックする
     */
    fun deliverError(error: HttpResponseCode?) {
        // A ContentsErrorResponse goes to onContentsFail with its contents error; anything else,
        // including null, goes to onHttpFail. isRequesting is cleared before the post runs, and
        // the posted block does not check isCanceled again.
        if (isCanceled)
            return
        handler.post {
            if (error is ContentsErrorResponse) {
                listener?.onContentsFail(error.getContentsError())
            } else {
                listener?.onHttpFail(createErrorStatus(error))
            }
        }
        isRequesting = false
    }

    /**
     * レスポンスを解析する
     */
    fun parseNetworkResponse(response: Response) {
        // Steps run in a fixed order: auth headers are saved, the member status is compared, gps
        // and notification headers are stored, and only then is the body read.
        var streamBytes: ByteArray? = null
        var stringBody: String? = null
        // applicationContext is cleared whenever a parse finishes, and start() sets it again.
        if (applicationContext == null) {
            return
        }

        val context = applicationContext!!
        val oldMemberStatus = MemberUtils.getMemberStatus(context)
        val headers = response.headers

        // AuthDataManagerへの保存
        if (ServiceUrlUtils.isOwnServiceUrl(url)) {
            val authHeaders: MutableMap<String, String> = HashMap()
            for ((name, value) in headers) {
                val key = name.lowercase(Locale.ROOT)
                for (authKey in AuthPrefs.AUTH_HEADER_KEYS) {
                    if (key == authKey) {
                        authHeaders[authKey] = value
                    }
                }
            }
            sAuthDataManager?.saveHeaders(authHeaders)
        }

        // Runs before GpsSeqUtils.saveFromHeaders, so the clear inside didChangeMemberStatus
        // happens before this response's values are stored.
        changeMemberStatusIfNeed(context, oldMemberStatus)

        GpsSeqUtils.saveFromHeaders(context, headers.toMap())

        RequestHeader.storeNotificationCheckTime(context, headers.toMap())

        try {
            // Reads the whole body into memory; a missing body leaves streamBytes null.
            streamBytes = response.body?.bytes()
            var encoding = response.headers["Content-Encoding"]

            // The double negation makes this true only when the first lookup gave null or empty;
            // only then is the lowercase name tried.
            if (!TextUtils.isEmpty(encoding).not()) {
                encoding = response.headers["content-encoding"]
            }

            if (TextUtils.equals("gzip", encoding)) {
                // decompress returns null if reading fails, which leads to the else branch below
                // and an HTTP failure.
                streamBytes = decompress(streamBytes!!)
            }
            val contentType = response.body?.contentType()
            // A content type without a charset falls back to UTF-8; a response with no content
            // type at all gives a null charset and is reported as an HTTP failure.
            val charset = contentType?.charset(Charset.forName("UTF-8"))

            if (streamBytes != null && charset != null) {
                stringBody = String(streamBytes, charset)
                // An empty body skips the JSON check and goes to the subclass with an empty
                // string.
                if (!TextUtils.isEmpty(stringBody)) {
                    // A body that is not a JSON object throws JSONException, which is caught below
                    // and still passes the body to the subclass, so non-JSON responses are not
                    // errors here.
                    val jsonObject = JSONObject(stringBody)

                    // コンテンツのエラーチェック
                    if (ContentsErrorResponse.hasError(jsonObject)) {
                        // エラーの場合
                        val errorResponse: ContentsErrorResponse? = ContentsErrorResponse.fromJson(jsonObject)
                        if (errorResponse != null &&
                            isEnableContentsErrorSender
                        ) {
                            val intent = Intent("network_contents_error")
                            intent.putExtra("error", errorResponse.getContentsError())
                            sLocalBroadcastManager?.sendBroadcast(intent)
                        }
                        // Copies the HTTP status code into the error; if fromJson gave null,
                        // deliverError receives null and reports an HTTP failure instead.
                        errorResponse?.apply {
                            statusCode = response.code
                        }
                        deliverError(errorResponse)
                        return
                    }
                }
            } else {
                deliverError(HttpResponseCode())
                return
            }
        } catch (ex: UnsupportedEncodingException) {
            // ByteArrayRequest instances skip the error log; all others log before going on to the
            // subclass.
            if (this !is ByteArrayRequest) {
                AppLog.error(ex, "unexpected contents data !")
            }

            // Clearing it before the hand-off makes any further parse on this instance return at
            // once until start() runs again.
            applicationContext = null
            onFinishContentsErrorCheck(response, streamBytes, stringBody)
            return
        } catch (ex: JSONException) {
            if (this !is ByteArrayRequest) {
                AppLog.error(ex, "unexpected contents data !")
            }

            applicationContext = null
            onFinishContentsErrorCheck(response, streamBytes, stringBody)
            return
        } catch (ex: IOException) {
            // A failure while reading the body is reported as an HTTP failure, and
            // applicationContext stays set on this path.
            deliverError(HttpResponseCode())
            return
        }

        applicationContext = null
        onFinishContentsErrorCheck(response, streamBytes, stringBody)
    }

    // コンテンツのエラーチェック後のコンテンツレスポンス解析処理
    protected abstract fun onFinishContentsErrorCheck(response: Response, bytes: ByteArray?, jsonStr: String?)

    /**
     * Body setters take effect only if called before start(), because createRequest reads the
     * fields there.
     */
    fun setJsonData(jsonData: String) {
        this.jsonData = jsonData
    }

    fun setPostData(postDataByteArray: ByteArray) {
        this.postDataByteArray = postDataByteArray
    }

    protected fun setMultiPartFormData(multiPartFormData: Map<String, Any>) {
        this.multiPartFormData = multiPartFormData
    }

    /**
     * Fills the form body, which is used only when no multipart, JSON or byte body is set.
     */
    fun setPostData(postDataMap: Map<String, String>) {
        this.postDataMap = postDataMap
    }

    private fun getHeaders(): Map<String, String> {
        val headerMap: MutableMap<String, String> = HashMap()
        for ((key, value) in RequestHeader.getHeaders(applicationContext, true)) {
            headerMap[key] = value
        }
        return headerMap
    }

    /**
     * Every message gets the "AbstractHttpRequest:" prefix.
     */
    private fun printForDebug(logMessage: String) {
        if (isPrintForDebug) {
            AppLog.debug("AbstractHttpRequest:$logMessage")
        }
    }

    companion object {
        /**
         * createRequest handles only VOLLEY_GET and VOLLEY_POST; the other values and
         * DEPRECATED_GET_OR_POST produce no request.
         */
        const val VOLLEY_GET: Int = 0
        const val VOLLEY_POST: Int = 1
        const val VOLLEY_PUT: Int = 2
        const val VOLLEY_DELETE: Int = 3
        const val VOLLEY_HEAD: Int = 4
        const val VOLLEY_OPTIONS: Int = 5
        const val VOLLEY_TRACE: Int = 6
        const val VOLLEY_PATCH: Int = 7
        /**
         * Used as the type of every File and ByteArray multipart part.
         */
        const val BINARY_MEDIA_TYPE: String = "image/png"
        private const val DEFAULT_TIMEOUT_TIME = 60000L
        /**
         * 非推奨
         */
        const val DEPRECATED_GET_OR_POST: Int = -1
        const val JSON_MEDIA_TYPE: String = "application/json"
        const val GZIP_MEDIA_TYPE: String = "application/gzip"

        private var sAuthDataManager: AuthPrefs? =
            null
        /**
         * One client for all instances, replaced by each constructor; cancel() and start() always
         * use the newest one.
         */
        private var okHttpClient: OkHttpClient? = null
        private var sLocalBroadcastManager: LocalBroadcastHelper? = null

        // 解凍 (失敗時は null)
        private fun decompress(input: ByteArray): ByteArray? {
            var decompressed: ByteArray? = null
            try {
                GZIPInputStream(BufferedInputStream(ByteArrayInputStream(input)))
                    .use { gzipStream ->
                        val result = ByteArrayOutputStream()
                        var length: Int
                        val buffer = ByteArray(1024)
                        // Reads at most 1024 bytes per call until -1; for example, 2500
                        // decompressed bytes may arrive as 1024, 1024 and 452. A read of 0 writes
                        // nothing and the loop continues.
                        do {
                            length = gzipStream.read(buffer)
                            if (length > 0) {
                                result.write(buffer, 0, length)
                            }
                        } while (length != -1)
                        decompressed = result.toByteArray()
                        result.close()
                    }
            } catch (e: IOException) {
                // 読み込み途中の失敗は null、クローズ時の失敗は解凍結果を返す
            }
            return decompressed
        }
    }
}
