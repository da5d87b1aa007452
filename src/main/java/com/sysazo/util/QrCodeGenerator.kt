/*
 * Renders text as a QR code bitmap. It encodes the text with ZXing at error-correction level H,
 * paints one black or white pixel per module, then scales the result to a size-by-size square.
 */
package com.sysazo.util

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import com.google.zxing.qrcode.encoder.Encoder as QrCodeEncoder

object QrCodeGenerator {
    fun createQrCodeBitmap(qrText: String, size:Int): Bitmap {
        val bitMatrix = QrCodeEncoder.encode(qrText, ErrorCorrectionLevel.H).matrix

        val width = bitMatrix.width
        val height = bitMatrix.height
        val qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (y in 0 until bitMatrix.height) {
            for (x in 0 until bitMatrix.width) {
                val color = if (bitMatrix.get(x, y).toInt() == 1) Color.BLACK else Color.WHITE
                qrCodeBitmap.setPixel(x, y, color)
            }
        }

        // Passing false for filtering keeps module edges sharp. A size that is not a multiple of
        // the module count gives some modules a pixel more than others.
        return Bitmap.createScaledBitmap(qrCodeBitmap, size, size, false)
    }
}
