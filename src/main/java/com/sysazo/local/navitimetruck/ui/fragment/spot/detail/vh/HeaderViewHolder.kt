/*
 * Builds and refreshes the header row of a spot detail page: name, category, address, phone,
 * large-vehicle options, and the my-spot, phone and share buttons. onUpdate reads the page data
 * and records its address-lookup state. AdditionalDataConverter then calls back into a spot or a
 * point overload, which fills the text views. ActionMyManager installs the my-spot register or
 * delete action only once per holder, and its register path depends on the address state captured
 * by onUpdate. Non-member users get an introduction dialog instead of the my-spot action.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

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
import app.databinding.SpotDetailHeaderBinding2
import com.sysazo.consts.TruckConnectTutorialParameter
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.spot.detail.add.StateAddressData
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.AdditionalDataConverter
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotOptionViewManager
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AppUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.isSpotLimitReached

/**
 * isMember decides whether the my-spot button registers and deletes entries or opens an
 * introduction dialog; create passes the premium-member flag, and false when that flag cannot be
 * reached.
 */
class HeaderViewHolder(
    page: SpotDetailBasePage<*>,
    itemView: View,
    private val isMember: Boolean
) : SpotDetailViewHolder(page, itemView) {

    /**
     * Address lookup state from the last onUpdate with data; it stays null until then. The
     * register action refuses to save while it is null or not SUCCESS, and the point overload
     * reads its data as the looked-up address.
     */
    private var stateAddress: StateAddressData? = null

    // title
    private val titleContainer = itemView.findViewById<View>(R.id.spot_detail_header_title_container)
    private val name = itemView.findViewById<TextView>(R.id.spot_detail_header_spot_name)
    private val category = itemView.findViewById<TextView>(R.id.spot_detail_header_spot_category)
    /**
     * Assigned in the first init block because it needs the option container view.
     */
    private val optionManager: SpotOptionViewManager
    private val address = itemView.findViewById<TextView>(R.id.spot_detail_header_address)
    private val tel = itemView.findViewById<TextView>(R.id.spot_detail_header_tel)
    private val actionTel = itemView.findViewById<View>(R.id.spot_detail_header_call)
    private var actionMy = itemView.findViewById<View>(R.id.spot_detail_header_action_my)
    private var actionMyIcon = itemView.findViewById<ImageView>(R.id.spot_detail_header_action_my_icon)
    /**
     * Declared before the second init block, which may call updateActionMy; property initializers
     * and init blocks run in declaration order, so moving this below that block would leave it
     * uninitialized there.
     */
    private val actionMyManager = ActionMyManager()
    private val addButton = itemView.findViewById<View>(R.id.spot_detail_header_action_share_spot)
    private val bottomShadow = itemView.findViewById<View>(R.id.spot_detail_header_bottom_shadow)

    init {
        val optionContainer = itemView.findViewById<LinearLayout>(R.id.spot_detail_header_spot_option_container)
        optionManager = SpotOptionViewManager(optionContainer)
    }

    /**
     * Hides the phone button when the feature is disabled, applies the my-spot action if page data
     * is already present, and wires the share button.
     */
    init {
        if (AppUtils.isFeatureDisabled()) {
            actionTel.visibility = View.GONE
        }
        spotPage.data?.also {
            updateActionMy(it)
        }
        addButton.setOnClickListener {
            spotPage.data?.let {
                // Users who are not Pro see the shared-spot tutorial instead, and the early return
                // skips the share screen and the analytics log.
                if (!MemberUtils.isTruckPro(context)) {
                    spotPage.spotDetailContext.fragment?.mapActivity?.truckConnectActionHandler
                        ?.showTruckConnectTutorialWebViewFragment(context, null, TruckConnectTutorialParameter.FunctionType.SHARED_SPOT)
                    return@setOnClickListener
                }
                // Builds share data from the page data and the friend-manage display name, then
                // opens the folder selection screen.
                spotPage.spotDetailContext.fragment?.mapActivity?.truckConnectActionHandler?.showSpotShareAddSpotFolderSelectFragment(
                    SpotShareSpotData.create(it, 0, FriendsManagePrefs.getFriendManageDisplayName(context))
                )
                TruckAnalytics.SpotDetailAnalytics.logSpotShare()
            }
        }
    }

    private fun updateActionAddress(data: IAdditionalData) {
        stateAddress = data.address
    }

    private fun updateActionMy(data: IAdditionalData) {
        // For members, the action is only installed once the my-spot lookup reached SUCCESS; until
        // then a later onUpdate has to retry. For non-members the listener is replaced on every
        // call.
        if (isMember) {
            if (data.mySpot.state == AdditionalDataState.SUCCESS) {
                actionMyManager.setAction(data.mySpot)
            }
        } else {
            actionMy.setOnClickListener {
                spotPage.spotDetailContext.fragment?.mapActivity?.actionHandler?.showIntroductionDialog(
                    InductionType.MY_SPOT,
                    null
                )
            }
        }
    }

    /**
     * A null or empty number hides the button and makes it unclickable. A non-empty number shows
     * it only when the feature is enabled; otherwise it keeps the GONE set in init. The listener
     * captures telNumber, so each call rebinds it to the latest number.
     */
    private fun updateActionTel(spotName: String, telNumber: String?) {
        if (TextUtils.isEmpty(telNumber)) {
            actionTel.visibility = View.GONE
            actionTel.isClickable = false
        } else if (!AppUtils.isFeatureDisabled()) {
            actionTel.visibility = View.VISIBLE
            actionTel.setOnClickListener {
                TruckAnalytics.SpotDetailAnalytics.logPhone(spotName)
                val uri = Uri.parse("tel:$telNumber")
                // ACTION_VIEW with a tel: URI hands the number to a dialer rather than placing the
                // call.
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    private fun updateTitleHeader() {
        // The title styling flag is the inverse of the fixed header's visibility.
        ViewHolderUtils.adjustTitleItem(context, name, category, !spotPage.isFixedHeaderVisible)

        // In offline mode no tap listener is installed, so tapping the title does not advance the
        // layout position.
        if (!spotPage.isOfflineMode) {
            titleContainer.setOnClickListener {
                spotPage.spotDetailContext.moveNextPositionLayout()
            }
        }
    }

    /**
     * With no page data it returns without touching any view. updateActionAddress must run before
     * the conversion so that the point overload sees the current address state.
     */
    override fun onUpdate() {
        val data = spotPage.data ?: return

        updateTitleHeader()
        updateActionMy(data)
        updateActionAddress(data)

        AdditionalDataConverter.convert(spotPage.data, object : AdditionalDataConverter.Callback {
            override fun onConvertPoint(pointData: AdditionalPointData) {
                onUpdate(pointData)
            }

            override fun onConvertSpot(spotData: AdditionalSpotData) {
                onUpdate(spotData)
            }
        })

        spotPage.updateFixedHeaderItemAsync()

        // Sharing is disabled while the page is part of the flow that adds a spot to a share
        // folder.
        addButton.isEnabled = !SpotSearchUtils.isSpotShareSpotAdditionFlow(spotPage.spotDetailContext.spotSearchOptions)
    }

    /**
     * Spot overload: fills the views from the registered my-spot entry when one exists, otherwise
     * from the spot master data.
     */
    private fun onUpdate(data: AdditionalSpotData) {
        val ctx = context
        val spotMasterData = data.spot.data
        this.name.text = data.name
        this.category.text = SpotCategoryHelper.getDisplayCategoryName(ctx, data)

        var telText : String? = null
        // also returns its non-null receiver, so the elvis lambda runs only when there is no
        // my-spot entry. For example, when mySpot.data is null and the master data has phone
        // "0123", telText becomes "0123".
        data.mySpot.data?.also { mySpot ->
            this.address.text = getDisplayText(ctx, mySpot.address)
            telText = mySpot.tel
        } ?: {
            this.address.text = getDisplayText(ctx, spotMasterData?.addressName)
            telText = spotMasterData?.phone
        } ()

        tel.text = getDisplayText(ctx, telText)
        updateActionTel(data.name, telText)

        // Options are cleared before every refresh. The scroll container is only made visible when
        // a large-vehicle option was set, and nothing in this class hides it again.
        optionManager.clear()
        if (optionManager.setLargeVehicleOption(spotMasterData)) {
            itemView.findViewById<View>(R.id.spot_detail_header_spot_option_scroll)?.also {
                it.visibility = View.VISIBLE
            }
        }

        // Spots hide the bottom shadow, while the point overload shows it.
        bottomShadow.visibility = View.GONE
    }

    /**
     * Point overload: my-spot address and phone are used only when the point did not come from
     * community or share-spot data.
     */
    private fun onUpdate(data: AdditionalPointData) {
        val ctx = context
        // The looked-up address, or null when no lookup data exists yet.
        val addressData = stateAddress?.data as Address?
        this.name.text = data.name
        this.category.text = SpotCategoryHelper.getDisplayCategoryName(ctx, data)

        if (data.mySpot.data != null && data.original !is CommunitySpotData && data.original !is SpotShareSpotData) {
            address.text = getDisplayText(ctx, data.mySpot.data?.address)
            tel.text = getDisplayText(ctx, data.mySpot.data?.tel)
            updateActionTel(data.name, data.mySpot.data?.tel)
        } else {
            // Otherwise the address text is chosen in this order. Community or share-spot data
            // without an addressCode uses the point's addressName, as does a missing lookup result
            // or an Address original with an empty code; anything else falls back to the lookup
            // name.
            if (data.original != null && ((data.original is CommunitySpotData || data.original is SpotShareSpotData)) && TextUtils.isEmpty(data.addressCode)) {
                address.text = getDisplayText(ctx, data.addressName)
            } else if (addressData == null) {
                address.text = getDisplayText(ctx, data.addressName)
            } else {
                if (data.original is Address && (data.original as Address).code.isNullOrEmpty()) {
                    address.text = getDisplayText(ctx, data.addressName)
                } else if (address.text.toString() == "---") {    // only overwrite while the "---" text is shown
                    address.text = getDisplayText(ctx, addressData?.name)
                }
            }
            tel.text = getDisplayText(ctx, data.tel)
            updateActionTel(data.name, data.tel)
        }
        bottomShadow.visibility = View.VISIBLE
    }

    /**
     * Holds the my-spot entry for this page. isActionSet makes only the first setAction call take
     * effect, and after a save it does not switch the icon itself; it asks the detail context to
     * reload the page.
     */
    private inner class ActionMyManager {
        var isActionSet = false
        var mySpot: MySpot? = null

        /**
         * Does nothing without a stored entry; the listener deletes that stored entry and logs the
         * removal.
         */
        private fun setDeleteAction() {
            if (mySpot == null) {
                return
            }

            actionMyIcon.setImageResource(R.drawable.spot_detail_ic_my_on)
            actionMy.setOnClickListener {
                spotPage.spotDetailContext.deleteMySpot(mySpot!!)
                TruckAnalytics.SpotDetailAnalytics.logMySpot(false)
            }
        }

        /**
         * Does nothing when an entry already exists, so a registered spot never gets a second
         * register listener.
         */
        private fun setRegisterAction() {
            if (mySpot != null) {
                return
            }

            actionMyIcon.setImageResource(R.drawable.spot_detail_ic_my_off)
            actionMy.setOnClickListener {
                val fragment = spotPage.spotDetailContext.fragment
                val mapActivity = fragment?.mapActivity
                // Registration only proceeds when route logging is enabled in the data manager.
                if (mapActivity?.dataManager?.isRouteLogEnabled == true) {
                    val pageData = spotPage.data ?: return@setOnClickListener
                    val mySpot = MySpot()
                    mySpot.name = pageData.name
                    mySpot.lat = pageData.latitude
                    mySpot.lon = pageData.longitude
                    mySpot.nodeId = pageData.nodeId
                    // spotCode is split by HyphenPairUtils: its first part goes to provId and its
                    // second part to spotId.
                    mySpot.spotId = HyphenPairUtils.getSecondPart(pageData.spotCode)
                    mySpot.provId = HyphenPairUtils.getFirstPart(pageData.spotCode)
                    mySpot.cateCode = pageData.categoryCode
                    mySpot.folderId = "0"
                    mySpot.extensionMySpot = isSpotLimitReached(context)
                    mySpot.extensionMyFolder = false
                    // The address lookup must have succeeded before saving. A null state shows the
                    // still-getting toast, and any other non-SUCCESS state shows the failure
                    // toast; both abort without saving.
                    if (stateAddress == null) {
                        TruckToast.show(spotPage.spotDetailContext.fragment?.activity, R.string.spot_detail_action_my_address_getting, TruckToast.Duration.LENGTH_SHORT)
                        return@setOnClickListener
                    } else if (stateAddress?.state != AdditionalDataState.SUCCESS) {
                        TruckToast.show(spotPage.spotDetailContext.fragment?.activity, R.string.spot_detail_action_my_address_failure, TruckToast.Duration.LENGTH_SHORT)
                        return@setOnClickListener
                    } else {
                        stateAddress?.data?.let { address ->
                            if (address.address.size >= 2) {
                                mySpot.address = address.name
                                mySpot.provinceName = address.address[0].name
                                mySpot.provinceCode = address.address[0].code
                                mySpot.adminJisName = address.address[1].name
                                mySpot.adminJisCode = address.address[1].code
                            }
                        }
                    }

                    // Runs after the lookup, so a non-empty address name from the page data
                    // overrides the looked-up name. Points may also replace nodeId, and spots
                    // supply the phone number.
                    AdditionalDataConverter.convert(pageData, object : AdditionalDataConverter.Callback {
                        override fun onConvertPoint(pointData: AdditionalPointData) {
                            if (!TextUtils.isEmpty(pointData.addressName)) {
                                mySpot.address = pointData.addressName
                            }
                            if (!TextUtils.isEmpty(pointData.nodeId)) {
                                mySpot.nodeId = pointData.nodeId
                            }
                        }

                        override fun onConvertSpot(spotData: AdditionalSpotData) {
                            val spot = spotData.spot.data ?: return
                            if (!TextUtils.isEmpty(spot.addressName)) {
                                mySpot.address = spot.addressName
                            }
                            if (!TextUtils.isEmpty(spot.phone)) {
                                mySpot.tel = spot.phone
                            }
                        }
                    })
                    when (UserDataDBAccessor.getInstance(context).saveMySpot(mySpot)) {
                        UserDataDBAccessor.Result.SUCCESS -> {
                            // this.mySpot is the manager's field, not the local val built above.
                            // Storing it keeps setRegisterAction from re-arming.
                            this.mySpot = mySpot
                            mapActivity.userDataActionHandler.reloadFavoriteIcon()
                            // 地点詳細画面の更新処理
                            spotPage.spotDetailContext.reloadSpotDetailPage()

                            TruckAnalytics.SpotDetailAnalytics.logMySpot(true)
                        }
                        UserDataDBAccessor.Result.FAILED_ON_COUNT_MAX -> {
                            // The limit message is formatted with the literal 500, not with a
                            // value read from the accessor.
                            val message = context.getString(R.string.user_data_my_spot_limit_message, 500)
                            TruckToast.show(spotPage.spotDetailContext.fragment?.activity, message, TruckToast.Duration.LENGTH_SHORT)
                        }
                        else -> {
                            // 失敗
                            TruckToast.show(spotPage.spotDetailContext.fragment?.activity, R.string.spot_detail_action_my_failure, TruckToast.Duration.LENGTH_SHORT)
                        }
                    }
                } else {
                    // 同期していない場合は登録処理を行わない
                    TruckToast.show(spotPage.spotDetailContext.fragment?.activity, R.string.user_data_my_spot_no_sync_message, TruckToast.Duration.LENGTH_LONG)
                }
            }
        }

        /**
         * Later calls are ignored even if the lookup result changes, because isActionSet is set
         * before choosing the action.
         */
        fun setAction(data: StateMySpotData) {
            if (isActionSet) {
                return
            }

            mySpot = data.data
            // Copying the var field to a local val lets the null check smart-cast.
            val mySpot = mySpot

            isActionSet = true
            if (mySpot != null) {
                setDeleteAction()
            } else {
                setRegisterAction()
            }
        }
    }

    companion object {
        /**
         * Null or empty text shows the header's none string; orEmpty only converts the already
         * non-empty text to a non-null String.
         */
        private fun getDisplayText(context: Context, text: String?): String {
            return if (TextUtils.isEmpty(text)) {
                context.getString(R.string.spot_detail_header_text_none)
            } else {
                text.orEmpty()
            }
        }

        /**
         * Inflates the header binding and hides the handle bar in offline mode before building the
         * holder.
         */
        fun create(
            page: SpotDetailBasePage<*>,
            inflater: LayoutInflater,
            group: ViewGroup?
        ): HeaderViewHolder {
            val binding = SpotDetailHeaderBinding2.inflate(inflater, group, false).apply {
                handleBar.visibility = if (page.isOfflineMode) View.GONE else View.VISIBLE
            }
            return HeaderViewHolder(
                page,
                binding.root,
                page.spotDetailContext.fragment?.mapActivity?.dataManager?.isPremiumMember ?: false
            )
        }
    }
}
