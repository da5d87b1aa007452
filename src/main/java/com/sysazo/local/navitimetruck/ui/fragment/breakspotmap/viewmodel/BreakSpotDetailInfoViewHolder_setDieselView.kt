/*
 * Adds a diesel price row to a BreakSpotDetailInfoViewHolder's list for gas station or SAPA spots.
 * It shows the regular and member prices and one update time, the later of the two, formatted to
 * the hour. The row is inflated and added to the container before any price check. A spot without
 * usable price data therefore still gets a row, set to GONE.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysazo.consts.CategoryResource
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.util.DateUtils
import java.text.SimpleDateFormat

/**
 * Returns null for null or unparseable input, or if formatting fails; SimpleDateFormat here uses
 * the default locale and time zone.
 */
fun convertDieselUpdateTimeString(dateString: String?): String? {
    var result: String? = null
    val date = DateUtils.parseDate(dateString, DateUtils.DateFormat.DATETIME_ISO8601)
    if (date != null) {
        try {
            val format = SimpleDateFormat("yyyy/MM/dd HH時")
            result = format.format(date)
        } catch (e: Exception) {
            // Ignore convert error.
        }
    }
    return result
}

private fun createDieselViewItem(inflater: LayoutInflater, container: ViewGroup): DieselViewHolder {
    val holder = DieselViewHolder()

    // attachToRoot is false and the row is added explicitly at the end; each cast assumes the
    // layout holds that id.
    holder.root = inflater.inflate(R.layout.spot_detail_vh_info_item_diesel, container, false)
    holder.freeDieselPrice = holder.root?.findViewById<View>(R.id.spot_detail_info_item_free_diesel_price) as TextView
    holder.freeDieselPriceUnit = holder.root?.findViewById<View>(R.id.spot_detail_info_item_free_diesel_price_unit) as TextView
    holder.memberDieselPrice = holder.root?.findViewById<View>(R.id.spot_detail_info_item_member_diesel_price) as TextView
    holder.memberDieselPriceUnit = holder.root?.findViewById<View>(R.id.spot_detail_info_item_member_diesel_price_unit) as TextView
    holder.updateTime = holder.root?.findViewById<View>(R.id.spot_detail_info_item_diesel_udt) as TextView
    container.addView(holder.root)

    return holder
}

private fun getLaterDateString(a: String?, b: String?): String? = when {
    a == null && b == null -> null
    b == null -> a
    a == null -> b
    else -> {
        val format = DateUtils.DateFormat.DATETIME_ISO8601
        val aTime = DateUtils.parseDate(a, format)
        val bTime = DateUtils.parseDate(b, format)
        when {
            aTime == null -> b
            bTime == null -> a
            aTime.after(bTime) -> a
            else -> b
        }
    }
}

private fun setDieselPriceView(view: TextView?, diesel: Int) {
    // Zero or negative prices show "---".
    if (diesel <= 0) {
        view?.text = "---"
    } else {
        view?.text = diesel.toString()
    }
}

private fun setDieselTimeView(view: TextView?, updateTime: String?) {
    // An unparseable time leaves the text null.
    view?.text = convertDieselUpdateTimeString(updateTime)
}

internal fun BreakSpotDetailInfoViewHolder.setDieselView(spot: Spot?) {
    // Other categories return without adding any row.
    if (SpotCategoryHelper.getCategoryResource(spot) != CategoryResource.GASSTATION
        && !SapaUtils.isSapaSpot(SpotCategoryHelper.getCategoryCode(spot))) {
        return
    }

    // The row is added first, so each early return below hides it instead of skipping it.
    val dieselHolder = createDieselViewItem(inflater, listContainer)

    val spotDetail: SpotDetail? = SpotCategoryHelper.pickPreferredDetail(spot?.details)
    if (spotDetail == null || spotDetail.fuelPrice == null) {
        dieselHolder.root?.visibility = View.GONE
        return
    }

    val fuelPrice = spotDetail.fuelPrice
    // The row is hidden only when both prices are non-positive; with one set, the other shows
    // "---".
    if (fuelPrice.diesel <= 0 && fuelPrice.memberDiesel <= 0) {
        dieselHolder.root?.visibility = View.GONE
        return
    }

    setDieselPriceView(dieselHolder.freeDieselPrice, fuelPrice.diesel)
    setDieselPriceView(dieselHolder.memberDieselPrice, fuelPrice.memberDiesel)

    // One time covers both prices: whichever update is later.
    val updateTime = getLaterDateString(fuelPrice.dieselUpdateTime, fuelPrice.memberDieselUpdateTime)
    setDieselTimeView(dieselHolder.updateTime, updateTime)
}
