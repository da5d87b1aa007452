/*
 * Shows a row of SAPA icons for a guide point: a parking status icon, then a fuel brand logo, then
 * facility icons. They sit in a fixed number of ImageView slots built once from styled attributes.
 * The constructor reads the slot count and an icon resource array, whose positions the companion
 * index constants address. Each updateGuidePointView call restores any detached slot, fills slots
 * left to right with setSapaStatus, setGsBrand and setSapaFacility, and hides the whole layout
 * when nothing shows. The large-vehicle status flag lives in the companion object, so it is shared
 * by every instance.
 */
package com.sysazo.map.mapparts.widget.navi

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DeviceInfo

/**
 * SAPAと各施設アイコンを表示するViewGroup.
 */
class SapaFacilityLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs),
    INaviPartsView {

    /**
     * Number of icon slots, taken from styled attribute 0.
     */
    private var displayFacilitySize: Int = 0
    /**
     * One params object shared by every slot: wrap content, with an end margin set in the
     * constructor.
     */
    private val layoutParams: LayoutParams

    /**
     * Holds every slot ImageView even while one is detached from the layout, so
     * updateGuidePointView can re-add it.
     */
    private var sapaFacilityList: Array<ImageView?> = arrayOfNulls(0)
    /**
     * Drawable ids copied from the icon array in attribute 1 and addressed by the companion
     * *_INDEX constants. A missing array entry is stored as 0.
     */
    private lateinit var sapaFacilityResIds: IntArray

    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        val margin = context.resources.getDimensionPixelSize(R.dimen.design_space_xxsmall)
        layoutParams.setMarginEnd(margin)

        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SapaFacilityLayout)
        val defaultFacilitySize: Int
        // A tablet in portrait doubles the default from 7 to 14 slots. An explicit attribute 0
        // overrides either default.
        if (DeviceInfo.isTablet(context) && context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // タブレット縦向き
            defaultFacilitySize = TABLET_PORTRAIT_FACILITY_SIZE
        } else {
            defaultFacilitySize = DEFAULT_FACILITY_SIZE
        }

        // attribute 0: number of icons to show
        displayFacilitySize =
            typedArray.getInteger(0, defaultFacilitySize)
        typedArray.recycle()

        sapaFacilityList = arrayOfNulls(displayFacilitySize)

        // The attributes are obtained again for the icon array because the first TypedArray was
        // already recycled.
        val sapImageResArray =
            context.obtainStyledAttributes(attrs, AppStyleables.SapaFacilityLayout)
        setSapaFacilityResIds(sapImageResArray)
        for (i in 0 until displayFacilitySize) {
            val imageView = ImageView(context)
            imageView.adjustViewBounds = true
            sapaFacilityList[i] = imageView
            // Every slot is attached here, so childCount starts equal to displayFacilitySize.
            super.addView(sapaFacilityList[i], layoutParams)
        }
        sapImageResArray.recycle()
    }

    /**
     * Writes the companion flag, so it switches large-vehicle status mode for every instance from
     * their next update.
     */
    fun setIsShowLargeCarParkingStatus(isShow: Boolean) {
        isShowLargeCarParkingStatus = isShow
    }

    override fun updateGuidePointView(viewData: LibraGuidePointViewData) {
        val sapaFacilityViewList = sapaFacilityList
        // setSapaStatus may have detached the last slot in an earlier update. Re-adding from
        // childCount puts back exactly the missing tail, so the full slot count is available
        // again.
        if (childCount != displayFacilitySize) {
            for (i in childCount until displayFacilitySize) {
                super.addView(sapaFacilityViewList[i], layoutParams)
            }
        }
        // Counts the icons shown, and while status and brand are placed it is also the next free
        // slot.
        var index = 0

        // put SAPA Status/Large Vehicle Status image view.
        if (setSapaStatus(
                viewData,
                sapaFacilityViewList[index]
            )
        ) {
            index++
        }

        // put GS brands logo image view.
        if (setGsBrand(viewData,
                sapaFacilityViewList[index]
            )
        ) {
            index++
        }
        // put SAPA category facility image.
        val sapaInfo = viewData.guidePoint.sapaInfo
        // Codes sort by their position in ICON_ORDER_LIST. For example, [8, 4, 16] has positions
        // 13, 1, 2 and becomes [4, 16, 8]. A code not in that list gets position -1 and sorts
        // first.
        val facilityList = sapaInfo?.facilityList
            ?.asList()
            ?.sortedBy { ICON_ORDER_LIST.indexOf(it) }

        // Read after setSapaStatus, so it is one less when a large-vehicle status icon detached
        // the last slot.
        val size = childCount
        var facilityIndex = 0
        // Each slot scans facility positions from where the previous slot stopped. Positions whose
        // code has no icon (1, 2 or unknown) are skipped, so one slot can use up several
        // positions. Once positions past the list end are tried, each call hides the slot and
        // facilityIndex reaches FACILITY_MAX_SIZE, so the remaining slots take the else branch.
        for (i in index until size) {
            if (facilityIndex < FACILITY_MAX_SIZE) {
                for (j in facilityIndex until FACILITY_MAX_SIZE) {
                    facilityIndex = j + 1
                    // The last slot gets the more icon instead of a facility whenever a position
                    // is still left.
                    if (setSapaFacility(
                            facilityList,
                            sapaFacilityViewList[i],
                            j,
                            i == childCount - 1
                        )
                    ) {
                        index++
                        break
                    }
                }
            } else {
                // No facility positions remain, so the rest of the slots are hidden.
                sapaFacilityViewList[i]?.visibility = View.GONE
            }
        }

        // Hidden when no status, brand or facility icon was set.
        visibility = if (index == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Returns true only when the slot was made visible. In every false case with a non-null view,
     * the slot is cleared and hidden.
     */
    private fun setSapaFacility(
        facilityList: List<Int>?,
        imageView: ImageView?,
        index: Int,
        isShowDetailFacilityIcon: Boolean
    ): Boolean {
        if (imageView == null) {
            return false
        }
        if (facilityList == null) {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return false
        }
        if (facilityList.isEmpty() || index >= facilityList.size) {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return false
        }

        // For the final slot, any remaining position shows the MORE_INDEX icon, even if that
        // position's code has no icon of its own.
        if (isShowDetailFacilityIcon) {
            imageView.setImageResource(sapaFacilityResIds[MORE_INDEX])
            imageView.visibility = View.VISIBLE
            return true
        }

        val resId = getSapaFacilityImg(facilityList[index])
        if (resId == -1) {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return false
        } else {
            imageView.setImageResource(resId)
            imageView.visibility = View.VISIBLE
            return true
        }
    }

    /**
     * Maps a facility code to a drawable from sapaFacilityResIds. Codes 1 and 2 and any unknown
     * code give -1, which the caller treats as no icon.
     */
    private fun getSapaFacilityImg(key: Int): Int {
        return when (key) {
            1,
            2 -> -1
            4 /* CODE_SNACK */ -> sapaFacilityResIds[SNACK_INDEX]
            8 /* CODE_SHOPPING */ -> sapaFacilityResIds[SHOPPING_INDEX]
            16 /* CODE_RESTAURANT */ -> sapaFacilityResIds[RESTAURANT_INDEX]
            32 /* CODE_INFORMATION */ -> sapaFacilityResIds[INFORMATION_INDEX]
            128 /* CODE_POST */ -> sapaFacilityResIds[POST_INDEX]
            256 /* CODE_SHOWER */ -> sapaFacilityResIds[SHOWER_INDEX]
            512 /* CODE_COIN_CAR_WASH */ -> sapaFacilityResIds[COIN_CAR_WASH_INDEX]
            1024 /* CODE_BATH */ -> sapaFacilityResIds[BATH]
            2048 /* CODE_COIN_LAUNDRY */ -> sapaFacilityResIds[COIN_LAUNDRY_INDEX]
            4096 /* CODE_CASH_DISPENSER */ -> sapaFacilityResIds[CASH_DISPENSER_INDEX]
            8192 /* CODE_REST_IN */ -> sapaFacilityResIds[RESTIN_INDEX]
            16384 /* CODE_CONVENIENCE_STORE */ -> sapaFacilityResIds[CONVENIENCE_STORE_INDEX]
            32768 /* CODE_DRAG_STORE */ -> sapaFacilityResIds[DRAG_STORE_INDEX]
            65536 /* CODE_HIGHWAY_OASYS */ -> sapaFacilityResIds[HIGHWAY_OASYS_INDEX]
            else -> -1
        }
    }

    /**
     * Returns true when the slot shows a logo, either a known brand or the generic one.
     */
    private fun setGsBrand(viewData: LibraGuidePointViewData, imageView: ImageView?): Boolean {
        if (context == null) {
            return false
        }
        if (imageView == null) {
            return false
        }

        val sapaInfo = viewData.guidePoint.sapaInfo ?: return false
        var gsBrandResourceId: GsBrand? = null
        // Brands are tried in declaration order, and each localized brand name is compared as an
        // exact string with the guide point's brand text. The first match wins.
        for (gsBrand in GsBrand.values()) {
            if (TextUtils.equals(context.getString(gsBrand.brand), sapaInfo.gsBrand)) {
                gsBrandResourceId = gsBrand
                break
            }
        }
        if (gsBrandResourceId != null) {
            imageView.setImageResource(gsBrandResourceId.resId)
            imageView.visibility = View.VISIBLE
            return true
        } else if (sapaInfo.gsBrand.isNotEmpty()) {
            imageView.setImageResource(R.drawable.sapa_facility_gasoline_stand)
            imageView.visibility = View.VISIBLE
            return true
        } else {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return false
        }
    }

    /**
     * Fills the first slot with a parking status icon and returns whether it is shown.
     */
    private fun setSapaStatus(
        viewData: LibraGuidePointViewData,
        imageView: ImageView?
    ): Boolean {
        if (imageView == null) {
            return false
        }

        val sapaInfo = viewData.guidePoint.sapaInfo
        if (sapaInfo == null) {
            imageView.visibility = View.GONE
            return false
        }

        // With the shared large-vehicle flag set, the large-car icons at array positions 21 to 24
        // are used instead of positions 0 to 3.
        val resId = if (isShowLargeCarParkingStatus) {
            val resId = getSAPALargeCarStatesImg(sapaInfo.getSAPALargeVehicleStatus())
            if (resId != -1) {
                // Showing a large-vehicle status detaches the last slot, which leaves one slot
                // fewer for facilities. updateGuidePointView re-adds it on the next call.
                removeView(sapaFacilityList[sapaFacilityList.size - 1])
            }
            resId
        } else {
            getSAPAStatesImg(sapaInfo.getSAPAStatus())
        }

        if (resId == -1) {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return false
        } else {
            imageView.setImageResource(resId)
            imageView.visibility = View.VISIBLE
            return true
        }
    }

    /**
     * Status codes 1, 2, 3 and 15 map to array positions 0 to 3. Any other code yields -1, which
     * hides the slot.
     */
    private fun getSAPAStatesImg(state: Int): Int {
        return when (state) {
            1 /* CODE_EMPTY */ -> sapaFacilityResIds[EMPTY_INDEX]
            2 /* CODE_CROWDED */ -> sapaFacilityResIds[CROWDED_INDEX]
            3 /* CODE_FULL */ -> sapaFacilityResIds[FULL_INDEX]
            15 /* CODE_CLOSED */ -> sapaFacilityResIds[CLOSED_INDEX]
            else -> -1
        }
    }

    /**
     * Same status codes as getSAPAStatesImg, mapped to the large-car positions 21 to 24.
     */
    private fun getSAPALargeCarStatesImg(state: Int): Int {
        return when (state) {
            1 /* CODE_EMPTY */ -> sapaFacilityResIds[EMPTY_LARGE_CAR_INDEX]
            2 /* CODE_CROWDED */ -> sapaFacilityResIds[CROWDED_LARGE_CAR_INDEX]
            3 /* CODE_FULL */ -> sapaFacilityResIds[FULL_LARGE_CAR_INDEX]
            15 /* CODE_CLOSED */ -> sapaFacilityResIds[CLOSED_LARGE_CAR_INDEX]
            else -> -1
        }
    }

    /**
     * Copies each entry's resource id. Without attribute 1 the method returns early and
     * sapaFacilityResIds stays unassigned.
     */
    private fun setSapaFacilityResIds(typedArray: TypedArray) {
        // attribute 1: array of icon resources
        val id = typedArray.getResourceId(1, -1)
        if (id == -1) {
            return
        }
        val iconResArray = resources.obtainTypedArray(id)
        sapaFacilityResIds = IntArray(iconResArray.length())
        for (i in 0 until iconResArray.length()) {
            sapaFacilityResIds[i] = iconResArray.getResourceId(i, 0)
        }
        iconResArray.recycle()
    }

    /**
     * Pairs a brand name string, which is compared with the guide point's brand text, with its
     * logo drawable.
     */
    enum class GsBrand(
        @StringRes
        val brand: Int,
        @DrawableRes
        val resId: Int
    ) {
        IDEMITSU(R.string.navi_guide_sapa_gs_brand_idemitsu, R.drawable.sapa_gs_0801001002_0801001),
        ENEOS(R.string.navi_guide_sapa_gs_brand_eneos, R.drawable.sapa_gs_0801001003_0801001),
        COSMO(R.string.navi_guide_sapa_gs_brand_cosmo, R.drawable.sapa_gs_0801001005_0801001),
        SHELL(R.string.navi_guide_sapa_gs_brand_shell, R.drawable.sapa_gs_0801001011_0801001),
        JASS(R.string.navi_guide_sapa_gs_brand_jass, R.drawable.sapa_gs_0801001016_0801001),
        KYGNUS(R.string.navi_guide_sapa_gs_brand_kygnus, R.drawable.sapa_gs_0801001007_0801001),
        SOLATO(R.string.navi_guide_sapa_gs_brand_solato, R.drawable.sapa_gs_0801001013_0801001),
        ITOCHU(R.string.navi_guide_sapa_gs_brand_itochu, R.drawable.sapa_gs_0801001017_0801001),
        USAMI(R.string.navi_guide_sapa_gs_brand_usami, R.drawable.sapa_gs_0801001019_0801001),
        ENEXFLEET(
            R.string.navi_guide_sapa_gs_brand_enexfleet,
            R.drawable.sapa_gs_0801001020_0801001
        ),
        NISHIFLEET(
            R.string.navi_guide_sapa_gs_brand_nishifleet,
            R.drawable.sapa_gs_0801001021_0801001
        ),
        TAIYOKOYU(
            R.string.navi_guide_sapa_gs_brand_taiyokoyu,
            R.drawable.sapa_gs_0801001022_0801001
        ),
        ENEOSWING(
            R.string.navi_guide_sapa_gs_brand_eneoswing,
            R.drawable.sapa_gs_0801001023_0801001
        ),
        KITASEKI(R.string.navi_guide_sapa_gs_brand_kitaseki, R.drawable.sapa_gs_0801001024_0801001),
        APOLLOSTATION(
            R.string.navi_guide_sapa_gs_brand_apollostation,
            R.drawable.sapa_gs_0801001025_0801001
        );
    }

    companion object {
        private const val DEFAULT_FACILITY_SIZE = 7
        private const val TABLET_PORTRAIT_FACILITY_SIZE = 14
        /**
         * Caps how many sorted facility positions updateGuidePointView tries across all slots.
         */
        private const val FACILITY_MAX_SIZE = 19
        /**
         * Shared by every instance through the companion object and set by
         * setIsShowLargeCarParkingStatus.
         */
        private var isShowLargeCarParkingStatus: Boolean = false

        // Key : リソース配列番号
        private const val EMPTY_INDEX = 0
        private const val CROWDED_INDEX = 1
        private const val FULL_INDEX = 2
        private const val CLOSED_INDEX = 3
        /**
         * The more icon, shown in the final slot while facilities remain.
         */
        private const val MORE_INDEX = 4
        private const val SNACK_INDEX = 6
        private const val SHOPPING_INDEX = 7
        private const val RESTAURANT_INDEX = 8
        private const val INFORMATION_INDEX = 9
        private const val POST_INDEX = 10
        private const val SHOWER_INDEX = 11
        private const val COIN_CAR_WASH_INDEX = 12
        private const val BATH = 13
        private const val COIN_LAUNDRY_INDEX = 14
        private const val CASH_DISPENSER_INDEX = 15
        private const val RESTIN_INDEX = 16
        private const val CONVENIENCE_STORE_INDEX = 17
        private const val DRAG_STORE_INDEX = 18
        private const val HIGHWAY_OASYS_INDEX = 19
        private const val GASOLINE_STAND_INDEX = 20
        private const val EMPTY_LARGE_CAR_INDEX = 21
        private const val CROWDED_LARGE_CAR_INDEX = 22
        private const val FULL_LARGE_CAR_INDEX = 23
        private const val CLOSED_LARGE_CAR_INDEX = 24

        // display order of facility codes
        private val ICON_ORDER_LIST = listOf(
                131072,
                4,
                16,
                16384,
                256,
                1024,
                2048,
                8192,
                32768,
                4096,
                32,
                128,
                65536,
                8,
                512,
                1,
                64,
                2,
        )
    }


}
