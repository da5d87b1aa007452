/*
 * Shows a Spot's status as a row of badge views appended to the given LinearLayout. Each badge is
 * inflated from one item layout, gets a background from SpotOptionType, an optional icon in child
 * 0 and a label in child 1. set runs the large-vehicle, opening-hours and gas/corporate-card
 * checks in that order, so the badges appear in that order; setLargeVehicleOption runs only the
 * first check. Neither method clears the layout, so callers use clear before reusing it, or badges
 * from earlier calls stay in place.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.R

class SpotOptionViewManager(private val layout: LinearLayout) {

    /**
     * Maps each badge kind to its background drawable: OPEN and PREPARATION mark opening state,
     * LARGE_VEHICLE the truck badge, and DEFAULT every other informational badge.
     */
    private enum class SpotOptionType(@DrawableRes val drawableId: Int) {
        DEFAULT(R.drawable.spot_search_option_default_bg),
        OPEN(R.drawable.spot_search_option_open_now),
        PREPARATION(R.drawable.spot_search_option_in_preparation),
        LARGE_VEHICLE(R.drawable.spot_search_option_large_vehicle);

    }

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(layout.context)
    }

    private fun getDrawable(@DrawableRes id: Int): Drawable? {
        return ContextCompat.getDrawable(layout.context, id)
    }

    private fun getString(id: Int): String {
        return layout.resources.getString(id)
    }

    /**
     * 項目を追加
     */
    private fun add(name: String?, type: SpotOptionType) {
        add(name, null, type)
    }

    private fun add(name: String?, icon: Drawable?, type: SpotOptionType) {
        // Inflated with attachToRoot false and added explicitly at the end of add. The casts
        // assume the item root is a LinearLayout whose child 0 is an ImageView and child 1 a
        // TextView; any other layout throws ClassCastException.
        val view = inflater.inflate(R.layout.spot_search_widget_option_item, layout, false) as LinearLayout
        view.setBackgroundResource(type.drawableId)

        (view.getChildAt(0) as ImageView).let { imageView ->
            if (icon != null) {
                imageView.setImageDrawable(icon)
            } else {
                // Without an icon the image slot is set to GONE, so it takes no space and the
                // label is not shifted.
                imageView.visibility = View.GONE
            }
        }

        // A null name leaves the TextView with whatever text the item layout defines.
        name?.let {
            (view.getChildAt(1) as TextView).let { textView ->
                textView.text = it
            }
        }
        layout.addView(view)
    }

    /**
     * 企業カード.
     */
    private fun setCorporateCardInfo(spot: Spot) {
        // Adds one badge whenever any corporate card data is present, whatever its content.
        if (spot.corporateCard != null) {
            add(getString(R.string.spot_search_option_showname_available_corporate_card), SpotOptionType.DEFAULT)
            return
        }

    }

    /**
     * GASのスポット詳細の対応状況
     */
    private fun setGasDetailInfo(spot: Spot) {
        val detail = SpotCategoryHelper.pickPreferredDetail(spot.details)
        // With no preferred detail, the corporate-card badge is the only one this method can add.
        if (detail == null) {
            setCorporateCardInfo(spot)
            return
        }
        // The gas-price badge appears when any of the six regular or member prices is positive.
        // For example, all zero except memberDiesel = 150 still shows it. If the icon fails to
        // load, the badge is skipped.
        detail.fuelPrice?.let { fuelPrice ->
            if (fuelPrice.regular > 0 || fuelPrice.highOctane > 0 || fuelPrice.diesel > 0 ||
                    fuelPrice.memberRegular > 0 || fuelPrice.memberHighOctane > 0 || fuelPrice.memberDiesel > 0) {
                val drawable = getDrawable(R.drawable.spot_search_option_ic_gasprice)
                drawable?.let {
                    add(getString(R.string.spot_search_option_showname_has_gasprice),
                            drawable,
                            SpotOptionType.DEFAULT)
                }
            }
        }
        // Called on both paths, so the corporate-card badge always comes after the gas-price badge
        // and before any self-service badge.
        setCorporateCardInfo(spot)
        detail.texts?.let { texts ->
            for (text in texts) {
                val label = text.label
                val value = text.value
                // Matches exact text only, and TextUtils.equals treats two nulls as equal. One
                // badge is added for each matching entry, so duplicate entries add duplicate
                // badges.
                if (TextUtils.equals(label, "サービスタイプ") && TextUtils.equals(value, "セルフサービス")) {
                    add(getString(R.string.spot_search_option_showname_self_service), SpotOptionType.DEFAULT)
                }
            }
        }
    }

    /**
     * 大型車対応状況.
     */
    private fun setLargeVehicleEnable(spot: Spot) {
        if (spot.isLargeVehicle) {
            // No badge is added if the truck icon cannot be loaded.
            getDrawable(R.drawable.spot_search_option_ic_truck_reverse)?.let {
                add(getString(R.string.spot_search_option_showname_large_vehicle),
                        it,
                        SpotOptionType.LARGE_VEHICLE)
            }
        }
    }

    /**
     * 営業時間
     */
    private fun setOpeningHours(spot: Spot) {
        spot.openingHours?.let {
            // When openingHours exists, exactly one of open or preparation is added; isOpen24h
            // counts as open even when isOpen is false.
            if (it.isOpen24h || it.isOpen) {
                add(getString(R.string.spot_search_option_showname_open), SpotOptionType.OPEN)
            } else {
                add(getString(R.string.spot_search_option_showname_preparation), SpotOptionType.PREPARATION)
            }
        }

        // Checked independently of openingHours, so a spot can show both the open badge and the
        // 24-hour badge.
        val detail = SpotCategoryHelper.pickPreferredDetail(spot.details)
        detail?.let {
            if (it.isOpen24h) {
                add(getString(R.string.spot_search_option_showname_always_open), SpotOptionType.DEFAULT)
            }
        }
    }

    /**
     * クリアする
     */
    fun clear() {
        layout.removeAllViews()
    }

    /**
     * 各種ステータスを反映させる.
     */
    fun set(spot: Spot?): Boolean {
        spot?.let {
            setLargeVehicleEnable(it)
            setOpeningHours(it)
            setGasDetailInfo(it)
            // True when the layout has at least one child afterwards, including children left from
            // earlier calls without clear.
            return layout.childCount != 0
        }
        return false
    }

    fun setLargeVehicleOption(spot: Spot?): Boolean {
        spot?.let {
            setLargeVehicleEnable(spot)
            return layout.childCount != 0
        }
        return false
    }
}
