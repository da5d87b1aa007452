/*
 * Wraps a native pixel blob handle. Every property goes to native code on each read, passing the
 * handle, and builds points and locations from separate width, height, latitude and longitude
 * getters. pixelBlobToBitmap makes a square ALPHA_8 bitmap whose side is the rounded square root
 * of the blob length. It then lets native code fill that bitmap. Destroy releases the native side
 * of the handle.
 */
package com.sysazo.components.map3.render.ndk.gl.pixelblob

import android.graphics.Bitmap
import com.sysazo.components.common.graphics.NTPoint
import com.sysazo.components.common.location.NTGeoLocation
import kotlin.math.round
import kotlin.math.sqrt

/**
 * The constructor is internal, so only this module wraps a handle; each native call receives
 * instance.
 */
class NTNvPixelBlobInfo internal constructor(private val instance: Long) {

    fun destroy() {
        ndkDestroy(instance)
    }

    fun getDataType(): Int {
        return ndkGetDataType(instance)
    }

    val length: Int
        get() = ndkGetLength(instance)

    val textureSplit: NTPoint
        get() {
            val w = ndkGetTextureSplitW(instance)
            val h = ndkGetTextureSplitH(instance)
            return NTPoint(w, h)
        }

    val dataSplit: NTPoint
        get() {
            val w = ndkGetDataSplitW(instance)
            val h = ndkGetDataSplitH(instance)
            return NTPoint(w, h)
        }

    val width: Int
        get() = ndkGetWidth(instance)

    val height: Int
        get() = ndkGetHeight(instance)

    /**
     * Latitude and longitude arrive from native code as Int and are passed to NTGeoLocation as
     * they come.
     */
    val minLocation: NTGeoLocation
        get() {
            val lat = ndkGetMinLatitude(instance)
            val lon = ndkGetMinLongitude(instance)
            return NTGeoLocation(lat, lon)
        }

    val maxLocation: NTGeoLocation
        get() {
            val lat = ndkGetMaxLatitude(instance)
            val lon = ndkGetMaxLongitude(instance)
            return NTGeoLocation(lat, lon)
        }

    fun pixelBlobToBitmap(): Bitmap? {
        // The side is the rounded square root of the length; for example, length 65536 gives 256,
        // and length 1000 gives sqrt ≈ 31.6, which rounds to 32.
        val size = round(sqrt(length.toDouble())).toInt()
        // A length of 0 gives size 0, so no bitmap is created and null is returned.
        if (size <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8)
        // Native code writes the blob's pixels into the bitmap created here.
        ndkPixelBlobToBitmap(instance, bitmap)
        return bitmap
    }

    private external fun ndkDestroy(instance: Long): Boolean
    private external fun ndkGetDataType(instance: Long): Int
    private external fun ndkGetLength(instance: Long): Int
    private external fun ndkGetDataSplitW(instance: Long): Int
    private external fun ndkGetDataSplitH(instance: Long): Int
    private external fun ndkGetTextureSplitW(instance: Long): Int
    private external fun ndkGetTextureSplitH(instance: Long): Int
    private external fun ndkGetWidth(instance: Long): Int
    private external fun ndkGetHeight(instance: Long): Int
    private external fun ndkGetMinLatitude(instance: Long): Int
    private external fun ndkGetMinLongitude(instance: Long): Int
    private external fun ndkGetMaxLatitude(instance: Long): Int
    private external fun ndkGetMaxLongitude(instance: Long): Int
    private external fun ndkPixelBlobToBitmap(instance: Long, bitmap: Bitmap): Boolean
}
