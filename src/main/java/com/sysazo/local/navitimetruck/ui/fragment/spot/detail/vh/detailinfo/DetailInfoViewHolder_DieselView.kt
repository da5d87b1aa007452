/*
 * Builds the diesel price row of a spot detail list for gas stations and SAPA spots. setDieselView
 * inflates the row and attaches it to listContainer before checking any data, so a spot without
 * usable prices ends with a hidden row, not an absent one. It then reads fuelPrice from the
 * preferred detail and fills the free and member price texts. The update time shown is the later
 * of the two price timestamps, reformatted from ISO 8601 to hour precision.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysazo.consts.CategoryResource
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.DetailInfoViewHolder
import com.sysazo.util.DateUtils
import java.text.SimpleDateFormat

/**
 * 軽油の価格表示枠。
 *
 * @param spot スポット
 */
internal fun DetailInfoViewHolder.setDieselView(spot: Spot?) {
    // Only gas stations and SAPA spots go on; any other category returns before a row is created.
    if (SpotCategoryHelper.getCategoryResource(spot) != CategoryResource.GASSTATION && !SapaUtils.isSapaSpot(SpotCategoryHelper.getCategoryCode(spot))) {
        return
    }

    // 軽油View生成
    val item = createDieselViewItem(inflater, listContainer)

    // 表示制御
    val dieselOnly = SpotCategoryHelper.pickPreferredDetail(spot?.details)
    // A missing preferred detail or fuelPrice hides the row that was just added.
    val fuelPrice = dieselOnly?.fuelPrice ?: run {
        item.root?.visibility = View.GONE
        return
    }
    // Zero or negative prices count as absent, so the row stays when either price is positive and
    // the missing one shows "---".
    val hasMemberPrice = fuelPrice.memberDiesel > 0
    val hasFreePrice = fuelPrice.diesel > 0

    // 無料会員・有料会員のいずれの価格も無い場合は表示しない
    if (!hasMemberPrice && !hasFreePrice) {
        item.root?.visibility = View.GONE
        return
    }

    // 無料価格表示
    setDieselPriceView(item.freeDieselPrice, item.freeDieselPriceUnit, fuelPrice.diesel)

    // 有料価格表示
    setDieselPriceView(item.memberDieselPrice, item.memberDieselPriceUnit, fuelPrice.memberDiesel)

    // 更新時刻表示
    val laterDate = getLaterDateString(
            fuelPrice.dieselUpdateTime,
            fuelPrice.memberDieselUpdateTime
    )
    setDieselTimeView(item.updateTime, laterDate)
}

/**
 * The row is inflated without attaching, then added explicitly, so the returned holder's root is
 * already in the container.
 */
private fun createDieselViewItem(inflater: LayoutInflater, container: ViewGroup): DieselViewHolder {
    val item = DieselViewHolder()
    item.root = inflater.inflate(R.layout.spot_detail_vh_info_item_diesel, container, false)
    item.freeDieselPrice = item.root?.findViewById<View>(R.id.spot_detail_info_item_free_diesel_price) as TextView
    item.freeDieselPriceUnit = item.root?.findViewById<View>(R.id.spot_detail_info_item_free_diesel_price_unit) as TextView
    item.memberDieselPrice = item.root?.findViewById<View>(R.id.spot_detail_info_item_member_diesel_price) as TextView
    item.memberDieselPriceUnit = item.root?.findViewById<View>(R.id.spot_detail_info_item_member_diesel_price_unit) as TextView
    item.updateTime = item.root?.findViewById<View>(R.id.spot_detail_info_item_diesel_udt) as TextView
    container.addView(item.root)
    return item
}

// 2つの日時文字列のうち、新しい方を返す
private fun getLaterDateString(date1: String?, date2: String?): String? {
    val result = when {
        date1 != null && date2 == null -> date1
        date1 == null && date2 != null -> date2
        date1 == null && date2 == null -> null
        else -> {
            val d1 = DateUtils.parseDate(date1, DateUtils.DateFormat.DATETIME_ISO8601)
            val d2 = DateUtils.parseDate(date2, DateUtils.DateFormat.DATETIME_ISO8601)
            // With both strings present, an unparseable date2 makes date1 win, an unparseable
            // date1 makes date2 win, and equal times also give date2; for example, if date1 is an
            // hour later than date2, date1 is returned.
            if (d2 == null || (d1 != null && d1.after(d2))) date1 else date2
        }
    }
    return result
}

/**
 * For example, 0 shows "---" and 128 shows "128".
 */
private fun setDieselPriceView(priceView: TextView?, priceUnitView: TextView?, price: Int) {
    if (price <= 0) {
        priceView?.text = "---"
    } else {
        priceView?.text = price.toString()
    }
}

private fun setDieselTimeView(timeView: TextView?, time: String?) {
    timeView?.text = convertDieselUpdateTimeString(time)
}

/**
 * 更新時間表記を整形する。
 * @param updateTime 更新時刻文字列
 * @return String 更新時刻表示
 */
fun convertDieselUpdateTimeString(updateTime: String?): String? {
    var result: String? = null
    // Null or unparseable input returns null, which leaves the time text blank.
    val date = DateUtils.parseDate(updateTime, DateUtils.DateFormat.DATETIME_ISO8601)
    if (date != null) {
        try {
            // The default locale and time zone are used, and minutes are dropped, so a time of
            // 14:35 is shown as the date followed by "14時".
            result = SimpleDateFormat("yyyy/MM/dd HH時").format(date)
        } catch (ignore: Exception) {
        }
    }

    return result
}
