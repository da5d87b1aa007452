/*
 * Builds the rows of a break-spot detail card from an AdditionalSpotData and toggles between
 * loading, error and filled states. onUpdate reads the spot's load state; on the first SUCCESS it
 * clears the row containers and calls the set* builders in a fixed order. Each builder appends
 * rows to whichever container targetInfoItemListContainer() picks, so the first three children go
 * to the required list and later ones to the optional list. The optional list stays hidden until
 * the open/close button is tapped, and the whole card collapses to zero height when no required
 * row was produced.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sysazo.consts.DataProvider
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.url.builder.TravelHotelLinkUrlBuilder
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.AffiliateUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SpSiteUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderUtils
import com.sysazo.util.RemoteConfigUtils

class BreakSpotDetailInfoViewHolder(val bsContext: Context?, val listener: BreakSpotBottomSheetListener, private val spotData: AdditionalSpotData?, val itemView: View) {

    /**
     * Resource ids for one kind of external-link row: row label, option text, option background
     * and option icon, with -1 where no icon is given. Only textId and optionTextId are read in
     * this class, and the three affiliate entries share the same strings.
     */
    private enum class SpItemResource constructor(val textId: Int, val optionTextId: Int, val optionBgId: Int, val optionIconId: Int) {
        Affiliate(R.string.spot_detail_info_item_affiliate, R.string.spot_detail_info_item_affiliate_option, R.drawable.spot_detail_option_coupon, -1),
        AffiliateHotpepper(R.string.spot_detail_info_item_affiliate, R.string.spot_detail_info_item_affiliate_option, R.drawable.spot_detail_option_coupon, R.drawable.gourmet_coupon_ic_hotpepper),
        AffiliateGnavi(R.string.spot_detail_info_item_affiliate, R.string.spot_detail_info_item_affiliate_option, R.drawable.spot_detail_option_coupon, R.drawable.gourmet_coupon_ic_gnavi),
        Hotel(R.string.spot_detail_info_item_hotel, R.string.spot_detail_info_item_hotel_option, R.drawable.spot_detail_option_reserve, -1),
        HotPepperBeauty(R.string.spot_detail_info_item_hotpepper_beauty_option, R.string.spot_detail_info_item_hotel_option, R.drawable.spot_detail_option_hot_pepper_beauty, R.drawable.spot_detail_hot_pepper_beauty_logo),
        ParkingAreaReservation(R.string.spot_detail_info_item_reservation_parking_area, R.string.spot_detail_info_item_reservation_parking_area_detail, R.drawable.spot_detail_option_default, -1);
    }

    private val title: View = itemView.findViewById(R.id.spot_detail_info_subtitle)
    private val loading: View = itemView.findViewById(R.id.spot_detail_info_item_loading)
    private val error: View = itemView.findViewById(R.id.spot_detail_info_item_error)

    /**
     * Set on the first SUCCESS pass so later onUpdate calls with the same state do not rebuild the
     * rows.
     */
    private var isDrewSuccess: Boolean = false

    /**
     * Inflates rows with the item view's context, while link clicks start activities through
     * bsContext, which may be null.
     */
    internal val inflater: LayoutInflater = LayoutInflater.from(itemView.context)

    internal val listContainer: LinearLayout = itemView.findViewById<View>(R.id.spot_detail_info_item_list_container) as LinearLayout
    private val requiredInfoListContainer: LinearLayout = itemView.findViewById<View>(R.id.spot_detail_info_item_required_info_list_container) as LinearLayout
    private val optionalInfoListContainer: LinearLayout = itemView.findViewById<View>(R.id.spot_detail_info_item_optional_info_list_container) as LinearLayout
    private val openCloseButtonLayout: View = itemView.findViewById(R.id.spot_detail_info_container_open_close_button_layout)
    private val openCloseButton: View = itemView.findViewById(R.id.spot_detail_info_container_open_close_button)
    /**
     * Starts false, so optional rows are hidden until the first tap on the open/close button.
     */
    private var isOpenedDetailInfo: Boolean = false

    /**
     * Collects provider names in a fixed order: the preferred detail's provider, then the spot's
     * provider, then the corporate card's provider names. Empty names and repeats are skipped, so
     * "A", "A", "B" yields "A/B". With no names the result is empty and setProviderInfo adds no
     * row.
     */
    private fun getProviderInfoName(spot: Spot): String {
        val names = arrayListOf<String>()
        val preferedSpotDetail = SpotCategoryHelper.pickPreferredDetail(spot.details)
        preferedSpotDetail?.provider?.name?.apply {
            if (isNotEmpty()) {
                names.add(this)
            }
        }
        spot.provider?.name?.apply {
            if (isNotEmpty() && names.contains(this).not()) {
                names.add(this)
            }
        }
        spot.corporateCard?.providerNames?.forEach {
            if (it.isNotEmpty() && names.contains(it).not()) {
                names.add(it)
            }
        }
        return if (names.isEmpty()) "" else names.joinToString("/")
    }

    /**
     * Clears all three containers so a redraw does not append rows after the old ones.
     */
    private fun removeAllInfoListView() {
        listContainer.removeAllViews()
        requiredInfoListContainer.removeAllViews()
        optionalInfoListContainer.removeAllViews()
    }

    /**
     * Adds up to two link rows: a coupon row and a provider website row. Both rows go into the one
     * container passed in, even if the first row pushes the required list past three children.
     * Each click opens its URL with an ACTION_VIEW intent and does nothing when bsContext is null.
     */
    private fun setAffiliate(spot: Spot, targetInfoItemListContainer: LinearLayout) {
        val utils = AffiliateUtils
        // クーポンリンク
        val coupon: AffiliateUtils.CouponData? = utils.getMainCouponData(spot)
        coupon?.let { coupon ->
            val resource = if (coupon.provider == DataProvider.HOTPEPPER) {
                SpItemResource.AffiliateHotpepper
            } else if (coupon.provider == DataProvider.GURUNAVI) {
                SpItemResource.AffiliateGnavi
            } else {
                SpItemResource.Affiliate
            }
            val item = ViewHolderUtils.createViewExternalLinkItem(inflater, targetInfoItemListContainer, inflater.context.getString(resource.textId), coupon.provider?.text, inflater.context.getString(resource.optionTextId))
            item.root?.setOnClickListener {
                val uri = Uri.parse(coupon.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                bsContext?.startActivity(intent)
            }
        }

        // 提供元リンク
        val provider: AffiliateUtils.AffiliateProviderData? = utils.getMainProviderData(spot)
        provider?.let { provider ->
            val providerName = if (TextUtils.isEmpty(provider.providerName)) "" else provider.providerName
            val item = ViewHolderUtils.createViewExternalLinkItem(inflater, targetInfoItemListContainer, "Webサイト", providerName.toString(), inflater.context.getString(R.string.spot_detail_info_item_affiliate_option))
            item.root?.setOnClickListener {
                val uri = Uri.parse(provider.providerUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                bsContext?.startActivity(intent)
            }
        }
    }

    private fun setCorporateCardInfo(spot: Spot, targetInfoItemListContainer: LinearLayout) {
        // Null cards and null or empty names are dropped. A null card list, or one without names,
        // skips the row.
        spot.corporateCard?.cards?.filterNotNull()?.mapNotNull {
            it.name?.takeIf { name -> name.isNotEmpty() }
        }?.takeIf { it.isNotEmpty() }?.joinToString("\n")?.let { cardNames ->
            ViewHolderUtils.createViewItem(inflater, targetInfoItemListContainer, bsContext?.resources?.getString(R.string.spot_detail_corporate_card_info), cardNames)
        }
    }

    /**
     * Does nothing when detail or bsContext is null. Unlike the other builders, it asks
     * targetInfoItemListContainer() again for each row, so a long text list spills from the
     * required list into the optional list partway through.
     */
    private fun setDetail(detail: SpotDetail?) {
        if (detail == null) {
            return
        }
        val context = bsContext ?: return
        if (detail.flags != null && detail.flags.isNotEmpty()) {
            // Flag labels are joined with the ideographic comma, and a null label becomes an empty
            // string, not "null".
            ViewHolderUtils.createViewItem(inflater, targetInfoItemListContainer(), context.getString(R.string.spot_detail_info_item_flag_label), detail.flags.joinToString("、") { it.label.orEmpty() })
        }

        if (detail.texts == null || detail.texts.isEmpty()) {
            return
        }

        detail.texts.forEach { value ->
            ViewHolderUtils.createViewItem(inflater, targetInfoItemListContainer(), value.label, value.value)
        }
    }

    /**
     * Adds a reservation link row only when AffiliateUtils returns data for the spot. The click
     * opens providerUrl through bsContext.
     */
    private fun setHotPepperBeauty(spot: Spot, targetInfoItemListContainer: LinearLayout) {
        val hotPepperBeauty: AffiliateUtils.AffiliateProviderData? = AffiliateUtils.getHotPepperBeautyReservationLink(spot)
        hotPepperBeauty?.let {
            val item = ViewHolderUtils.createViewExternalLinkItem(inflater, targetInfoItemListContainer, inflater.context.getString(SpItemResource.HotPepperBeauty.textId), hotPepperBeauty.provider?.text, inflater.context.getString(SpItemResource.HotPepperBeauty.optionTextId))
            item.root?.setOnClickListener {
                val uri = Uri.parse(hotPepperBeauty.providerUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                bsContext?.startActivity(intent)
            }
        }
    }

    /**
     * The hotel URL is built once, when the row is created, from the spot code and a fixed "tra"
     * frm value. Each click reuses that string.
     */
    private fun setHotel(spot: Spot, targetInfoItemListContainer: LinearLayout) {
        if (!SpSiteUtils.hasHotelReserveData(spot)) {
            return
        }
        val item = ViewHolderUtils.createViewExternalLinkItem(inflater, targetInfoItemListContainer, inflater.context.getString(SpItemResource.Hotel.textId), DataProvider.SYSAZO.text, inflater.context.getString(SpItemResource.Hotel.optionTextId))
        val url = TravelHotelLinkUrlBuilder(bsContext)
            .setSpotIdAndProvId(spot.code)
            .setFrm("tra")
            .buildUrl()
        item.root?.setOnClickListener {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            bsContext?.startActivity(intent)
        }
    }

    /**
     * The list container and the required list follow the flag directly. The optional list also
     * needs children and the open state, so passing true alone never reveals collapsed rows.
     */
    private fun setInfoListVisible(isVisible: Boolean) {
        listContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        requiredInfoListContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        updateOptionalInfoListVisible()
    }

    private fun setLastLink(itemViewInfo: ArrayList<LastLinkItemViewInfo>?, targetInfoItemListContainer: LinearLayout) {
        if (itemViewInfo == null || itemViewInfo.isEmpty()) {
            return
        }
        for (info in itemViewInfo) {
            ViewHolderUtils.addItemDivider(inflater, targetInfoItemListContainer)
            val textView = inflater.inflate(R.layout.spot_detail_vh_info_last_link_item, targetInfoItemListContainer, false) as TextView
            textView.text = info.text
            textView.setOnClickListener(info.clickListener)
            targetInfoItemListContainer.addView(textView)
        }
    }

    /**
     * Reads bsContext's resources for the label, so a null context passes a null label to
     * ViewHolderUtils.
     */
    private fun setProviderInfo(spot: Spot, targetInfoItemListContainer: LinearLayout) {
        val providerName = getProviderInfoName(spot)
        if (providerName.isEmpty()) {
            return
        }
        ViewHolderUtils.createViewItem(inflater, targetInfoItemListContainer, bsContext?.resources?.getString(R.string.spot_detail_provider_info), providerName)
    }

    /**
     * Order decides placement: rows added earlier fill the three required slots first. Because
     * each setter gets its container as an argument evaluated once per call, a setter that adds
     * several rows keeps them together in one list.
     */
    private fun setupDetailInfoView(spotDetail: SpotDetail, spot: Spot) {
        setDetail(spotDetail)
        // When the first category code contains the given code and more than one detail exists,
        // the second detail's rows are also added after the preferred detail's rows.
        if (spot.categories != null && spot.categories.size > 0 && spot.categories[0].code.contains("0801001") && spot.details != null && spot.details.size > 1) {
            setDetail(spot.details[1])
        }
        setPartnership(spot, targetInfoItemListContainer())
        setAffiliate(spot, targetInfoItemListContainer())
        setHotel(spot, targetInfoItemListContainer())
        showReservationParkingLinkIfNeeds(spot.name, spot.code, targetInfoItemListContainer())
        setHotPepperBeauty(spot, targetInfoItemListContainer())
        setCorporateCardInfo(spot, targetInfoItemListContainer())
        setProviderInfo(spot, targetInfoItemListContainer())
    }

    /**
     * Must run after all rows are added, because the button's visibility depends on whether the
     * optional list has children. The click listener flips the open state, swaps the label and
     * arrow, and re-applies the optional list's visibility.
     */
    private fun setupOpenCloseButton() {
        if (bsContext == null) {
            return
        }
        if (optionalInfoListContainer.childCount > 0) {
            openCloseButtonLayout.visibility = View.VISIBLE
        } else {
            openCloseButtonLayout.visibility = View.GONE
            return
        }
        openCloseButton.setOnClickListener {
            isOpenedDetailInfo = !isOpenedDetailInfo
            val text: TextView = it.findViewById(R.id.spot_detail_info_container_open_close_text)
            text.text = bsContext.resources.getString(if (isOpenedDetailInfo) R.string.common_text_close else R.string.common_text_open)
            val icon: ImageView = it.findViewById(R.id.spot_detail_info_container_open_close_arrow)
            icon.setImageDrawable(ContextCompat.getDrawable(bsContext, if (isOpenedDetailInfo) R.drawable.arrow_up else R.drawable.arrow_down))
            updateOptionalInfoListVisible()
        }
    }

    /**
     * Returns false for a null spot or when no preferred detail can be picked, and the caller then
     * collapses the card. The result is true if the list container or the required list has any
     * child. The optional list only fills after the required list holds three, so it cannot be the
     * only filled list.
     */
    private fun showDetailInfoView(spot: Spot?): Boolean {
        if (spot == null) {
            return false
        }
        // The reset depends only on listContainer; all three lists are cleared together.
        if (listContainer.childCount > 0) {
            removeAllInfoListView()
        }
        // Returns before any rows are built, so a spot without a usable detail produces an empty,
        // collapsed card.
        val spotDetail: SpotDetail = SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return false

        setSapaView(spotData)

        setDieselView(spot)

        setSpotImageView(spot)

        setupDetailInfoView(spotDetail, spot)

        setupOpenCloseButton()
        return listContainer.childCount > 0 || requiredInfoListContainer.childCount > 0
    }

    /**
     * Gated by a remote config flag. Only one exact spot id maps to a reservation URL, so any
     * other id returns without a row.
     */
    private fun showReservationParkingLinkIfNeeds(label: String?, spotId: String?, targetInfoItemListContainer: LinearLayout) {
        val enabled = RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.PARKING_AREA_RESERVATION_LINK_ENABLE)
        // 予約ボタンを表示するスポットかチェックする
        var reservationUrl = ""
        if (!enabled || spotId == null) {
            return
        } else if (spotId == "02007-00000001025") { // 豊橋PA のリンク
            reservationUrl = "https://times-info.net/reserve/truck/service/AA/"
            // 予約ボタンの表示を記録する
            TruckAnalytics.SpotDetailAnalytics.logParkingReservationPv(label ?: "豊橋PA")
        }
        if (reservationUrl.isNotEmpty()) {
            val linkUrl = reservationUrl
            val item = ViewHolderUtils.createViewExternalLinkItem(inflater, targetInfoItemListContainer, inflater.context.getString(SpItemResource.ParkingAreaReservation.textId), label, inflater.context.getString(SpItemResource.ParkingAreaReservation.optionTextId))
            item.root?.setOnClickListener {
                // Records the tap with the URL before opening it. The URL is copied into a val so
                // the click handler captures a fixed value.
                TruckAnalytics.SpotDetailAnalytics.logParkingReservationTap(linkUrl)
                val uri = Uri.parse(linkUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                bsContext?.startActivity(intent)
            }
        }
    }

    /**
     * With 0, 1 or 2 children in the required list, the next row goes there; from the third child
     * on, rows go to the optional list. The child count includes every view the helpers add.
     */
    private fun targetInfoItemListContainer(): LinearLayout {
        return if (requiredInfoListContainer.childCount < 3) requiredInfoListContainer else optionalInfoListContainer
    }

    private fun updateOptionalInfoListVisible() {
        optionalInfoListContainer.visibility = if (optionalInfoListContainer.childCount > 0 && isOpenedDetailInfo) View.VISIBLE else View.GONE
    }

    private fun setPartnership(spot: Spot, targetInfoItemListContainer: LinearLayout) {
    }

    /**
     * Drives the card from the spot's load state. It returns without changes when there is no spot
     * data or no spot. SEARCH_NONE leaves every view as it was.
     */
    fun onUpdate() {
        val spotData = this.spotData ?: return
        val currentSpot = spotData.spot ?: return
        when (currentSpot.state) {
            AdditionalDataState.UNKNOWN -> {
                title.visibility = View.GONE
                loading.visibility = View.VISIBLE
                error.visibility = View.GONE
                // Hides the lists while loading, so leftover rows from an earlier draw are not
                // shown.
                setInfoListVisible(false)
            }
            AdditionalDataState.SEARCH_NONE -> {
            }
            AdditionalDataState.SEARCH_ERROR -> {
                title.visibility = View.VISIBLE
                loading.visibility = View.GONE
                error.visibility = View.VISIBLE
                setInfoListVisible(false)
            }
            AdditionalDataState.SUCCESS -> {
                if (isDrewSuccess) {
                    return
                }
                isDrewSuccess = true
                loading.visibility = View.GONE
                error.visibility = View.GONE
                // Casts the loaded data to Spot; a null becomes a null spot, and
                // showDetailInfoView then returns false.
                if (showDetailInfoView(currentSpot.data as Spot?)) {
                    title.visibility = View.VISIBLE
                    setInfoListVisible(true)
                } else {
                    // Setting height to 0 as well as GONE makes the card take no room even if its
                    // parent reads layoutParams directly.
                    itemView.visibility = View.GONE
                    itemView.layoutParams?.height = 0
                }
            }
        }
    }

    /**
     * Holds the text and click handler for a trailing link row, as consumed by setLastLink.
     */
    private class LastLinkItemViewInfo {
        var text: String? = null
        var clickListener: View.OnClickListener? = null
    }

    companion object {
        private const val LIMIT_DETAIL_INFO_VIEW_COUNT = 2

        /**
         * Inflates the card without attaching it to group and fills it at once through onUpdate.
         * No reference to the holder is kept here; it stays reachable only through the click
         * listeners it installs.
         */
        fun create(group: ViewGroup?, context: Context, listener: BreakSpotBottomSheetListener, data: AdditionalSpotData?): View {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.break_spot_detail_vh_info, group, false)
            BreakSpotDetailInfoViewHolder(context, listener, data, view).onUpdate()
            return view
        }

        private fun createViewPartnerShipItem(inflater: LayoutInflater, container: LinearLayout, resource: SpItemResource): ViewHolderUtils.SingleItemViewHolder {
            val label = inflater.context.getString(resource.textId)
            return ViewHolderUtils.createViewPartnerShipItem(inflater, container, label)
        }
    }

}
