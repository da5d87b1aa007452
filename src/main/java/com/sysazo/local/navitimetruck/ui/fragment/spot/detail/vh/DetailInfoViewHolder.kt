/*
 * Renders the detail-information card of a spot detail page as a view holder. onUpdate reads the
 * page's AdditionalSpotData and switches between loading, error, hidden and drawn states. On
 * success it clears its three containers and lets the SAPA, diesel and image helpers draw. It then
 * adds label/value rows from the spot's details, followed by partnership, coupon, website, hotel,
 * parking-reservation, beauty, corporate-card and provider rows. targetInfoItemListContainer sends
 * rows to an always-visible required list until that list holds more than two children, and to a
 * collapsible optional list after that. The open/close button flips isOpenedDetailInfo, which
 * together with the optional list's child count decides whether that list is shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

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
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SpotDataUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo.setDieselView
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo.setSapaView
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo.setSpotImageView
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.util.RemoteConfigUtils

/**
 * Keeps view references and draw state for one detail-info card; all drawing starts from onUpdate.
 */
class DetailInfoViewHolder(page: SpotDetailBasePage<*>, itemView: View) : SpotDetailViewHolder(page, itemView) {

    companion object {

        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, parent: ViewGroup?): DetailInfoViewHolder {
            val view = inflater.inflate(R.layout.spot_detail_vh_info, parent, false)
            return DetailInfoViewHolder(page, view)
        }

        /**
         * Resolves only the row label from the enum's text id; the option text, background and
         * icon ids are passed through unresolved for the utility to handle.
         */
        private fun createViewSpItem(inflater: LayoutInflater, container: LinearLayout, itemResource: SpItemResource, info: String): ViewHolderUtils.SpItemViewHolder {
            val itemName = inflater.context.getString(itemResource.textId)
            return ViewHolderUtils.createViewSpItem(inflater, container, itemName, info, itemResource.optionTextId, itemResource.optionBgId, itemResource.optionIconId)
        }

        /**
         * Unlike the SpItem builder, the option text is resolved to a string here, and the
         * resource's background and icon ids are not used by external link rows.
         */
        private fun createViewExternalLinkItem(inflater: LayoutInflater, container: LinearLayout, itemResource: SpItemResource, info: String?): ViewHolderUtils.ExternalLinkItemViewHolder {
            val itemName = inflater.context.getString(itemResource.textId)
            val optionText = inflater.context.getString(itemResource.optionTextId)
            return ViewHolderUtils.createViewExternalLinkItem(inflater, container, itemName, info, optionText)
        }

        /**
         * Builds a row whose only text is the resolved label; the enum's option ids are passed
         * through unchanged.
         */
        private fun createViewSpSingleItem(inflater: LayoutInflater, container: LinearLayout, itemResource: SpItemResource): ViewHolderUtils.SpSingleItemViewHolder {
            val text = inflater.context.getString(itemResource.textId)
            return ViewHolderUtils.createViewSpSingleItem(inflater, container, text, itemResource.optionTextId, itemResource.optionBgId, itemResource.optionIconId)
        }

        /**
         * Partnership rows use only the resource's label; its option text, background and icon are
         * ignored.
         */
        private fun createViewPartnerShipItem(inflater: LayoutInflater, container: LinearLayout, itemResource: SpItemResource): ViewHolderUtils.SingleItemViewHolder {
            val title = inflater.context.getString(itemResource.textId)
            return ViewHolderUtils.createViewPartnerShipItem(inflater, container, title)
        }

        /**
         * The required list keeps taking rows while its child count is at most this value, so with
         * 2 the rows at positions 0, 1 and 2 go there and the next goes to the optional list.
         */
        private const val LIMIT_DETAIL_INFO_VIEW_COUNT = 2
    }

    /**
     * Set on the first SUCCESS update and never cleared in this class, so later SUCCESS updates
     * leave the drawn card as it is.
     */
    private var isDrewSuccess = false

    private val title = itemView.findViewById<View>(R.id.spot_detail_info_subtitle)
    private val loading = itemView.findViewById<View>(R.id.spot_detail_info_item_loading)
    private val error = itemView.findViewById<View>(R.id.spot_detail_info_item_error)

    /**
     * Internal rather than private, so other code in the module can add rows through this holder's
     * inflater and top list.
     */
    internal val inflater = LayoutInflater.from(itemView.context)
    internal val listContainer = itemView.findViewById<LinearLayout>(R.id.spot_detail_info_item_list_container)

    private val requiredInfoListContainer = itemView.findViewById<LinearLayout>(R.id.spot_detail_info_item_required_info_list_container)
    private val optionalInfoListContainer = itemView.findViewById<LinearLayout>(R.id.spot_detail_info_item_optional_info_list_container)
    private val openCloseButtonLayout = itemView.findViewById<View>(R.id.spot_detail_info_container_open_close_button_layout)
    private val openCloseButton = itemView.findViewById<View>(R.id.spot_detail_info_container_open_close_button)

    /**
     * Whether the optional list is expanded; starts collapsed and is flipped only by the
     * open/close button.
     */
    private var isOpenedDetailInfo: Boolean = false

    /**
     * The container is chosen fresh on each call. A method that receives the result once puts all
     * its rows into that one container, while setDetail asks again for each row and can split a
     * detail's rows across both lists.
     */
    private fun targetInfoItemListContainer(): LinearLayout {
        return if (requiredInfoListContainer.childCount <= LIMIT_DETAIL_INFO_VIEW_COUNT) {
            requiredInfoListContainer
        } else {
            optionalInfoListContainer
        }
    }

    /**
     * The optional list is shown only when it has rows and is expanded; an expanded state with no
     * rows still hides it.
     */
    private fun updateOptionalInfoListVisible() {
        optionalInfoListContainer.visibility =
            if (optionalInfoListContainer.childCount > 0 && isOpenedDetailInfo) View.VISIBLE
            else View.GONE
    }

    // スポットの詳細情報を表示する
    private fun showDetailInfoView(spot: Spot?): Boolean {
        if (spot == null) return false

        // Clearing of all three containers is triggered only when the top list already has
        // children; this keeps a second draw from appending duplicate rows.
        if (listContainer.childCount > 0) removeAllInfoListView()
        // Without a preferred detail nothing is drawn and the card counts as empty, even if SAPA
        // or image data exist.
        val detail = SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return false
        // Unchecked cast: the page data must be AdditionalSpotData, or this throws
        // ClassCastException.
        val spotData = spotPage.data as AdditionalSpotData
        // SAPA情報があれば表示
        setSapaView(spotData)
        // ディーゼル燃料があれば表示
        setDieselView(spot)
        // スポットイメージがあれば表示
        setSpotImageView(spot)
        // スポットの詳細情報を表示する
        setupDetailInfoView(detail, spot)
        // 部分開閉ボタンの表示制御
        setupOpenCloseButton()
        // The optional list is not counted here. Rows reach it through targetInfoItemListContainer
        // only after the required list has filled.
        return listContainer.childCount > 0 || requiredInfoListContainer.childCount > 0
    }

    /**
     * Must run after all rows are added, since the optional list's final child count decides
     * whether the toggle is shown at all.
     */
    private fun setupOpenCloseButton() {
        val hasInfo = optionalInfoListContainer.childCount > 0
        if (hasInfo) {
            openCloseButtonLayout.visibility = View.VISIBLE
            // The listener is set again on each draw. Each tap flips the state, swaps the label
            // between close and open and the arrow between up and down, then reapplies the
            // optional list's visibility.
            openCloseButton.setOnClickListener {
                isOpenedDetailInfo = !isOpenedDetailInfo
                it.findViewById<TextView>(R.id.spot_detail_info_container_open_close_text).text =
                    context.resources.getString(
                        if (isOpenedDetailInfo) R.string.common_text_close else R.string.common_text_open
                    )
                it.findViewById<ImageView>(R.id.spot_detail_info_container_open_close_arrow).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        if (isOpenedDetailInfo) R.drawable.arrow_up else R.drawable.arrow_down
                    )
                )
                updateOptionalInfoListVisible()
            }
        } else {
            openCloseButtonLayout.visibility = View.GONE
        }
    }

    private fun setupDetailInfoView(detail: SpotDetail, spot: Spot) {
        // The preferred detail's rows come first, so they fill the required list before any link
        // rows are added.
        setDetail(detail)

        // When the first category code begins with this prefix and at least two details exist, the
        // second detail is drawn too; for example, with three details, details[1] is added and
        // details[2] is not.
        if (!spot.categories.isNullOrEmpty() && spot.categories[0].code.startsWith("0801001")) {
            if (!spot.details.isNullOrEmpty() && spot.details.size > 1) {
                setDetail(spot.details[1])
            }
        }
        // 提携あれば表示
        setPartnership(spot, targetInfoItemListContainer())
        // アフィリエイトクーポンリンクと施設サイトリンクを追加する
        setAffiliate(spot, targetInfoItemListContainer())
        // Hotel reservation row, added after the partnership, coupon and website rows.
        setHotel(spot, targetInfoItemListContainer())
        // 予約駐車場リンクの表示
        showReservationParkingLinkIfNeeds(spot.name, spot.code, targetInfoItemListContainer())
        // 美容系のリンクがあれば追加する
        setHotPepperBeauty(spot, targetInfoItemListContainer())
        // 会員提携(法人カード)情報があれば表示
        setCorporateCardInfo(spot, targetInfoItemListContainer())
        // 情報提供元の表示
        setProviderInfo(spot, targetInfoItemListContainer())
    }

    // 予約駐車場リンクの表示
    private fun showReservationParkingLinkIfNeeds(spotName: String?, spotId: String?, container: LinearLayout) {
        // The remote-config flag is read before the null check, but a link is built only when the
        // flag is on and a spot id exists.
        val isEnable = RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.PARKING_AREA_RESERVATION_LINK_ENABLE)
        spotId ?: return
        if (isEnable) {
            // Only one spot id maps to a reservation URL; every other id yields an empty string
            // and no row. The page-view event is logged each time that id is drawn, with the spot
            // name or a fixed fallback name.
            val parkingReservationUrl = when (spotId) {
                "02007-00000001025" -> {
                    TruckAnalytics.SpotDetailAnalytics.logParkingReservationPv(spotName ?: "豊橋PA")
                    "https://times-info.net/reserve/truck/service/AA/"
                }
                else -> ""
            }
            if (parkingReservationUrl.isNotEmpty()) {
                val viewResource = SpItemResource.ParkingAreaReservation
                // The row's info text is the spot name, which may be null.
                val viewHolder = createViewExternalLinkItem(inflater, container, viewResource, spotName)
                viewHolder.root?.setOnClickListener {
                    // The tap is logged with the URL before the browser intent is started.
                    TruckAnalytics.SpotDetailAnalytics.logParkingReservationTap(parkingReservationUrl)
                    val parkingAreaReservationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(parkingReservationUrl))
                    context.startActivity(parkingAreaReservationIntent)
                }
            }
        }
    }

    // 法人カード情報を表示
    private fun setCorporateCardInfo(spot: Spot, container: LinearLayout) {
        val corporateCardItem = spot.corporateCard
        if(corporateCardItem == null) return
        val corporateCards = corporateCardItem.cards ?: return
        // A null card or name is left out, and no names at all skips the row. Card names are shown
        // one per line.
        val cardNames = corporateCards.filterNotNull().mapNotNull { card -> card.name }.filter { it.isNotEmpty() }
        if (cardNames.isEmpty()) return
        val cards = cardNames.joinToString("\n")

        // A single row with a resource label, whose value holds all the card names, one per line.
        ViewHolderUtils.createViewItem(
            inflater,
            container,
            context.resources.getString(R.string.spot_detail_corporate_card_info),
            cards
        )
    }

    // 美容系のリンク追加
    private fun setHotPepperBeauty(spot: Spot, container: LinearLayout) {
        // No row is added when no beauty reservation link exists; the provider's text becomes the
        // info and may be null.
        val linkItem = AffiliateUtils.getHotPepperBeautyReservationLink(spot) ?: return
        val viewHolder = createViewExternalLinkItem(inflater, container, SpItemResource.HotPepperBeauty, linkItem.provider?.text)
        viewHolder.root?.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkItem.providerUrl)))
        }
    }

    // 情報提供元の表示
    private fun setProviderInfo(spot: Spot, container: LinearLayout) {
        // An empty result means no provider name was found anywhere, so no row is added.
        val spotProviderInfo = getProviderInfoName(spot)
        if(spotProviderInfo.isEmpty()){
            return
        }

        ViewHolderUtils.createViewItem(
            inflater,
            container,
            context.resources.getString(R.string.spot_detail_provider_info),
            spotProviderInfo
        )
    }

    // 情報提供元を取得する
    private fun getProviderInfoName(spot: Spot): String{
        // Names are collected in a fixed order: preferred detail provider, spot provider, then
        // corporate card provider names. Empty strings are skipped and only the first occurrence
        // of each name is kept; for example, detail A, spot A and card names B, empty, A give A/B.
        val providerNames = mutableListOf<String>()

        val spotDetail = SpotCategoryHelper.pickPreferredDetail(spot.details)
        if (spotDetail != null) {
            val detailProvider = spotDetail.provider
            if (detailProvider != null) {
                val name = detailProvider.name
                if (name != null && name.isNotEmpty()) {
                    providerNames.add(name)
                }
            }
        }

        val provider = spot.provider
        if (provider != null) {
            val name = provider.name
            if (name != null && name.isNotEmpty()) {
                if (!providerNames.contains(name)) {
                    providerNames.add(name)
                }
            }
        }

        val corporateCard = spot.corporateCard
        if (corporateCard != null) {
            val cardProviderNames = corporateCard.providerNames
            if (cardProviderNames != null) {
                for (name in cardProviderNames) {
                    if (name.isNotEmpty()) {
                        if (!providerNames.contains(name)) {
                            providerNames.add(name)
                        }
                    }
                }
            }
        }
        // This gives the same result as joining an empty list; the caller treats the empty string
        // as no provider.
        if(providerNames.isEmpty()) return ""
        return providerNames.joinToString("/")
    }

    /**
     * The optional list's visibility is recomputed from its own rule, not from enable.
     */
    private fun setInfoListVisible(enable: Boolean) {
        listContainer.visibility = if (enable) View.VISIBLE else View.GONE
        requiredInfoListContainer.visibility = if (enable) View.VISIBLE else View.GONE
        updateOptionalInfoListVisible()
    }

    // スポット詳細基本情報を削除する
    private fun removeAllInfoListView() {
        // Removes every row from all three lists so the next draw starts empty.
        listContainer.removeAllViews()
        requiredInfoListContainer.removeAllViews()
        optionalInfoListContainer.removeAllViews()
    }

    private fun setDetail(detail: SpotDetail?) {
        // A null detail adds nothing, so callers can pass optional entries directly.
        if (detail == null) return
        val context = context
        // フラッグの追加
        if (!detail.flags.isNullOrEmpty()) {
            ViewHolderUtils.createViewItem(
                inflater,
                targetInfoItemListContainer(),
                context.getString(R.string.spot_detail_info_item_flag_label),
                detail.flags.joinToString("、") { flag -> flag.label.orEmpty() }
            )
        }

        if (!detail.texts.isNullOrEmpty()) {
            for (text in detail.texts) {
                // One row per text entry, each placed in whichever list
                // targetInfoItemListContainer picks at that moment.
                ViewHolderUtils.createViewItem(inflater, targetInfoItemListContainer(), text.label, text.value)
            }
        }
    }

    // ホテルリンクの追加
    private fun setHotel(spot: Spot, container: LinearLayout) {
        // ホテル情報がない場合は何もしない
        if (!SpSiteUtils.hasHotelReserveData(spot)) return

        // The info text is the app's own provider name. The URL is built once from the spot code
        // with a fixed frm value and reused for every tap.
        val viewHolder = createViewExternalLinkItem(inflater, container, SpItemResource.Hotel, DataProvider.SYSAZO.text)
        val url = TravelHotelLinkUrlBuilder(context)
            .setSpotIdAndProvId(spot.code)
            .setFrm("tra")
            .buildUrl()
        viewHolder.root?.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    // アフィリエイト提携リンクの追加
    private fun setAffiliate(spot: Spot, container: LinearLayout) {
        // The coupon row's look depends on its provider: HOTPEPPER and GURUNAVI get their own
        // icons, and any other or null provider uses the plain coupon resource.
        val couponData = AffiliateUtils.getMainCouponData(spot)
        if(couponData != null) {
            var itemResourceId = SpItemResource.Affiliate
            if (couponData.provider?.equals(DataProvider.HOTPEPPER) == true) {
                itemResourceId = SpItemResource.AffiliateHotpepper
            } else {
                if (couponData.provider?.equals(DataProvider.GURUNAVI) == true) {
                    itemResourceId = SpItemResource.AffiliateGnavi
                }
            }
            val viewHolder = createViewExternalLinkItem(inflater, container, itemResourceId, couponData.provider?.text)

            viewHolder.root?.setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(couponData.url)))
            }
        }

        // Independently of the coupon, a website row is added when provider data exists, so one
        // call can add up to two rows, both into the same container.
        val providerData = AffiliateUtils.getMainProviderData(spot)
        if(providerData != null) {
            // A null or empty provider name is shown as empty text.
            val providerName = if(TextUtils.isEmpty(providerData.providerName)) "" else providerData.providerName
            val viewHolder = ViewHolderUtils.createViewExternalLinkItem(inflater, container, "Webサイト", providerName, context.getString(R.string.spot_detail_info_item_affiliate_option))
            viewHolder.root?.setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(providerData.providerUrl)))
            }
        }
    }

    /**
     * 提携情報の追加
     * @param spot スポット
     * @param container 追加先
     */
    private fun setPartnership(spot: Spot, container: LinearLayout) {
        // No partnership data means no row.
        val partnership = SpotDataUtils.getPartnership(spot) ?: return

        // Types other than these three give null, and the row is skipped.
        val itemResource = when (partnership.type) {
            SpotDataUtils.PartnershipType.Spot -> SpItemResource.PartnershipSpot
            SpotDataUtils.PartnershipType.TenantParent -> SpItemResource.PartnershipTenantParent
            SpotDataUtils.PartnershipType.TenantChild -> SpItemResource.PartnershipTenantChild
            else -> null
        } ?: return

        val viewHolder = createViewPartnerShipItem(inflater, container, itemResource)
        // The label is resolved once here and reused as the search result title on tap.
        val title = context.getString(itemResource.textId)
        viewHolder.root?.setOnClickListener {
            // Taps after the detail context has finished do nothing.
            if (spotPage.spotDetailContext.isFinished) {
                return@setOnClickListener
            }
            val fragment = spotPage.spotDetailContext.fragment
            val searchOptions = SpotSearchOptionsUtils.create(fragment)
            // Shows search results for the partnership's spot code list. Each step is a safe call,
            // so a missing fragment, activity or handler drops the tap without effect.
            fragment?.mapActivity?.spotActionHandler?.showSpotCodeSearchResult(partnership.spotCodeList, title, searchOptions)
        }
    }

    /**
     * Adds one divider followed by one text link per entry, in list order; each link is inflated
     * unattached and then added. Null or empty input adds nothing.
     */
    private fun setLastLink(itemInfo: ArrayList<LastLinkItemViewInfo>?, container: LinearLayout) {
        if (itemInfo.isNullOrEmpty()) {
            return
        }
        itemInfo.forEach { itemViewInfo ->
            ViewHolderUtils.addItemDivider(inflater, container)

            val itemView = inflater.inflate(R.layout.spot_detail_vh_info_last_link_item, container, false) as TextView
            itemView.text = itemViewInfo.text
            itemView.setOnClickListener(itemViewInfo.clickListener)
            container.addView(itemView)
        }
    }

    override fun onUpdate() {
        // This uses the same unchecked cast as showDetailInfoView.
        val data = spotPage.data as AdditionalSpotData
        val spotData = data.spot
        // The spot part's state must not be null: !! throws NullPointerException if it is.
        when (spotData.state!!) {
            // While loading, only the spinner shows; the title, error view and lists are hidden.
            AdditionalDataState.UNKNOWN -> {
                title.visibility = View.GONE
                loading.visibility = View.VISIBLE
                error.visibility = View.GONE
                setInfoListVisible(false)
            }
            // A search with no result hides the whole item.
            AdditionalDataState.SEARCH_NONE -> hideItem()
            // On error the title and error view show, and the lists stay hidden.
            AdditionalDataState.SEARCH_ERROR -> {
                title.visibility = View.VISIBLE
                loading.visibility = View.GONE
                error.visibility = View.VISIBLE
                setInfoListVisible(false)
            }
            AdditionalDataState.SUCCESS -> {
                // 複数回 update 処理が呼ばれた時の対応
                if (isDrewSuccess) return
                // Set before drawing, so a draw that finds nothing to show is not retried on later
                // updates.
                isDrewSuccess = true
                loading.visibility = View.GONE
                error.visibility = View.GONE
                // The data is cast to a nullable Spot; a null spot makes showDetailInfoView return
                // false, and the item is hidden.
                if (showDetailInfoView(spotData.data as Spot?)) {
                    title.visibility = View.VISIBLE
                    setInfoListVisible(true)
                } else {
                    hideItem()
                }
            }
        }
    }

    /**
     * Resource ids for one row: label text, option text, option background and option icon, with
     * -1 in the icon slot for entries that have none.
     */
    private enum class SpItemResource(val textId: Int, val optionTextId: Int, val optionBgId: Int, val optionIconId: Int) {
        Affiliate(R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option,
                R.drawable.spot_detail_option_coupon, -1),
        AffiliateHotpepper(R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option, R.drawable.spot_detail_option_coupon,
                R.drawable.gourmet_coupon_ic_hotpepper),
        AffiliateGnavi(R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option, R.drawable.spot_detail_option_coupon,
                R.drawable.gourmet_coupon_ic_gnavi),
        // ホテル予約
        Hotel(R.string.spot_detail_info_item_hotel,
                R.string.spot_detail_info_item_hotel_option,
                R.drawable.spot_detail_option_reserve, -1),
        /**
         * Its label id is an option string, and it reuses the hotel option text as its own option
         * text.
         */
        HotPepperBeauty(R.string.spot_detail_info_item_hotpepper_beauty_option,
                R.string.spot_detail_info_item_hotel_option, R.drawable.spot_detail_option_hot_pepper_beauty,
                R.drawable.spot_detail_hot_pepper_beauty_logo),
        PartnershipSpot(R.string.spot_detail_info_item_partnership_spot,
                R.string.spot_detail_info_item_partnership_spot_option,
                R.drawable.spot_detail_option_default, -1),
        PartnershipTenantParent(R.string.spot_detail_info_item_partnership_tenant_parent,
                R.string.spot_detail_info_item_partnership_tenant_parent_option,
                R.drawable.spot_detail_option_default, -1),
        PartnershipTenantChild(R.string.spot_detail_info_item_partnership_tenant_child,
                R.string.spot_detail_info_item_partnership_tenant_child_option,
                R.drawable.spot_detail_option_default, -1),
        ParkingAreaReservation(R.string.spot_detail_info_item_reservation_parking_area,
                R.string.spot_detail_info_item_reservation_parking_area_detail,
                R.drawable.spot_detail_option_default, -1),
    }

    /**
     * Text and click listener for one trailing link row built by setLastLink; both may be null.
     */
    private class LastLinkItemViewInfo {
        var text: String? = null
        var clickListener: View.OnClickListener? = null
    }

}
