/*
 * Shows one route search result as a row in a RecyclerView. The create method inflates the row
 * binding and keeps it together with the search parameter and the selection listener. The onUpdate
 * method then fills in the row: priority label, dangerous-goods marker, time, distance, tolls,
 * main road, highway summary, minimum-time and minimum-toll badges, and the premium lock icon. The
 * private helpers build the main-road and highway-summary text from the same street info list. A
 * tap on the row passes routePosition to the listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RouteResultListViewItemBinding
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultListListener
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteResultStreetInfo
import com.sysazo.util.MemberUtils
import drawable.DrawableBuilder

class RouteResultListViewHolder(
    val context: Context,
    val binding: RouteResultListViewItemBinding,
    val parameter: RouteSearchParameter,
    val listener: RouteResultListListener
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(
            context: Context,
            inflater: LayoutInflater,
            parent: ViewGroup,
            parameter: RouteSearchParameter,
            listener: RouteResultListListener
        ): RouteResultListViewHolder {
            // The row is inflated with attachToRoot set to false because the RecyclerView attaches
            // holder views itself.
            return RouteResultListViewHolder(
                context,
                RouteResultListViewItemBinding.inflate(inflater, parent, false),
                parameter,
                listener
            )
        }
    }

    /**
     * 各要素の更新をする
     *
     * @param data ルート情報
     */
    fun onUpdate(
        data: RouteResultData,
        advantageSummaryData: AdvantageSummaryData?,
        routePosition: Int,
        hasShowingLockIcon: Boolean
    ) {
        // The priority label is chosen in a fixed order. A non-empty log route path wins first,
        // then interchange selection, and only otherwise the route's own priority, route number
        // and existsOtherSamePriority.
        val routeLogPath = parameter.logRoutePath
        val routeLogPathLength = routeLogPath.length
        if (routeLogPathLength > 0) {
            val label = context.resources.getString(R.string.route_search_priority_log_route_label)
            RouteResultUtils.updatePriorityView(context, binding.priorityText, label)
        } else if (parameter.isSelectInterchangeEnabled) {
            // インターチェンジ指定時の検索優先条件名をつける
            val msgSelectInterchange =
                context.resources.getString(R.string.route_search_priority_select_interchange_label)
            RouteResultUtils.updatePriorityView(context, binding.priorityText, msgSelectInterchange)
        } else {
            RouteResultUtils.updatePriorityView(
                context,
                binding.priorityText,
                data.priority,
                data.routeNumber,
                data.existsOtherSamePriority
            )
        }
        // 危険物取り扱い
        val hasDangerousGoodsFare = parameter.getCarSpec(context).hasDangerousGoods()
        // This flag comes from the car spec in the shared search parameter, not from the route
        // data, so it is the same on every row.
        if (hasDangerousGoodsFare) {
            binding.dangerousGoodsText.visibility = View.VISIBLE
        } else {
            binding.dangerousGoodsText.visibility = View.GONE
        }
        // The hour part can be hidden when it is zero, but the minute text is always written.
        updateHourView(binding, data.requiredTime)
        val requiredMinuteView = binding.totalTimeMinute
        requiredMinuteView.text = RouteResultUtils.createTimeStringMinute(data.requiredTime)
        // A totalTime larger than requiredTime means the route includes stay time, so the extra
        // line shows totalTime. When the two are equal, the line is hidden.
        if (data.totalTime > data.requiredTime) {
            binding.includeStayTime.text = context.resources.getString(
                R.string.route_result_include_stay_time_format,
                RouteResultUtils.createTimeString(context, data.totalTime)
            )
            binding.includeStayTime.visibility = View.VISIBLE
        } else {
            binding.includeStayTime.visibility = View.GONE
        }
        binding.distance.text = RouteResultUtils.createDistanceAndUnit(context, data.totalDistance)
        binding.tolls.text = RouteResultUtils.createFareString(context, data.totalToll)
        binding.mainRoad.text = createMainRoadText(data.streetInfoList)
        val routeSummaryView = binding.routeSummary
        updateRouteSummary(routeSummaryView, data.streetInfoList)
        // The click listener is set again on every bind so that a recycled row reports the
        // position it currently shows, not one from an earlier bind.
        binding.root.setOnClickListener {
            this.listener.onSelectRouteSearchResult(routePosition)
        }
        // The badge appears on every row whose totalTime equals the summary's totalTime, so ties
        // show it on several rows. A null summary hides it everywhere.
        binding.minimumTimeBudge.visibility = if (advantageSummaryData != null &&
            data.totalTime == advantageSummaryData.totalTime
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // -1 は料金不明
        binding.minimumTollBudge.visibility = if (advantageSummaryData != null &&
            data.totalToll == advantageSummaryData.totalCost &&
            data.totalToll != -1
        ) {
            // This branch is reached only when the toll equals the summary's totalCost and is not
            // -1. An unknown toll never gets the badge, even if the summary also holds -1.
            View.VISIBLE
        } else {
            View.GONE
        }

        // The lock icon is shown only when hasShowingLockIcon is true and the member is not a
        // TruckPro user. For example, true with a non-TruckPro member shows the lock, and true
        // with a TruckPro member hides it.
        val isShowMinimumRouteIcon: Boolean = hasShowingLockIcon.not() || MemberUtils.isTruckPro(context)
        if (isShowMinimumRouteIcon.not()) {
            // The lock drawable is built fresh and tinted with point_white before it is set on the
            // image view.
            DrawableBuilder.create(context, R.drawable.drawer_ic_lock).apply {
                this.colorRes = R.color.point_white
            }.build().let {
                binding.premiumRouteLockIconImage.setImageDrawable(it)
                binding.premiumRouteLockIcon.visibility = View.VISIBLE
            }
        } else {
            binding.premiumRouteLockIcon.visibility = View.GONE
        }
    }

    /**
     * メインロードの更新をする
     *
     * @param streetInfoList 道路情報リスト
     * @return メインロード
     */
    private fun createMainRoadText(streetInfoList: MutableList<RouteResultStreetInfo>?): String {
        // A null list gives the formatted text with "-". An empty list instead reaches the
        // maxByOrNull branch below, gets null and returns a plain empty string with no formatting.
        return if (streetInfoList == null) {
            context.getString(
                R.string.route_result_route_main_road,
                "-"
            )
        } else {
            var nickname = ""
            // When any highway entry exists, only the longest highway's officialName is used and
            // nicknames are ignored. A null officialName becomes an empty name inside the
            // formatted text.
            val highwayList = streetInfoList.filter { it.isHighway }
            if (highwayList.isNotEmpty()) {
                highwayList.maxByOrNull { it.distance }?.let {
                    nickname = it.officialName ?: ""
                } ?: return ""
            } else {
                // Without highways, the longest street overall is used. Its nickname and official
                // name are joined as "nickname(officialName)". For example, nickname A and
                // official name B give "A(B)", only B gives "B", only A gives "A", and neither
                // gives an empty name.
                streetInfoList.maxByOrNull { it.distance }?.also { streetInfo ->
                    streetInfo.nickname?.let { nickname = it }
                    streetInfo.officialName?.let {
                        var name = it
                        if (nickname.isNotEmpty()) {
                            name = "$nickname($name)"
                        }
                        nickname = name
                    }
                } ?: return ""
            }
            context.getString(R.string.route_result_route_main_road, nickname)
        }
    }

    /**
     * 所要時間の時間の文字列を更新し、0である場合は要素を非表示にする
     *
     * @param binding バインディング
     * @param requiredTime 所要時間
     */
    private fun updateHourView(binding: RouteResultListViewItemBinding, requiredTime: Int) {
        val hour = RouteResultUtils.createTimeStringHour(requiredTime)
        // The check compares the formatted string, not the number, so the hour views are hidden
        // exactly when createTimeStringHour returns "0".
        if (hour == "0") {
            binding.totalTimeHourViews.visibility = View.GONE
        } else {
            binding.totalTimeHourViews.visibility = View.VISIBLE
            binding.totalTimeHour.text = hour
        }
    }

    /**
     * 主な推奨経路概要を更新する
     *
     * @param routeSummaryView 主な推奨経路項目
     * @param streetInfoList 道路情報リスト
     */
    private fun updateRouteSummary(
        routeSummaryView: TextView,
        streetInfoList: MutableList<RouteResultStreetInfo>?
    ) {
        // A null list counts as having no highway, so the summary view is hidden.
        val hasHighwayFlag = streetInfoList?.any { it.isHighway } ?: false
        if (hasHighwayFlag) {
            routeSummaryView.visibility = View.VISIBLE
            val summaryMsg = createHighwayRouteSummaryText(streetInfoList ?: mutableListOf())
            routeSummaryView.text = summaryMsg
        } else {
            routeSummaryView.visibility = View.GONE
        }
    }

    /**
     * 高速道路の経路概要
     *
     * @param streetInfoList 道路情報リスト
     * @return 最初と最後の高速道路名
     */
    private fun createHighwayRouteSummaryText(
        streetInfoList: MutableList<RouteResultStreetInfo>
    ): String {
        // The first and last refer to order in the list. The caller only calls this after finding
        // at least one highway, so first() and last() cannot fail. With a single highway, both
        // names are the same.
        val highWayList =
            streetInfoList.filter { it.isHighway }

        val firstInfo = highWayList.first().officialName ?: ""
        val lastInfo = highWayList.last().officialName ?: ""
        return context.getString(
            R.string.route_result_route_summary_massage,
            firstInfo,
            lastInfo
        )
    }
}
