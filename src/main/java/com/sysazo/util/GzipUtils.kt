/*
 * Compresses and expands byte arrays entirely in memory with gzip, turning any IOException into an
 * unchecked RuntimeException.
 */
package com.sysazo.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import org.apache.commons.io.IOUtils

/**
 * gzip 圧縮・展開ユーティリティクラス
 *
 */
object GzipUtils {

    /**
     * gzip 圧縮
     *
     * @param content  圧縮対象（展開状態）のバイト配列
     * @return 圧縮後のバイト配列。圧縮に失敗した場合は RuntimeException をスローする。
     */
    fun compress(content: ByteArray): ByteArray {

        val out = ByteArrayOutputStream()

        try {
            val g = GZIPOutputStream(out)
            g.write(content)
            // Closing finishes the gzip stream and writes its trailer; reading the output before
            // close would return incomplete data.
            g.close()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

        return out.toByteArray()
    }

    /**
     * gzip 展開
     *
     * @param contentBytes  展開対象（圧縮状態）のバイト配列
     * @return 展開後のバイト配列。
     */
    fun decompress(contentBytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        try {
            // use closes the gzip stream; input that is not valid gzip raises an IOException here,
            // which is rethrown as a RuntimeException.
            GZIPInputStream(ByteArrayInputStream(contentBytes)).use { IOUtils.copy(it, out) }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        return out.toByteArray()
    }
}
