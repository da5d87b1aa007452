/*
 * DistrictNameView is a text view that shows a district name from guide point data only while the
 * point's road type is highway. Its init reads a format string from the styled attributes and
 * hides the view. setData hides the view for null data; otherwise it sets hasData and lets
 * setGPData decide. setGPData hides the view again and clears hasData for other road types or when
 * no name can be read. A shown name goes through the format first.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.local.navitimetruck.AppStyleables
import app.guidance.GuidePointInfo

/**
 * 地域名を表示するクラス。
 * @param context コンテキスト
 * @param attrs xml受け取り要素
 * @param defStyleAttr 初期動作設定
 * @property hasData 設定されたデータを持っているフラグ
 */
class DistrictNameView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 設定されたデータを持っているフラグ。
     */
    var hasData = false

    private var format: String = ""

    init {
        context.theme.obtainStyledAttributes(
                        attrs, AppStyleables.NaviParts, 0, 0)
                .apply {
                    try {
                        // 3: フォーマット属性
                        format =
                                getString(3)
                                        ?: UNKNOWN_FORMAT
                    } finally {
                        recycle()
                    }
                }
        setData(null)
    }

    // "---" also serves setGPData as the marker for a missing name.
    private fun nonEmptyOrDash(text: String): String = text.ifEmpty { "---" }

    /**
     * ガイド情報[GuidePointInfo]をもとに表示を更新します。<br/>
     * 高速道路以外では非表示にする。
     * @param mPointInfo ガイド情報
     */

    private fun setGPData(mPointInfo: GuidePointInfo) {
        if (mPointInfo.inRoadType != LibraRoadType.HIGHWAY) {
            hasData = false
            visibility = GONE
            return
        } else {
            // The default stays "---" if reading the name throws, so that case hides the view the
            // same way an empty name does.
            var districtName = "---"
            // ガイド情報の受け取りに失敗した場合、何もしない。
            try {
                districtName = nonEmptyOrDash(mPointInfo.districtName)
            } catch (e: Exception) {}
            // Any name equal to "---", including a real one, hides the view.
            if (districtName == "---") {
                hasData = false
                visibility = GONE
                return
            }
            setTextLabel(districtName)
            visibility = VISIBLE
        }
    }

    private fun setTextLabel(text: String) {
        // An empty format shows the name unchanged; otherwise the name fills the format's
        // argument.
        setText(if (format.isNotEmpty()) String.format(format, text) else text)
    }

    /**
     * ガイド情報を設定するを行う。 <br/>
     * @param mPointInfo 　ガイド情報を持っているクラス
     */
    fun setData(mPointInfo: GuidePointInfo?) {

        if (mPointInfo == null) {
            hasData = false
            visibility = GONE
        } else {
            // hasData is set before setGPData, which only ever clears it.
            hasData = true
            setGPData(mPointInfo)
        }
    }

    companion object {
        private const val UNKNOWN_FORMAT = ""
    }
}
