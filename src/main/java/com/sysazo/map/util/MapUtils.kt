package com.sysazo.map.util

import android.content.Context
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.local.navitimetruck.R

object MapUtils {
    const val COPYRIGHT_SECTION = "/"

    /**
     * マーカーに指定するpaddingを生成する.
     *
     * @param context コンテキスト
     * @return padding
     */
    @JvmStatic
    fun createMarkerPadding(context: Context?): MapPadding {
        // A null context, or null resources, gives zero padding on all four sides.
        val length = context?.resources?.getDimension(R.dimen.map_marker_padding) ?: 0f
        return MapPadding(length, length, length, length)
    }

    /**
     * 地図の著作権リストから著作権テキストを生成.
     *
     * @param copyrights 著作権文字列リスト
     * @return 著作権テキスト
     */
    fun createCopyrightText(copyrights: Set<String?>?): String {
        // A null or empty set gives an empty string.
        if (copyrights.isNullOrEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        val copyrightSet = copyrights.toSet()
        // Null or empty entries are skipped. A separator is placed between non-empty entries,
        // for example {"A", "B"} gives "A/B".
        copyrightSet.forEach { text ->
            if (!text.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append(COPYRIGHT_SECTION)
                }
                builder.append(text)
            }
        }
        return builder.toString()
    }
}
