/*
 * Shows user images in ImageViews, downloading them from the image base URL plus a path and
 * keeping an in-memory list of path states. setUserFile is the entry point: a cached path is drawn
 * from cached bytes, an Exists state triggers a download that is then drawn and cached, and a None
 * state is cached so later checks treat the path as known. The view's tag is set to the path
 * before any work, and drawing is skipped if the tag changed meanwhile. The cache list is shared
 * object state, ordered newest first and capped at 50 entries.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.util

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.config.UrlConfig
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.Exists
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.None
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.UserFileState
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest

object UserFileUtils {

    // インメモリにキャッシュする画像の最大数
    private const val MAX_CACHE_CAPACITY = 50

    /**
     * Newest entries sit at index 0; cache() never removes an older entry for the same path, so
     * find() returns the most recent one.
     */
    private val cachedQueue = mutableListOf<Pair<String, UserFileState>>()

    /**
     * Inserting at 0 then trimming from index 50 drops the oldest entries; with 50 entries, adding
     * one makes 51 and removes the single entry at index 50.
     */
    internal fun cache(path: String, state: UserFileState) {
        cachedQueue.add(0, Pair(path, state))
        if (cachedQueue.size > MAX_CACHE_CAPACITY) {
            cachedQueue.subList(MAX_CACHE_CAPACITY, cachedQueue.size).clear()
        }
    }

    /**
     * Gives null both for an unknown path and for a path cached in any state other than Exists.
     */
    private fun getUserFileFromCache(path: String): ByteArray? =
        (cachedQueue.find { it.first == path }?.second
                as? Exists)?.image

    private fun isCachedPath(path: String): Boolean =
        cachedQueue.find { it.first == path } != null

    private fun loadUserFile(context: Context, path: String, onComplete: (ByteArray) -> Unit) {
        requestUserFile(context, path) {
            it?.image?.let(onComplete)
        }
    }

    /**
     * onLoaded runs only for a non-empty body; a null or empty body, a cancel and either failure
     * call nothing. Either caught exception type thrown while handling the body leads to
     * onLoaded(null), which loadUserFile ignores.
     */
    private fun requestUserFile(context: Context, path: String, onLoaded: (Exists?) -> Unit) {
        ByteArrayRequest
            .createByteGetInstance(context, UrlConfig.getAwsImageUrl(context) + path)
            .apply {
                setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                    override fun onStartRequest() {}

                    override fun onComplete(result: ByteArray?) {
                        try {
                            if (result?.isNotEmpty() == true) {
                                onLoaded(Exists(result))
                            }
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            onLoaded(null)
                        } catch (e: IllegalAccessException) {
                            onLoaded(null)
                        }
                    }

                    override fun onCancel() {}

                    override fun onContentsFail(error: ContentsErrorValue?) {}

                    override fun onHttpFail(status: HttpErrorStatus?) {}
                })
            }.start(context)
    }

    fun clearAll() {
        cachedQueue.clear()
    }

    /**
     * Drops empty paths and any path cached in any state, None included.
     */
    fun makeNonCachedPathList(targetPathList: List<String>): List<String> =
        targetPathList.filter {
            it.isNotEmpty() && !isCachedPath(it)
        }

    fun setUserFile(context: Context, path: String, nonCachedState: UserFileState, imageView: ImageView) {
        // Set before branching so the tag check in the three-argument setUserFile can spot a view
        // rebound to another path.
        imageView.tag = path
        when {
            isCachedPath(path) -> {
                // A path cached as a state other than Exists returns here and leaves the view's
                // current image unchanged.
                setUserFile(path, getUserFileFromCache(path) ?: return, imageView)
            }
            nonCachedState is Exists -> {
                loadUserFile(context, path) {
                    setUserFile(path, it, imageView)
                    // The caller's state object gets the downloaded bytes before it is cached, so
                    // later cache hits can read them.
                    nonCachedState.image = it
                    cache(path, nonCachedState)
                }
            }
            nonCachedState is None -> {
                cache(path, nonCachedState)
            }
            else -> {} // Unconfirmedの状態はキャッシュしない
        }
    }

    internal fun setUserFile(path: String, bytes: ByteArray, imageView: ImageView) {
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0,
            bytes.size
        )
        // A view whose tag now names another path keeps its image, so a slow download cannot
        // overwrite a newer one.
        if (imageView.tag == path) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
