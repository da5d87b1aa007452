/*
 * ArriveReamingTimeView is a text view that shows an arrival time built from guide point data. Its
 * init reads a format string from the styled attributes and then shows the placeholder.
 * setArrivalData either shows that placeholder or hands the data to updateTime, which sets hasData
 * back to false when building the text throws or yields an empty string. Every text goes through
 * setTextLabel, so the format is applied in one place.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import app.guidance.GuidePointInfo

/** 残り到着時間を表示するクラス。 */
class ArriveReamingTimeView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    /** 設定されたデータを持っているフラグ。 */
    var hasData = false

    private var mFormat: String = ""

    init {
        // xmlがら文字フォーマットが受け取る。
        context.theme.obtainStyledAttributes(attrs, AppStyleables.NaviParts, 0, 0).apply {
            try {
                // 3: フォーマット属性
                mFormat = getString(3) ?: UNKNOWN_FORMAT
            } finally {
                recycle()
            }
        }
        // This runs after mFormat is read, so the first placeholder is already formatted and
        // hasData starts false.
        setArrivalData(null)
    }

    /** ステータス更新を行います。 */
    private fun updateTime(mPointInfo: GuidePointInfo, secondSetting: Int) {
        val text: String =
                try {
                    // The value passed is pointId as an Int plus secondSetting, divided by 60 with
                    // integer division; for example, 125 plus 0 gives 2.
                    RouteResultUtils.createTimeString(
                            context,
                            (mPointInfo.pointId.toInt() + secondSetting) / 60
                    )
                } catch (e: Exception) {
                    hasData = false
                    "--分"
                }
        if (text.isEmpty()) {
            hasData = false
            setTextLabel("--分")
        } else {
            setTextLabel(text)
        }
    }

    private fun setTextLabel(text: String) {
        // An empty format shows the text unchanged; otherwise the text fills the format's
        // argument.
        setText(if (mFormat.isNotEmpty()) String.format(mFormat, text) else text)
    }

    /**
     * ガイド情報を設定するを行う。 <br/>
     * @param mPointInfo 　ガイド情報を持っているクラス<br/>
     * @param secondSetting 秒の設定<br/>
     */
    fun setArrivalData(
            mPointInfo: GuidePointInfo?,
            secondSetting: Int = 0
    ) {
        if (mPointInfo == null) {
            hasData = false
            setTextLabel("--分")
            return
        } else {
            // hasData is set before updateTime because updateTime only ever clears it.
            hasData = true
            updateTime(mPointInfo, secondSetting)
        }
    }

    companion object {
        private const val UNKNOWN_FORMAT = ""
    }
}
