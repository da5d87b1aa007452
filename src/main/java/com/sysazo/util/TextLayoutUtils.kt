/*
 * Shortens text by character count, and counts lines by how a fresh anti-aliased Paint at the
 * given size breaks text at a given pixel width.
 */
package com.sysazo.util

import android.graphics.Paint

object TextLayoutUtils {

    /**
     * 指定した文字数を超える場合に末尾を省略文字に置き換える
     *
     * @param s     文字列
     * @param bytes 最大文字数
     * @return 短縮した文字列
     */
    @Suppress("Unused")
    fun truncateWithEllipsis(s: String?, bytes: Int): String? {
        var s = s ?: return null
        try {
            if (s.length > bytes) {
                // The result length equals the limit, e.g. "abcdef" with 4 gives "abc…"; a limit
                // of 0 makes substring throw, and the original string is returned.
                s = s.substring(0, bytes - 1) + "…"
            }
        } catch (e: IndexOutOfBoundsException) {
        } catch (e: NullPointerException) {
        }
        return s
    }

    /**
     * 指定したテキストを指定のフォントサイズ・幅で表示した時の高さを計算する。
     *
     * @param s        テキスト
     * @param fontSize フォントサイズ
     * @param width    最大幅
     * @return 必要な高さ
     */
    fun measureTextHeight(s: String, fontSize: Float, width: Float, fontPadding: Boolean): Float {
        var s = s
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = fontSize

        var lineCount = 1
        if (s.length > 1) {
            lineCount = 0
            var index = 0
            while (true) {
                // Each pass strips one measured line; e.g. 25 characters at 10 per line counts 3
                // lines and stops when the 5-character rest fits.
                var cutS = s.substring(0, index)
                if (cutS == s) {
                    break
                }
                lineCount++
                s = s.substring(index)
                // Forcing at least one character per line keeps the loop advancing at tiny widths.
                index = paint.breakText(s, true, width, null).coerceAtLeast(1)
            }
        }
        val metrics = paint.fontMetrics

        if (fontPadding) {
            return lineCount * (metrics.bottom - metrics.top).toFloat()
        } else {
            return lineCount * (metrics.descent - metrics.ascent).toFloat()
        }
    }

    fun fitsWithinLines(s: String, fontSize: Float, width: Float, lineCount: Int): Boolean {
        var s = s
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = fontSize
        var beforeIndex = 0
        var index: Int
        for (line in 1 until lineCount) {
            s = s.substring(beforeIndex)
            index = paint.breakText(s, true, width, null)
            val cutS = s.substring(0, index)
            // Returns false once the remaining text fits on one line before lineCount − 1 lines
            // are stripped; true means text remains beyond them.
            if (cutS == s) {
                return false
            }
            beforeIndex = index
        }
        return true
    }
}
