/*
 * Builds one pager page that shows a single disaster alert found along the searched route.
 * onCreateView inflates the layout and fills the marker, transport standard, update time, transit
 * time and alert names from alertRouteInfo. The alert names are joined with " | " and wrapped to
 * the screen width minus side margins, breaking lines at dividers where it can. The back and next
 * arrows are hidden on the first and last pages.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.DisasterPreventionAlertInfoBinding
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import java.util.Date

/**
 * 防災チェッカー・アラート情報 ページ クラス
 */
class DisasterPreventionCheckerAlertInfoPage(
        fragment: BaseFragment,
        private val alertRouteInfo: DisasterAlertRouteInfo,
        private val routeSearchTime: Long,
        private val isFirst: Boolean,
        private val isLast: Boolean
) : Page(fragment.activity, TAG, JAPANESE_TAG) {

    companion object {
        private const val TAG = "disaster_prevention_checker_alert_info_page"
        private const val JAPANESE_TAG = "防災チェッカー"
        private const val ALERT_DIVIDER = " | "
    }

    private lateinit var binding: DisasterPreventionAlertInfoBinding

    /**
     * 気象警報表示エリアの幅を算出する
     *
     * @return 気象警報表示エリアの幅.
     */
    private fun calculateWeatherAlertViewWidth(): Float {
        // Example: a 1080 px window with a 40 px margin gives 1080 - 80 = 1000f.
        val baseSpace = context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_large)
        val screenWidth = DeviceInfo.getWindowSize(context).x
        return (screenWidth - (baseSpace * 2)).toFloat()
    }

    /**
     * 気象警報名リスト文字列を生成する.
     *
     * @return 気象警報名リスト文字列.
     */
    private fun createAlertListText(): String {
        var nameText = ""
        var separatedNameText = ""
        // Joins the names with the divider, e.g. ["A", "B", "C"] becomes "A | B | C".
        alertRouteInfo.info.nameList.forEachIndexed { index, name ->
            var separatedName = name
            if (0 != index) {
                separatedName = ALERT_DIVIDER + name
            }
            separatedNameText += separatedName
        }

        // TextViewの幅に応じて文字列の中に改行を入れる
        val width = calculateWeatherAlertViewWidth()
        val paint = Paint()
        paint.textSize = context.resources.getDimension(R.dimen.considered_tablet_design_text_size_small)
        var index = 0
        // Each pass measures how many characters from index fit in the width, then cuts at the
        // last divider inside that chunk and drops the divider at the line break. Example with 6
        // chars fitting: "AAA | BBB" gives chunk "AAA | ", a cut at 3, the line "AAA\n" and index
        // 6. The next pass fits "BBB" whole and returns "AAA\nBBB".
        while (index < separatedNameText.length) {
            val text = separatedNameText.substring(index)
            var cutSize = paint.breakText(text, true, width, null)
            val newText = separatedNameText.substring(index, index + cutSize)
            if (text.length > cutSize) {
                cutSize = newText.lastIndexOf(ALERT_DIVIDER)
            }
            // This branch is taken when the rest fits, because cutSize still equals the chunk
            // length, or when the chunk has no divider (-1). It returns the lines built so far
            // plus this chunk.
            if (cutSize < 0 || newText.length <= cutSize) {
                return nameText + newText
            }
            nameText += newText.substring(0, cutSize) + "\n"
            index += ALERT_DIVIDER.length
            index += cutSize
        }
        // With no names the joined text is empty, the loop never runs and an empty string is
        // returned.
        return nameText
    }

    /**
     * 通過予測・時刻表示文字列を生成する.
     *
     * @return 通過予測・時刻文字列.
     */
    private fun createTransitTimeText(): String {
        val startTime = DateUtils.formatDate(alertRouteInfo.transitTimePair.first, DateUtils.DateFormat.TIME_SPLIT_COLON)
        val endTime = DateUtils.formatDate(alertRouteInfo.transitTimePair.second, DateUtils.DateFormat.TIME_SPLIT_COLON)

        // Equal start and end times show a single time. Otherwise both go into the range format,
        // and "--:--" is shown if the context is null.
        return if (alertRouteInfo.transitTimePair.first == alertRouteInfo.transitTimePair.second) {
            DateUtils.formatDate(
                alertRouteInfo.transitTimePair.first,
                DateUtils.DateFormat.TIME_SPLIT_COLON
            )
        } else {
            context?.resources?.getString(
                R.string.disaster_prevention_passage_prediction_time_format,
                startTime,
                endTime
            )
        } ?: "--:--"
    }

    /**
     * 更新日時表示文字列を生成する.
     *
     * @return 更新日時表示文字列.
     */
    private fun createUpdateTimeText(): String {
        var updateTimeText = alertRouteInfo.info.time
        // Falls back to the route search time when the alert carries no time of its own.
        if (updateTimeText.isEmpty()) {
            updateTimeText = DateUtils.formatDate(Date(routeSearchTime), DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)
        }
        return updateTimeText
    }

    /**
     * 防災チェッカー・アラート表示Viewを生成する.
     *
     * @param inflater inflater.
     * @param container container.
     * @return 防災チェッカー・アラート表示View.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        binding = DisasterPreventionAlertInfoBinding.inflate(inflater, container, false)
        binding.markerImage.setImageResource(alertRouteInfo.selectedMarkerResId)
        binding.transportStandardText.text = alertRouteInfo.info.transportStandard
        binding.updateTimeLabel.text = createUpdateTimeText()
        binding.expectedTransitTimeText.text = createTransitTimeText()
        binding.weatherAlertText.text = createAlertListText()
        // INVISIBLE hides the arrow but keeps its space, so the layout does not shift between
        // pages.
        binding.alertBackImage.visibility = if (isFirst) View.INVISIBLE else View.VISIBLE
        binding.nextImage.visibility = if (isLast) View.INVISIBLE else View.VISIBLE
        return binding.root
    }
}
