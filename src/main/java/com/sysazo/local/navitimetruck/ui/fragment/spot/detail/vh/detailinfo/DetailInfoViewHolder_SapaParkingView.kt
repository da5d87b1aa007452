/*
 * For SAPA spots, adds a parking availability row for Truck Pro members and a facility icon row to
 * the detail list, each followed by a divider when it stays visible. setSapaView returns false
 * before adding anything when the spot is not SAPA or lacks spot data or a preferred detail, and
 * true otherwise. A null status object is replaced by the unknown code, and the parking row is
 * hidden only when both codes are unknown. Tapping the icon legend opens a facilities dialog and
 * logs an analytics event.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.view.View
import android.widget.ImageView
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SapaFacilitiesDialog
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SpotDetailDialogCode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.DetailInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderUtils
import com.sysazo.util.MemberUtils

/**
 * Status code used in place of a null parking status; a code equal to it is treated as unknown.
 */
private const val SAPA_PARKING_STATUS_UNKNOWN: String = "7"

/**
 * SAPA駐車場空き状況の表示枠。
 *
 * @param data スポット付加情報
 * @return Boolean SAPAスポットの場合、true
 */
internal fun DetailInfoViewHolder.setSapaView(data: AdditionalSpotData): Boolean {
    if (!SapaUtils.isSapaSpot(data.categoryCode)) {
        return false
    }

    val context = spotPage.context
    val spotDetailContext = spotPage.spotDetailContext
    // These early returns happen before any view is added, so a false result means no rows were
    // created.
    val spot = data.spot.data ?: return false
    val dieselOnly = SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return false

    // Non-members get no parking row but still get the facility row below.
    if (MemberUtils.isTruckPro(context)) {
        // 空き状況表示
        val parkingStatus = dieselOnly.parkingStatus
        val largeType = dieselOnly.largeCarParkingStatus
        // For example, a null parking status with a large-car code of "2" gives "7" and "2", so
        // the row stays visible and a divider follows it.
        val parkingStatusCode: String = if (parkingStatus != null) parkingStatus.code else SAPA_PARKING_STATUS_UNKNOWN
        val largeTypeCode: String = if (largeType != null) largeType.code else SAPA_PARKING_STATUS_UNKNOWN

        val item = SapaParkingViewHolder.createSapaParkingViewItem(context, inflater, listContainer, parkingStatusCode, largeTypeCode)
        // The row is always created and then hidden when both codes are unknown, with no divider
        // added after it.
        if (parkingStatusCode == SAPA_PARKING_STATUS_UNKNOWN && largeTypeCode == SAPA_PARKING_STATUS_UNKNOWN) {
            item.root?.visibility = View.GONE
        } else {
            // Divider追加
            ViewHolderUtils.addItemDivider(inflater, listContainer)
        }
    }

    // SAPA施設情報表示View追加
    val item = SapaViewHolder.createSapaViewItem(inflater, listContainer)

    // Sapa施設アイコンの表示
    val facilities = SapaUtils.getFacilities(context, dieselOnly)
    if (!facilities.isNullOrEmpty()) {
        item.iconLayout?.visibility = View.VISIBLE
        for (facility in facilities) {
            // Null entries are skipped, so a list containing only nulls leaves the container
            // empty.
            if (facility == null) {
                continue
            }

            // アイコンView生成・設定
            val iconView = ImageView(context)
            iconView.setImageResource(SapaUtils.getIconId(context, facility))

            // アイコンView追加
            item.iconContainer?.addView(iconView)
        }

        // アイコンの凡例ボタンを追加
        item.iconDescription?.setOnClickListener {
            // 凡例ダイアログ表示
            spotDetailContext.fragment?.showDialog(SapaFacilitiesDialog.newInstance(context, facilities), SpotDetailDialogCode.SAPA_FACILITIES)

            // アナリティクス
            TruckAnalytics.SpotDetailAnalytics.instance.logSapaPopup()
        }
    }

    // 表示制御
    if (item.iconContainer?.childCount == 0) {
        // The layout is hidden when no icon was added; a null iconContainer makes the check false,
        // so a divider is added in that case.
        item.iconLayout?.visibility = View.GONE
    } else {
        // Divider追加
        ViewHolderUtils.addItemDivider(inflater, listContainer)
    }

    // Returns true even when both rows end up hidden.
    return true
}
