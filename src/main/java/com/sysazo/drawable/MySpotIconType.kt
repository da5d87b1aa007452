/*
 * Maps a stored my-spot icon code string to one of four IconType entries, and from there to a
 * drawable resource ID or a loaded Drawable. fromCode is the one place that chooses the entry.
 * getIconResId and getIconDrawable both go through it, so any string that matches no code falls
 * back to the default icon.
 */
package com.sysazo.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.sysazo.local.navitimetruck.R

class MySpotIconType {

    /**
     * マイスポットの種別からアイコンの描画リソースIDを取得します。
     */
    companion object {

        /**
         * 種別からタイプの列挙型を取得します。
         *
         * @param displayIcon 種別
         * @return タイプの列挙型
         */
        fun fromCode(displayIcon: String): IconType {
            // Matching is exact and case-sensitive. "TRUCK_STAR_RED" gives RED, while
            // "truck_star_red", an empty string or the default code itself all reach DEFAULT.
            return when (displayIcon) {
                IconType.RED.code -> IconType.RED
                IconType.GREEN.code -> IconType.GREEN
                IconType.BLUE.code -> IconType.BLUE
                else -> IconType.DEFAULT
            }
        }

        /**
         * 種別からアイコンの描画リソースIDを取得します。
         *
         * @param displayIcon 種別
         * @return アイコンの描画リソースID
         */
        fun getIconResId(displayIcon: String): Int {
            // Gives the same result as fromCode(displayIcon).resId; for example, an unknown code
            // resolves to DEFAULT and returns ic_my_spot_default.
            return when (fromCode(displayIcon)) {
                IconType.RED -> IconType.RED.resId
                IconType.GREEN -> IconType.GREEN.resId
                IconType.BLUE -> IconType.BLUE.resId
                else -> IconType.DEFAULT.resId
            }
        }

        /**
         * 種別からアイコンのDrawableを取得します。
         *
         * @param context コンテキスト
         * @param displayIcon 種別
         * @return アイコンのDrawable
         */
        fun getIconDrawable(context: Context, displayIcon: String): Drawable? {
            // The return type is nullable, so callers must handle a missing Drawable.
            return ContextCompat.getDrawable(context, getIconResId(displayIcon))
        }
    }

    /**
     * マイスポットのアイコンのタイプを定義します。
     *
     * @property code 種別
     * @property resId 描画リソースID
     */
    enum class IconType constructor(val code: String, @DrawableRes val resId: Int) {

        /** 既定のアイコン */
        DEFAULT("TRUCK_DEFAULT", R.drawable.ic_my_spot_default),

        /** 赤色のアイコン */
        RED("TRUCK_STAR_RED", R.drawable.ic_my_spot_red),

        /** 緑色のアイコン */
        GREEN("TRUCK_STAR_GREEN", R.drawable.ic_my_spot_green),

        /** 青色のアイコン */
        BLUE("TRUCK_STAR_BLUE", R.drawable.ic_my_spot_blue),
    }
}
