/*
 * Picks images and descriptive copy out of a SpotDetail. getTargetImages is the shared filter. The
 * large and small getters call it with a fixed size. The prior-image getters first try that size,
 * then fall back to every image with a path, and return the first match or null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import android.text.TextUtils
import com.sysazo.contents.data.gson.spot.item.Image
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils
import java.util.ArrayList

object SpotDetailDataUtils {

    fun getLargeImages(detail: SpotDetail): ArrayList<Image>? {
        return getTargetImages(detail, "large")
    }

    fun getSmallImages(detail: SpotDetail): ArrayList<Image>? {
        return getTargetImages(detail, "small")
    }

    // Collects images with a path that offer the given screen size, or any size when none is given
    private fun getTargetImages(detail: SpotDetail, size: String?): ArrayList<Image>? {
        var result: ArrayList<Image>? = null
        val spotImages = detail.getImages()
        if (!spotImages.isNullOrEmpty()) {
            val isEmptySize = TextUtils.isEmpty(size)
            for (image in spotImages) {
                // Images with no screen sizes or no path are skipped. The inner break adds an
                // image at most once, even when it lists the same size twice.
                val screenSizes = image.getScreenSizes() ?: continue
                if (TextUtils.isEmpty(image.getPath())) {
                    continue
                }
                for (screenSize in screenSizes) {
                    if (isEmptySize || size == screenSize) {
                        // The list is created only on the first match, so the method returns null
                        // rather than an empty list when nothing matches. Callers check for null
                        // before they read index 0.
                        if (result == null) {
                            result = ArrayList<Image>()
                        }
                        result.add(image)
                        break
                    }
                }
            }
        }
        return result
    }

    /**
     * Keeps the longest copy value, counting a null or empty value as length 0. On a tie the
     * earlier copy stays, because the comparison is strict. Returns null when there are no copies;
     * otherwise the chosen copy is passed through replaceNewLineSignal.
     */
    fun getLongCopy(detail: SpotDetail): String? {
        var result: String? = null
        var validationSize = 0
        val spotCopyList = detail.getCopies()
        if (!spotCopyList.isNullOrEmpty()) {
            for (spotCopy in spotCopyList) {
                val spotValue = spotCopy.value
                val currentSize = if (TextUtils.isEmpty(spotValue)) 0 else spotValue.length
                if (currentSize > validationSize) {
                    result = spotCopy.value
                    validationSize = currentSize
                }
            }
            result = SpotResourceUtils.replaceNewLineSignal(result)
        }
        return result
    }

    fun getPriorLargeImage(detail: SpotDetail): Image? {
        val largeImages = getLargeImages(detail)
        if (largeImages != null) {
            return largeImages[0]
        }
        // A null size makes getTargetImages accept any listed screen size, so this falls back to
        // the first image that has a path.
        val allImages = getTargetImages(detail, null)
        if (allImages != null) {
            return allImages[0]
        }
        return null
    }

    fun getPriorSmallImage(detail: SpotDetail): Image? {
        val smallImages = getSmallImages(detail)
        if (smallImages != null) {
            return smallImages[0]
        }
        val allImages = getTargetImages(detail, null)
        if (allImages != null) {
            return allImages[0]
        }
        return null
    }
}
