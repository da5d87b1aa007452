/*
 * Implements the spot selection repository. Callback-based network and image loader calls become
 * suspend functions, and history database calls run on the IO dispatcher. Each tracked network
 * request adds itself to one of two in-flight lists when its start callback fires. It removes
 * itself in every terminal callback, so isRequesting reflects those lists and cancelRequest can
 * reach whatever is still pending. Each suspend call resumes its coroutine with one NetworkResult,
 * chosen by the callback that fires. Both lists are shared by every call made on this instance.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.contents.url.builder.LiveCameraSpotUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.NetworkResult
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.net.okhttp.GsonRequest
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import dagger.hilt.android.qualifiers.ApplicationContext
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LiveCameraSelectSpotRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : LiveCameraSelectSpotRepository {

    /**
     * Gson requests for spot area data that have started and have not yet reached a cancel,
     * complete or failure callback.
     */
    private val areaDataRequestList = ArrayList<GsonRequest<LiveCameraAreaDataList>>()
    /**
     * Image byte requests tracked the same way. Only requestImage fills it, because
     * requestCachedImage goes through the image loader instead.
     */
    private val imageRequestList = ArrayList<ByteArrayRequest>()

    /**
     * Cancels every tracked request and stops the shared image loader. It then empties both lists,
     * so isRequesting reports false right afterwards.
     */
    override fun cancelRequest() {
        for (request in areaDataRequestList) {
            request.cancel()
        }
        for (request in imageRequestList) {
            request.cancel()
        }
        ImageLoader.getInstance().stop()
        areaDataRequestList.clear()
        imageRequestList.clear()
    }

    /**
     * Reads the stored history entry for the id on the IO dispatcher. The result may be null.
     */
    override suspend fun getSpotHistory(id: String): LiveCameraData? {
        return withContext(Dispatchers.IO) {
            LiveCameraHistoryDBAccessor.getDataById(context, id)
        }
    }

    /**
     * True while either list holds a request. For example, one pending spot request and no image
     * requests gives true. Loads made through requestCachedImage never count.
     */
    override fun isRequesting(): Boolean {
        return areaDataRequestList.size > 0 || imageRequestList.size > 0
    }

    /**
     * Loads the image through the shared image loader and maps its callbacks to results.
     * Completion gives Success with the bitmap, failure gives Idle and cancellation gives Loading.
     * The start callback does nothing, so this load is not tracked by isRequesting or cancelled
     * through the lists, only through the loader's stop.
     */
    override suspend fun requestCachedImage(url: String): NetworkResult<Bitmap?> =
        suspendCoroutine { continuation ->
            ImageLoader.getInstance().loadImage(url, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                    continuation.resume(NetworkResult.Idle)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View?,
                    loadedImage: Bitmap,
                ) {
                    continuation.resume(NetworkResult.Success(loadedImage))
                }

                override fun onLoadingCancelled(imageUri: String, view: View?) {
                    continuation.resume(NetworkResult.Loading)
                }
            })
        }

    /**
     * Downloads raw bytes and decodes them into a bitmap. Missing bytes, bytes the decoder returns
     * null for, and the two caught exceptions all give Idle. Cancellation gives Loading, and
     * content or HTTP failures pass their error values through.
     */
    override suspend fun requestImage(url: String): NetworkResult<Bitmap?> =
        suspendCoroutine { continuation ->
            val imageRequest = ByteArrayRequest.createByteGetInstance(context, url)
            imageRequest.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                override fun onStartRequest() {
                    // The request is tracked only from the start callback, so it counts as pending
                    // once the request layer reports it started.
                    imageRequestList.add(imageRequest)
                }
                override fun onCancel() {
                    imageRequestList.remove(imageRequest)
                    continuation.resume(NetworkResult.Loading)
                }
                override fun onComplete(bs: ByteArray?) {
                    // Each terminal callback removes the request before resuming, so the resumed
                    // caller no longer sees it in isRequesting.
                    imageRequestList.remove(imageRequest)
                    if (bs == null) {
                        continuation.resume(NetworkResult.Idle)
                    } else {
                        try {
                            // Decodes the whole array from offset 0. A null return means the bytes
                            // did not decode into a bitmap.
                            val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                            if (bitmap != null) {
                                continuation.resume(NetworkResult.Success(bitmap))
                            } else {
                                continuation.resume(NetworkResult.Idle)
                            }
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            continuation.resume(NetworkResult.Idle)
                        } catch (e: IllegalAccessException) {
                            continuation.resume(NetworkResult.Idle)
                        }
                    }
                }
                override fun onContentsFail(value: ContentsErrorValue?) {
                    imageRequestList.remove(imageRequest)
                    continuation.resume(NetworkResult.ContentsError(value))
                }
                override fun onHttpFail(status: HttpErrorStatus?) {
                    imageRequestList.remove(imageRequest)
                    continuation.resume(NetworkResult.HttpError(status))
                }
            })
            // The listener is attached before start so the start and result callbacks reach this
            // continuation.
            imageRequest.start(context)
        }

    /**
     * Fetches area data for one spot id and maps callbacks to results the same way as
     * requestImage, with Success carrying the parsed list.
     */
    override suspend fun requestSpot(spotId: String): NetworkResult<LiveCameraAreaDataList> =
        suspendCoroutine { continuation ->
            if (spotId.isEmpty()) {
                continuation.resume(NetworkResult.Idle)
                return@suspendCoroutine
            }
            // The URL comes from the context and spot id, and the response is parsed into
            // LiveCameraAreaDataList.
            val url = LiveCameraSpotUrlBuilder(context, spotId).buildUrl()
            val areaDataRequest = GsonRequest.createGetInstance(
                context, url, LiveCameraAreaDataList::class.java)
            areaDataRequest.setRequestListener(object : GsonRequest.GsonListener<LiveCameraAreaDataList>{
                override fun onStartRequest() {
                    areaDataRequestList.add(areaDataRequest)
                }
                override fun onCancel() {
                    areaDataRequestList.remove(areaDataRequest)
                    continuation.resume(NetworkResult.Loading)
                }
                override fun onComplete(list: LiveCameraAreaDataList) {
                    areaDataRequestList.remove(areaDataRequest)
                    continuation.resume(NetworkResult.Success(list))
                }
                override fun onContentsFail(value: ContentsErrorValue?) {
                    areaDataRequestList.remove(areaDataRequest)
                    continuation.resume(NetworkResult.ContentsError(value))
                }
                override fun onHttpFail(status: HttpErrorStatus?) {
                    areaDataRequestList.remove(areaDataRequest)
                    continuation.resume(NetworkResult.HttpError(status))
                }
            })
            areaDataRequest.start(context)
        }

    /**
     * Writes the entry on the IO dispatcher and returns the accessor's save outcome unchanged.
     */
    override suspend fun saveHistory(data: LiveCameraData): LiveCameraHistoryDBAccessor.SaveResult {
        return withContext(Dispatchers.IO) {
            LiveCameraHistoryDBAccessor.save(context, data)
        }
    }

    /**
     * Sets or clears the favorite flag for the id on the IO dispatcher. The result may be null.
     */
    override suspend fun updateFavorite(id: String, isFavorite: Boolean): LiveCameraHistoryDBAccessor.FavoriteResult? {
        return withContext(Dispatchers.IO) {
            LiveCameraHistoryDBAccessor.setFavorite(context,
                id, isFavorite)
        }
    }

}
