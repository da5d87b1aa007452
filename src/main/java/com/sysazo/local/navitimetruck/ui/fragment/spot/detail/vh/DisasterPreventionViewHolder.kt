/*
 * Shows disaster-prevention alerts for a spot as a row of coloured labels with an update time, and
 * opens a detail dialog when the card is tapped. onUpdate reads the page's disaster-prevention
 * state, collects the issues from a successful result, stores the formatted time text, rebuilds
 * the labels through add and logs a page view. The click handler needs that stored text. It
 * recomputes the issue list from the current page data, shows the dialog with the top transport
 * standard and then logs a popup event.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionIssue
import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionResult
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.util.collectDisasterIssues
import com.sysazo.contents.util.getIssueName
import com.sysazo.contents.util.getIssueUrgencyLevel
import com.sysazo.contents.util.getLatestUpdateTimeText
import com.sysazo.contents.util.getTopTransportStandard
import com.sysazo.contents.util.getUrgencyColorRes
import com.sysazo.contents.util.getUrgencyTextColor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.DisasterPreventionDetailDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout

import java.util.Date

class DisasterPreventionViewHolder(page: SpotDetailBasePage<*>, itemView: View) : SpotDetailViewHolder(page, itemView) {

    /**
     * Label views are inflated with this inflater, which takes the item view's context.
     */
    private val inflater = LayoutInflater.from(itemView.context)

    /**
     * Null until a successful update with at least one issue; while it is null, taps do nothing.
     */
    private var updatedTimeText: String? = null
    private val updatedTimeView = itemView.findViewById<TextView>(R.id.spot_detail_disaster_prevention_updated_time)
    private val alertLabelLayout = itemView.findViewById<HorizontalOrderLayout>(R.id.spot_detail_disaster_prevention_alert_label_layout)

    init {
        // Labels are laid out from the left, with the same small spacing horizontally and
        // vertically.
        alertLabelLayout.setGravity(HorizontalOrderLayout.ChildGravity.LEFT)
        alertLabelLayout.setChildSpace(
                context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall),
                context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall))

        itemView.setOnClickListener {
            // A tap is ignored when the fragment has no activity, when no time text has been
            // stored, or when the current data yields no issues.
            val activity = spotPage.spotDetailContext.fragment?.activity ?: return@setOnClickListener
            val alertTimeText = updatedTimeText ?: return@setOnClickListener
            val list = collectDisasterIssues(spotPage.data?.disasterPrevention?.data as DisasterPreventionResult?)
            if (list.isEmpty()) {
                return@setOnClickListener
            }
            val topTransportStandard = getTopTransportStandard(list)
            val dialog = DisasterPreventionDetailDialogFragment.newInstance(
                    context,
                    alertTimeText,
                    list,
                    topTransportStandard
            )
            // Registers the page's fragment as the dialog's callback target with request code 401.
            dialog.setCallbackFragment(
                    spotPage.spotDetailContext.fragment,
                    401
            )
            // After the dialog is shown, the popup event is logged with the first address entry's
            // name as the prefecture and each issue's name, or an empty string for an issue that
            // has none.
            dialog.show(activity)
            (spotPage.data?.address?.data as Address?)?.address?.get(0)?.let { prefecture ->
                TruckAnalytics.SpotDetailAnalytics.instance.logDisasterPopup(prefecture.name, list.map { item ->
                    getIssueName(item).orEmpty()
                })
            }
        }
    }

    /**
     * Each label is a CardView whose first child holds the text. Issues without an urgency level
     * or a name get no label, and the urgency level sets both the text and background colours.
     */
    private fun add(issue: DisasterPreventionIssue) {
        val level = getIssueUrgencyLevel(issue) ?: return
        val labelWidget = inflater.inflate(R.layout.spot_detail_disaster_prevention_label, alertLabelLayout, false) as CardView
        val labelTextView = labelWidget.getChildAt(0) as TextView
        val labelText = getIssueName(issue) ?: return
        labelTextView.text = labelText
        labelTextView.setTextColor(getUrgencyTextColor(context, level))
        labelWidget.setCardBackgroundColor(getUrgencyColorRes(context, level))
        alertLabelLayout.addView(labelWidget)
    }

    override fun onUpdate() {
        val state = spotPage.data?.disasterPrevention
        // A null state, or any state not listed here, leaves the item as it is.
        when (state?.state) {
            AdditionalDataState.UNKNOWN, AdditionalDataState.SEARCH_NONE, AdditionalDataState.SEARCH_ERROR -> {
                hideItem()
            }
            AdditionalDataState.SUCCESS -> {
                val list = collectDisasterIssues(state.data as DisasterPreventionResult?)
                // A successful result that yields no issues still hides the item.
                if (list.isEmpty()) {
                    hideItem()
                    return
                }

                // Falls back to the result's update time when no latest time text is available
                val presentationTime = (state.data as DisasterPreventionResult?)?.let {
                    // Date(long) reads updateTime as milliseconds since the epoch.
                    getLatestUpdateTimeText(it) ?: Date(it.updateTime)
                }
                // Either the time text or the Date becomes the format argument of the alert-time
                // string, and the result is kept for the click handler.
                updatedTimeText = context.resources.getString(
                        R.string.spot_detail_disaster_prevention_alert_time,
                        presentationTime
                )
                updatedTimeView.text = updatedTimeText as String?

                alertLabelLayout.removeAllViews()
                // The old labels were cleared just above, so repeated successful updates rebuild
                // the row instead of adding duplicate labels.
                showItem()
                // Labels are added in list order, and then a page-view event is logged with the
                // first address entry's name and the issue names.
                list.forEach { add(it) }
                (spotPage.data?.address?.data as Address?)?.address?.get(0)?.let { prefecture ->
                    TruckAnalytics.SpotDetailAnalytics.instance.logDisasterPv(prefecture.name, list.map { item ->
                        getIssueName(item).orEmpty()
                    })
                }
            }
            else -> {
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup?): DisasterPreventionViewHolder {
            // Inflates the layout without attaching it; group may be null.
            val itemView = inflater.inflate(R.layout.spot_detail_vh_disaster_prevention, group, false)
            return DisasterPreventionViewHolder(page, itemView)
        }
    }
}
