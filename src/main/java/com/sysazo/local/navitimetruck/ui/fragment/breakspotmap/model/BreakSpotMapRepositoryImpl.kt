/*
 * Implements the break spot repository by turning callback-based network and image loads into
 * suspend functions through suspendCoroutine. Each JSON or binary request adds itself to
 * requestList or binaryRequest when its start callback fires, and removes itself on every terminal
 * callback. This lets isRequesting report work in flight and lets cancelRequest cancel all of it
 * and forget it. Results map onto NetworkResult: success carries the parsed body, contents and
 * HTTP failures carry their error values, and cancellation resumes with Loading. The spot list
 * arrives as bytes, is unpacked from an archive and is parsed into BreakSpotInfo items, while
 * coupon images go through ImageLoader untracked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.components.map3.util.ArchiveUtils
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailResponse
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.BreakSpotMapSpotDetailUrlBuilder
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.NetworkResult
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.MemberUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.Charset
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BreakSpotMapRepositoryImpl(private val context: Context) : BreakSpotMapRepository {

    /**
     * Holds JSON requests between onStartRequest and their terminal callback. isRequesting reads
     * it and cancelRequest empties it.
     */
    private val requestList = ArrayList<GsonRequest<*>>()
    /**
     * Does the same bookkeeping for the byte-array spot list download.
     */
    private val binaryRequest = ArrayList<ByteArrayRequest>()

    /**
     * Cancels every tracked request and then clears both lists, so a later remove inside a
     * request's own onCancel finds nothing and changes nothing.
     */
    override fun cancelRequest() {
        if (requestList.isNotEmpty()) {
            for (request in requestList) {
                request.cancel()
            }
            requestList.clear()
        }

        if (binaryRequest.isNotEmpty()) {
            for (request in binaryRequest) {
                request.cancel()
            }
            binaryRequest.clear()
        }
    }

    /**
     * True while any tracked request has started and not yet reached a terminal callback. A
     * request whose onStartRequest has not fired counts as idle, and coupon image loads never
     * count.
     */
    override fun isRequesting(): Boolean {
        return requestList.isNotEmpty() || binaryRequest.isNotEmpty()
    }

    /**
     * Pairs the bitmap with the caller's index so several concurrent coupon loads can be matched
     * to their slots. The load goes into neither list, so cancelRequest does not stop it.
     */
    override suspend fun requestCouponImage(
        url: String,
        index: Int
    ): NetworkResult<Pair<Int, Bitmap?>> = suspendCoroutine { continuation ->
        ImageLoader.getInstance().loadImage(url, object : ImageLoadingListener {
            override fun onLoadingStarted(uri: String?, view: View?) {
            }

            override fun onLoadingFailed(uri: String?, view: View?, reason: FailReason?) {
                // A failed load resumes with Idle rather than an error result, and the FailReason
                // is dropped.
                continuation.resume(NetworkResult.Idle)
            }

            override fun onLoadingComplete(uri: String?, view: View?, bm: Bitmap?) {
                // The bitmap may still be null inside this Success.
                continuation.resume(NetworkResult.Success(Pair(index, bm)))
            }

            override fun onLoadingCancelled(uri: String?, view: View?) {
                continuation.resume(NetworkResult.Loading)
            }
        })
    }

    override suspend fun requestSpotDetail(breakSpotId: Int): NetworkResult<BreakSpotDetailResponse> =
        suspendCoroutine { continuation ->

            val url = BreakSpotMapSpotDetailUrlBuilder(context, breakSpotId).buildUrl()
            val request = GsonRequest.createGetInstance(
                context, url, BreakSpotDetailResponse::class.java
            )

            // Every terminal callback resumes exactly once. Resuming a suspendCoroutine
            // continuation a second time throws IllegalStateException.
            request.setRequestListener(object : GsonRequest.GsonListener<BreakSpotDetailResponse> {
                override fun onStartRequest() {
                    requestList.add(request)
                }

                override fun onComplete(contents: BreakSpotDetailResponse) {
                    requestList.remove(request)
                    continuation.resume(NetworkResult.Success(contents))
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    requestList.remove(request)
                    continuation.resume(NetworkResult.ContentsError(error))

                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    requestList.remove(request)
                    continuation.resume(NetworkResult.HttpError(status))
                }

                override fun onCancel() {
                    requestList.remove(request)
                    continuation.resume(NetworkResult.Loading)
                }
            })

            // The listener is attached before start, so no callback can fire without it.
            request.start(context)
        }

    override suspend fun requestSpotInfo(
        code: String,
        spotId: String
    ): NetworkResult<SpotInfo> = suspendCoroutine { continuation ->

        val spotInfoUrl = SpotSearchUrlBuilder(context).apply {
            // spotId goes first and code second in the joined value, the reverse of the parameter
            // order.
            addCode(HyphenPairUtils.joinWithHyphen(spotId, code))
            // Passes the result of MemberUtils.isTruckPro to the search builder.
            setTruckPro(MemberUtils.isTruckPro(context))
        }

        val url = spotInfoUrl.buildUrl()
        val request = GsonRequest.createGetInstance(
            context, url, SpotInfo::class.java
        )

        request.setRequestListener(object : GsonRequest.GsonListener<SpotInfo> {
            override fun onStartRequest() {
                requestList.add(request)
            }

            override fun onComplete(contents: SpotInfo) {
                requestList.remove(request)
                continuation.resume(NetworkResult.Success(contents))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                requestList.remove(request)
                continuation.resume(NetworkResult.ContentsError(error))
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                requestList.remove(request)
                continuation.resume(NetworkResult.HttpError(status))
            }

            override fun onCancel() {
                requestList.remove(request)
                continuation.resume(NetworkResult.Loading)
            }
        })

        request.start(context)
    }

    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    override suspend fun requestSpotListComp(): NetworkResult<ArrayList<BreakSpotInfo>> =
        suspendCoroutine { continuation ->

            val mapSpotUrl = ContentsUrl.BREAK_SPOT_MAP_SPOT_LIST_COMP.getBreakSpotUrl(context)
            // Percent escapes in the built URL are decoded before it is parsed again; for example,
            // %2C becomes a comma. URLDecoder also turns + into a space.
            val url = URL(URLDecoder.decode(mapSpotUrl.toString(), "UTF-8"))

            val request = ByteArrayRequest.createByteGetInstance(
                context, url.toString()
            )

            // createByteGetInstance can return null. In that case no listener is attached, and the
            // null check after start resumes with Idle instead.
            request?.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                override fun onStartRequest() {
                    binaryRequest.add(request)
                }

                override fun onComplete(contents: ByteArray?) {
                    binaryRequest.remove(request)
                    // Treats the response as an archive and uses only the entry named file.json. A
                    // null result resumes with Idle.
                    val conversionData = ArchiveUtils.extractFile(contents, "file.json")

                    conversionData?.let { data ->
                        val json = String(data, Charset.forName("UTF-8"))
                        // The anonymous TypeToken subclass keeps the element type at runtime, so
                        // Gson builds BreakSpotInfo items rather than generic maps.
                        val listType = object : TypeToken<ArrayList<BreakSpotInfo>>() {}.type
                        // Gson returns null for empty JSON text; this becomes an empty list, so
                        // Success never carries null.
                        val jsonList = Gson().fromJson<ArrayList<BreakSpotInfo>>(json, listType) ?: ArrayList()
                        continuation.resume(NetworkResult.Success(jsonList))
                    } ?: run {
                        continuation.resume(NetworkResult.Idle)
                    }
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    binaryRequest.remove(request)
                    continuation.resume(NetworkResult.ContentsError(error))
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    binaryRequest.remove(request)
                    continuation.resume(NetworkResult.HttpError(status))
                }

                override fun onCancel() {
                    binaryRequest.remove(request)
                    continuation.resume(NetworkResult.Loading)
                }
            })

            request?.start(context)
            // Resumes for a null request, which would otherwise leave the caller suspended
            // forever.
            if (request == null) {
                continuation.resume(NetworkResult.Idle)
            }
        }
}
