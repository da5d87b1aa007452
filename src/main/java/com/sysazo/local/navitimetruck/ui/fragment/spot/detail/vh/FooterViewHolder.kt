package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.url.builder.SpotReportUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.PointShareDialog
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SpotDetailDialogCode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.AdditionalDataConverter
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.util.MapUtils
import com.sysazo.util.AppUtils

class FooterViewHolder(page: SpotDetailBasePage<*>, itemView: View) :
    SpotDetailViewHolder(page, itemView) {

    private val pointShare = itemView.findViewById<View>(R.id.spot_detail_footer_action_point_share)
    private val pointOut = itemView.findViewById<View>(R.id.spot_detail_footer_action_point_out)
    /**
     * The cast throws at construction if the view under this id is not a TextView.
     */
    private val providerMap = itemView.findViewById<View>(R.id.spot_detail_footer_provider_map) as TextView

    init {
        // When the check is true, both the share button and its divider are hidden, so no gap is
        // left. The share listener set in onUpdate is still attached to the hidden view.
        if (AppUtils.isFeatureDisabled()) {
            pointShare.visibility = View.GONE
            itemView.findViewById<View>(R.id.spot_detail_footer_action_point_share_divider).visibility = View.GONE
        }
    }

    override fun onUpdate() {
        // If either the data or the context is null, nothing is rebound, and the listeners and
        // text from the last successful update stay in place.
        val data = spotPage.data ?: return
        val context = spotPage.context ?: return
        val spotDetailContext = spotPage.spotDetailContext

        // Listeners are replaced on each update so they capture the current data. The fragment is
        // looked up again at tap time rather than held.
        pointShare.setOnClickListener {
            val spotName = data.name
            val getSpotCode = data.spotCode
            val lat = data.latitude
            val lon = data.longitude
            val dialog = PointShareDialog.newInstance(context, spotName, getSpotCode, lat, lon)
            val fragment = spotDetailContext.fragment
            // With no fragment the dialog is not shown, but the analytics event below is still
            // logged.
            fragment?.showDialog(dialog, SpotDetailDialogCode.POINT_SHARE)

            TruckAnalytics.SpotDetailAnalytics.instance.logShareSpotInfo(spotName)
        }

        pointOut.setOnClickListener {
            val url = getPointOutUrl(context, data)
            spotDetailContext.fragment?.mapActivity?.actionHandler?.showWebViewPage(url)

            TruckAnalytics.SpotDetailAnalytics.instance.logReport(data.name)
        }

        val helper = MapFragmentHelper.find(spotDetailContext.fragment?.activity)
        val copyrightText = MapUtils.createCopyrightText(helper?.mapCopyright)
        if (!TextUtils.isEmpty(copyrightText)) {
            val text = context.getString(R.string.spot_detail_provider_map)
            providerMap.text = String.format(text, copyrightText)
        }
    }

    companion object {

        private fun getPointOutUrl(context: Context, data: IAdditionalData): String {
            val builder = SpotReportUrlBuilder()
            builder.setName(data.name)
            // Point data sets the node id, spot data sets the spot code, and both set the address
            // code and phone. The URL is built as soon as convert returns, so only fields set by
            // then are included.
            AdditionalDataConverter.convert(data, object : AdditionalDataConverter.Callback {
                override fun onConvertPoint(pointData: AdditionalPointData) {
                    builder.setNodeId(pointData.nodeId)
                    builder.setAddressCode(pointData.addressCode)
                    builder.setTel(pointData.tel)
                }

                override fun onConvertSpot(spotData: AdditionalSpotData) {
                    // Without spot details only the name set above reaches the URL.
                    val spot = spotData.spot.data ?: return
                    builder.setSpotCode(spot.code)
                    builder.setAddressCode(spot.addressCode)
                    builder.setTel(spot.phone)
                }
            })
            return builder.buildUrl(context)
        }

        /* constructor */

        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup): FooterViewHolder {
            // The group supplies layout parameters only. With attachToRoot false, attaching the
            // view is left to the caller, as a view holder needs.
            return FooterViewHolder(page, inflater.inflate(R.layout.spot_detail_vh_footer, group, false))
        }
    }
}
