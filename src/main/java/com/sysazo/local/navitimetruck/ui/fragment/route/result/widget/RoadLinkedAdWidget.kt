/*
 * Shows one road-linked ad and reports clicks on it. setData must run first: it stores the ad ID,
 * link, screen type and priority label, and fills the two text views with truncated text. A click
 * then calls the listener on the main dispatcher and sends an analytics event, chosen by screen
 * type, on the IO dispatcher.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoadLinkedAdWidget(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object {
        private const val MAIN_TEXT_MAX = 40
        private const val PROVIDER_TEXT_MAX = 18
    }

    interface RoadLinkedAdListener {
        fun onClicked(adId: String, url: String)
    }

    /**
     * This stays null until setData runs, so a click before then sends no analytics event.
     */
    private var screenType: RoadLinkedAdScreenType? = null
    private var priorityLabel: String = ""
    private var listener: RoadLinkedAdListener? = null
    private var adId: String = ""
    private var adLink: String = ""

    /**
     * The two launches are independent, so the listener call and the analytics event run in no
     * fixed order.
     */
    private fun onViewClick() {
        CoroutineScope(Dispatchers.Main).launch {
            listener?.onClicked(adId, adLink)
        }
        CoroutineScope(Dispatchers.IO).launch {
            sendClickEvent()
        }
    }

    private fun sendClickEvent() {
        val analytics = TruckAnalytics.AdvertisingAnalytics
        // Only the list screen leaves out the priority label.
        when (screenType) {
            RoadLinkedAdScreenType.ROUTE_RESULT_LIST -> {
                analytics.trackRoadLinkedAdClickList(adId)
            }

            RoadLinkedAdScreenType.ROUTE_RESULT_MAP -> {
                analytics.trackRoadLinkedAdClickMap(adId, priorityLabel)
            }

            RoadLinkedAdScreenType.ROUTE_RESULT_DETAIL -> {
                analytics.trackRoadLinkedAdClickDetail(adId, priorityLabel)
            }

            else -> {}
        }
    }

    override fun performClick(): Boolean {
        onViewClick()
        return super.performClick()
    }

    fun setData(
        data: RoadLinkedAdInfo,
        _screenType: RoadLinkedAdScreenType,
        priorityNum: String?,
        _listener: RoadLinkedAdListener
    ) {
        this.screenType = _screenType
        this.priorityLabel = priorityNum ?: ""
        this.listener = _listener
        // Only the first road's ad ID is used. roadList must be non-empty, or this line throws.
        this.adId = data.condition.roadList[0].adId
        this.adLink = data.linkInfo.adUrl
        // The text is truncated before the PR prefix is added. For example, a 50-character text
        // shows its first 40 characters, plus the prefix on the detail screen.
        val adText = if (data.linkInfo.linkText.length > MAIN_TEXT_MAX) {
            data.linkInfo.linkText.substring(0, MAIN_TEXT_MAX)
        } else {
            data.linkInfo.linkText
        }
        val providerText = if (data.condition.provider.length > PROVIDER_TEXT_MAX) {
            data.condition.provider.substring(0, PROVIDER_TEXT_MAX)
        } else {
            data.condition.provider
        }
        val shownAdText = if (this.screenType == RoadLinkedAdScreenType.ROUTE_RESULT_DETAIL) {
            context.resources.getString(R.string.route_result_road_linked_ad_pr_text) + adText
        } else {
            adText
        }
        // The truncated provider, at most 18 characters, is formatted into the provider string
        // resource.
        val providerLabel = context.resources.getString(R.string.route_result_road_linked_ad_provider, providerText)
        this.findViewById<AppCompatTextView>(R.id.road_linked_ad_text)
            .setText(shownAdText)
        this.findViewById<AppCompatTextView>(R.id.road_linked_ad_link_provider)
            .setText(providerLabel)
    }
}
