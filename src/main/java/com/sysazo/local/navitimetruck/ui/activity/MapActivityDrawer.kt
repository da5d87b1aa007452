/*
 * Builds and runs the map screen's side drawer. It looks up the drawer's views once and wires most
 * of them to one click handler. It shows or hides member, offline, up-sell, vehicle and
 * remote-configured rows according to membership, remote config, stored prefs and route state. The
 * inner DrawerToggle records whether the drawer is open. Each time the drawer settles open, it
 * reruns refreshFreeItem, refreshMemberItem and setupVehicleMenuItem so the contents match the
 * current state, and each close folds the vehicle list back into the normal menu. A broadcast
 * receiver registered in init marks user data as fully synced and repeats that refresh if the
 * drawer is open at that moment. The owning activity forwards its lifecycle, configuration,
 * options-menu and back-key calls to the public methods, and must call onDestroy to unregister
 * that receiver.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.sysazo.consts.TruckConnectTutorialParameter.FromSent
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionType
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataUpdater
import com.sysazo.contents.data.internal.drawer.DrawerCustomItem
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.contents.url.builder.MyPageUrlBuilder
import com.sysazo.contents.url.builder.PremiumPlusIntroductionUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.intent.IntentHelper
import com.sysazo.intent.Product
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharingLocationPrefs
import app.version.AppVersionChecker
import app.quamerio.QuameRioCache

/**
 * Takes the MapActivity as its only state source; the init block reads views straight away, so the
 * activity's content, including R.id.drawer_layout and the drawer_view_frame it holds, must
 * already be inflated when this is constructed.
 */
class MapActivityDrawer(private val activity: MapActivity) : View.OnClickListener {

    /**
     * The cast targets a non-null type, so construction throws if the activity's content has no
     * view with this id or it is not a DrawerLayout.
     */
    private val drawerLayout: DrawerLayout =
        activity.findViewById<View>(R.id.drawer_layout) as DrawerLayout

    /**
     * ヘッダーの画像部分
     */
    private var drawerHeader: LinearLayout? = null
    /**
     * ヘッダーの開閉矢印アイコン
     */
    private var disclosureDrawerHeader: ImageView? = null

    /**
     * 通常のメニュー
     */
    private var drawerNormalMenu: LinearLayout? = null
    /**
     * 車種切り替え時に出るメニュー
     */
    private var drawerVehicleMenu: View? = null

    /**
     * 車種切り替え時に表示されるメニューの車種リスト
     */
    private var myTruckList: LinearLayout? = null
    /**
     * ドロワー展開時に表示されるmy_truckのレイアウト
     */
    private var myTruckItemView: View? = null
    /**
     * ドロワーでマイトラックの名前を表示する部分
     */
    private var myTruckName: TextView? = null
    /**
     * ドロワーでマイトラックの車種を表示する部分
     */
    private var myTruckCarType: TextView? = null
    /**
     * ドロワーでマイトラックの画像を表示する部分
     */
    private var myQuameRio: ImageView? = null
    /**
     * ドロワーで車種未登録時のヘッダーを表示する部分
     */
    private var quameRioForUnregistered: ImageView? = null

    /**
     * Holds the my-page row so that updateDisplayUserName can find the user-name text inside it;
     * while it is null, updateDisplayUserName changes nothing.
     */
    private var myPageItem: View? = null
    /**
     * Kept as a field because updateShareLocationLabel swaps its right-hand compound drawable on
     * every drawer opening.
     */
    private var shareCurrentLocation: TextView? = null
    /**
     * Each new label below is shown or hidden from a stored flag during refresh, and hidden at
     * once when its item is clicked, right after the stored flag is cleared, so it stays hidden on
     * later openings.
     */
    private var trafficAccidentSpotMapNewLabel: View? = null
    private var opinionNewLabel: View? = null
    /**
     * Its visibility depends on a remote flag that updateOpinionAllVisible re-reads on each
     * opening, and it is also hidden in setupDrawerLayout when features are disabled.
     */
    private var opinionAllItem: View? = null
    /**
     * Shown only while a route is displayed; refreshMemberItem re-evaluates this on each opening,
     * not while the drawer stays open.
     */
    private var routeOpinionItem: View? = null
    private var aboutMapOpinionItem: View? = null
    private var introductionFuncNewLabel: View? = null
    private var shareLogNewLabel: View? = null

    /**
     * Set to true only by the receiver's onAllSyncComplete and never reset in this class. A header
     * tap by a Pro member with no stored trucks uses it to choose between opening vehicle
     * registration and showing the failed-sync toast.
     */
    private var isCompletedAllSyncUserData = false

    /**
     * Holds the last result of getVehicleRegisterInductionType; it starts at A and is overwritten
     * on each call.
     */
    private var vehicleRegisterInductionTypeInstance = VehicleRegisterInductionType.A

    /**
     * オフライン時にも利用できる項目
     */
    private val offlineAvailableFunctions = listOf(
        R.id.drawer_item_header,
        R.id.drawer_item_settings,
        R.id.drawer_item_offline_data_manage,
        R.id.drawer_item_menu_help
    )

    /**
     * Assigned in init before any drawer event can arrive. Its mIsOpened flag is the only record
     * in this class of whether the drawer is open, and it is read by toggle, onActivityBackPressed
     * and the sync receiver.
     */
    private val drawerToggle: DrawerToggle

    /**
     * Nullable so that onDestroy can unregister it once and then clear it; a second onDestroy call
     * then does nothing.
     */
    private var userDataAllSyncCompleteEventReceiver: UserDataAllSyncCompleteEventReceiver? = null

    /**
     * Order matters here: the toggle must be created before it is set as the drawer listener, and
     * setupDrawerLayout must run before the receiver can fire a refresh that relies on the cached
     * views.
     */
    init {
        drawerLayout.setDrawerShadow(
            R.drawable.drawer_shadow,
            Gravity.START
        )
        // The toggle is attached as the drawer listener so that open and close events update
        // mIsOpened and trigger the refresh or fold-back.
        drawerToggle = DrawerToggle(activity, drawerLayout)
        drawerLayout.setDrawerListener(drawerToggle)
        // Runs once. It finds and caches all views, adds the remote-config rows and performs the
        // first refresh while the drawer is still closed.
        setupDrawerLayout()
        // Only broadcasts with exactly this action string reach the receiver; of its callbacks,
        // only onAllSyncComplete does anything.
        val userDataAllSyncFilter =
            IntentFilter("action_my_data_event_intent")
        userDataAllSyncCompleteEventReceiver =
            object : UserDataAllSyncCompleteEventReceiver() {
                // The Boolean argument is ignored, so any completion counts. When the drawer is
                // closed, the refresh waits for the next onDrawerOpened, which makes the same
                // three calls.
                override fun onAllSyncComplete(b: Boolean) {
                    isCompletedAllSyncUserData = true
                    if (drawerToggle.mIsOpened) {
                        refreshFreeItem()
                        refreshMemberItem()
                        setupVehicleMenuItem()
                    }
                }

                override fun onAllSyncFailed() {}
                override fun onSyncComplete(b: Boolean) {}
                override fun onSyncFailed() {}
            }
        // With RECEIVER_NOT_EXPORTED, the receiver does not get broadcasts sent by other apps;
        // onDestroy undoes this registration.
        ContextCompat.registerReceiver(
            activity,
            userDataAllSyncCompleteEventReceiver,
            userDataAllSyncFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Reads a JSON array from remote config under rcKey and appends one cross-sell row to
     * drawerRoot per enabled entry, in array order. An empty value instead hides the external-link
     * view inside drawerRoot. Because the whole array is parsed before any row is built, malformed
     * JSON adds no rows at all. Example: a two-entry array where only the second entry is enabled
     * yields a single row for that entry.
     */
    private fun createDrawerCustomItem(
        rcKey: RemoteConfigUtils.StringKey,
        drawerRoot: LinearLayout
    ) {
        val rc = RemoteConfigUtils.getString(rcKey)
        if (!TextUtils.isEmpty(rc)) {
            try {
                // LOWER_CASE_WITH_UNDERSCORES means the JSON keys are the snake_case forms of
                // DrawerCustomItem's field names. disableHtmlEscaping only affects serialization,
                // so it changes nothing for this fromJson.
                val drawerCustomList: ArrayList<DrawerCustomItem> =
                    GsonBuilder().disableHtmlEscaping()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create().fromJson(
                            rc,
                            object :
                                TypeToken<ArrayList<DrawerCustomItem>>() {}.type
                        )

                // Disabled entries are skipped entirely: no view is inflated and no icon request
                // is made for them.
                for (customItem in drawerCustomList) {
                    if (customItem.isEnable) {
                        // The row is inflated with a null parent, so the layout's own root layout
                        // params are dropped and addView gives it default ones.
                        val drawerCrossSellItem =
                            LayoutInflater.from(activity)
                                .inflate(
                                    R.layout.drawer_cross_sell_item,
                                    null
                                )
                        val iconLeft =
                            drawerCrossSellItem.findViewById<ImageView>(R.id.drawer_upsell_item_icon_left)
                        val titleView =
                            drawerCrossSellItem.findViewById<TextView>(R.id.drawer_upsell_item_title)
                        val subTitleView =
                            drawerCrossSellItem.findViewById<TextView>(R.id.drawer_upsell_item_text)
                        val iconRight =
                            drawerCrossSellItem.findViewById<ImageView>(R.id.drawer_upsell_item_icon_right)
                        // The icon download is asynchronous; the row is added and can be tapped
                        // before the bytes arrive, showing the layout's own icon until then.
                        if (!TextUtils.isEmpty(customItem.iconUrl)) {
                            val url = customItem.iconUrl
                            val request = ByteArrayRequest.createByteGetInstance(
                                activity, url
                            )
                            request.setByteRequestListener(object :
                                ByteArrayRequest.ByteArrayListener {
                                override fun onStartRequest() {}
                                // decodeByteArray returns null for bytes it cannot decode, and in
                                // that case the layout's own icon stays in place.
                                override fun onComplete(bytes: ByteArray) {
                                    try {
                                        val bitmap =
                                            BitmapFactory.decodeByteArray(
                                                bytes,
                                                0,
                                                bytes.size
                                            )
                                        if (bitmap != null) {
                                            iconLeft.setImageBitmap(bitmap)
                                        }
                                    } catch (e: ArrayIndexOutOfBoundsException) {
                                    } catch (e: IllegalArgumentException) {
                                    }
                                }

                                // Cancel and both failure callbacks leave the row as inflated,
                                // with no retry.
                                override fun onCancel() {}
                                override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {}
                                override fun onHttpFail(errorStatus: HttpErrorStatus?) {}
                            })
                            request.start(activity)
                        }
                        // An empty title or subtitle keeps whatever text the layout defines.
                        if (!TextUtils.isEmpty(customItem.title)) {
                            titleView.text = customItem.title
                        }
                        if (!TextUtils.isEmpty(customItem.subtitle)) {
                            subTitleView.text = customItem.subtitle
                        }
                        // The right arrow icon is shown only when the entry asks for it; otherwise
                        // it is removed from layout with GONE.
                        if (customItem.isShowGotoIcon) {
                            iconRight.visibility = View.VISIBLE
                        } else {
                            iconRight.visibility = View.GONE
                        }
                        // Click precedence: a webUrl is opened with ACTION_VIEW. Otherwise a
                        // scheme launches a matching app, or, if nothing resolves, a marketUrl
                        // opens with the referrer campaign params. With none of these set, the tap
                        // only closes the drawer.
                        drawerCrossSellItem.setOnClickListener {
                            if (!TextUtils.isEmpty(customItem.webUrl)) {
                                val url = Uri.parse(customItem.webUrl)
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    url
                                )
                                activity.startActivity(intent)
                            } else if (!TextUtils.isEmpty(customItem.scheme)) {
                                val launchIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(customItem.scheme)
                                )
                                // resolveActivity returns null when no installed app handles the
                                // scheme, or when package visibility rules hide that app from this
                                // one.
                                if (launchIntent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(
                                        launchIntent
                                    )
                                } else if (!TextUtils.isEmpty(customItem.marketUrl)) {
                                    val intent =
                                        IntentHelper.viewIntentWithReferrer(
                                            customItem.marketUrl,
                                            IntentHelper.CampaignParams(
                                                UTM_SOURCE,
                                                UTM_NAME,
                                                UTM_NAME
                                            )
                                        )
                                    activity.startActivity(intent)
                                    if (!TextUtils.isEmpty(customItem.analyticsLabel)) {
                                    }
                                }
                            }
                            // Runs after every branch, including taps that start nothing.
                            close()
                        }
                        // Rows go after drawerRoot's existing children, so they appear below the
                        // layout-defined items.
                        drawerRoot.addView(drawerCrossSellItem)
                    }
                }
            } catch (e: JsonSyntaxException) {
            }
        } else {
            // findViewById searches drawerRoot's descendants, so the external-link view must sit
            // inside drawerRoot for this line to find it.
            drawerRoot.findViewById<View>(R.id.drawer_external_link).visibility =
                View.GONE
        }
    }

    /**
     * Picks the header image pattern shown to a non-Pro user with no stored trucks. The comparison
     * is exact and case-sensitive: a remote value of A selects A, while B, a, or any other value
     * selects B.
     */
    private fun getVehicleRegisterInductionType(): VehicleRegisterInductionType {
        vehicleRegisterInductionTypeInstance =
            if (RemoteConfigUtils.getString(RemoteConfigUtils.StringKey.DRAWER_FREE_VEHICLE_IMAGE) == VehicleRegisterInductionType.A.mType) {
                VehicleRegisterInductionType.A
            } else {
                VehicleRegisterInductionType.B
            }
        return vehicleRegisterInductionTypeInstance
    }

    /**
     * 車種の写真をセットする
     *
     * @param myTruck             表示するマイトラック
     * @param imageView           画像を表示するView
     * @param isCurrentSetVehicle 選択中の車種かどうか
     */
    private fun loadMyQuameRio(
        myTruck: MyTruck,
        imageView: ImageView?,
        isCurrentSetVehicle: Boolean = false
    ) {
        // The cache is checked first and keyed by userCarId, so a hit sets the bitmap
        // synchronously with no placeholder colour and no request.
        val cacheBitmap = QuameRioCache.getBitmap(myTruck.userCarId)
        if (cacheBitmap != null) {
            imageView?.setImageBitmap(cacheBitmap)
            return
        }
        // The application context is used for the request and drawable lookups; if it is null, the
        // method returns and leaves the view untouched.
        val applicationContext = activity.applicationContext ?: return
        val carImagePath = myTruck.carImagePath
        // A truck with no image path gets the bundled default truck image; nothing is cached for
        // it, so each call repeats this branch.
        if (TextUtils.isEmpty(carImagePath)) {
            imageView?.setImageDrawable(
                applicationContext.getDrawable(
                    R.drawable.vehicle_register_default_truck_image
                )
            )
            return
        }
        val request =
            ByteArrayRequest.createByteGetInstance(applicationContext, carImagePath)
        request.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
            // A grey background acts as the loading placeholder while the request runs.
            override fun onStartRequest() {
                imageView?.setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.gray_item_highlight
                    )
                )
            }

            override fun onCancel() {}
            // The decoded bitmap is cached under userCarId, so later openings reuse it for both
            // the header and list rows of the same truck.
            override fun onComplete(bytes: ByteArray?) {
                if (bytes != null) {
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    imageView?.setImageBitmap(bitmap)
                    QuameRioCache.putBitmap(myTruck.userCarId, bitmap)
                }
            }

            // Failures differ by target. For the header image (isCurrentSetVehicle true), the
            // error image is shown. For list rows, the image is cleared to a plain grey
            // background.
            override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {
                if (isCurrentSetVehicle) {
                    imageView?.setImageDrawable(
                        applicationContext.getDrawable(R.drawable.vehicle_registered_error_image)
                    )
                } else {
                    imageView?.setImageDrawable(null)
                    imageView?.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.gray_item_highlight
                        )
                    )
                }
            }

            // HTTP-level failures use the same split as onContentsFail.
            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                if (isCurrentSetVehicle) {
                    imageView?.setImageDrawable(
                        applicationContext.getDrawable(R.drawable.vehicle_registered_error_image)
                    )
                } else {
                    imageView?.setImageDrawable(null)
                    imageView?.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.gray_item_highlight
                        )
                    )
                }
            }
        })
        // The request runs against the application context, so its callbacks may still update
        // imageView after the drawer has been rebuilt.
        request.start(applicationContext)
    }

    /**
     * ドロワーを閉じる
     */
    fun close() {
        // Closes the drawer with animation; mIsOpened only turns false once
        // DrawerToggle.onDrawerClosed fires.
        drawerLayout.closeDrawers()
    }

    /**
     * The lock only affects user gestures; open and toggle can still open the drawer
     * programmatically until unlock is called.
     */
    fun lockClose() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * onBackPressedに対応
     *
     * @return バックキーの処理をしたかどうか
     */
    fun onActivityBackPressed(): Boolean {
        // Relies on mIsOpened, which is set only once the drawer has fully opened, so a back press
        // during the opening slide is not consumed here.
        if (drawerToggle.mIsOpened) {
            close()
            return true
        }
        return false
    }

    /**
     * 会員ページを表示する
     *
     * @param entryCode 入口コード
     */
    private fun onClickAccountInfo(entryCode: String?) {
        activity.optionActionHandler.showMemberPage(entryCode)
    }

    /**
     * The stored new-label flag is cleared and the label hidden in the same step, so
     * refreshMemberItem keeps it hidden on later openings.
     */
    private fun onClickIntroductionFunction() {
        activity.optionActionHandler.showIntroductionFunction()
        AppVersionChecker.setDrawerIntroductionNewLabel(activity, false)
        introductionFuncNewLabel?.visibility = View.GONE
    }

    /**
     * プレミアムプラスの案内ページに飛ばす
     *
     * @param entry 遷移元のEntry情報
     */
    private fun onClickPremiumPlusIntroduction(entry: PremiumPlusIntroductionUrlBuilder.From) {
        activity.optionActionHandler.showPremiumPlusIntroductionPage(entry)
    }

    /**
     * フリー会員向けのViewを設定する
     */
    private fun refreshFreeItem() {
        // Runs at setup and on every opening. The free-member block is shown only when the user is
        // not TruckPro and features are not disabled. Listeners are set again on each call, which
        // replaces the previous registration of the same handler.
        val drawerView = drawerLayout.findViewById<View>(R.id.drawer_view_frame)
        if (!MemberUtils.isTruckPro(activity) && !AppUtils.isFeatureDisabled()) {
            drawerView.findViewById<View>(R.id.drawer_menu_for_free).visibility =
                View.VISIBLE
            // フリー会員向け機能
            drawerView.findViewById<View>(R.id.drawer_item_menu_introduction_function_for_free)
                .setOnClickListener(this)
            // 会員登録はこちら
            drawerView.findViewById<View>(R.id.drawer_item_free_to_member)
                .setOnClickListener(this)
        } else {
            drawerView.findViewById<View>(R.id.drawer_menu_for_free).visibility =
                View.GONE
        }
    }

    /**
     * 会員機能などのViewを設定する
     */
    private fun refreshMemberItem() {
        // Re-evaluated at setup and on every full opening. It reads membership, remote config,
        // route state and stored new-label flags, and sets visibility, text and backgrounds from
        // them.
        val drawerView = drawerLayout.findViewById<View>(R.id.drawer_view_frame)
        val routeHelper = MapRouteHelper.find(activity)
        // アカウント管理
        drawerView.findViewById<View>(R.id.drawer_item_member)
            .setOnClickListener(this)
        // This method only ever hides the member row; whether it is visible otherwise comes from
        // the layout.
        if (AppUtils.isFeatureDisabled()) {
            drawerView.findViewById<View>(R.id.drawer_item_member).visibility =
                View.GONE
        }
        // オフラインマップDL
        val offlineDataManageLayout =
            drawerView.findViewById<View>(R.id.drawer_item_offline_data_manage)
        val offlineDataManageTxt =
            drawerView.findViewById<TextView>(R.id.drawer_item_offline_data_manage_text)
        val offlineDataManageLockIcon =
            drawerView.findViewById<View>(R.id.drawer_item_offline_data_manage_lock_icon)
        val settingsLayout = drawerView.findViewById<View>(R.id.drawer_item_settings)
        offlineDataManageLayout.setOnClickListener(this)
        // The offline row shows in three cases: a ProPlus member without the premium map enabled,
        // any member for whom isFreeOrDataManage holds, or a Pro but not ProPlus member when the
        // remote flag is on. Example: Pro, not ProPlus, flag on gives the premium text with a lock
        // icon. ProPlus with the premium map enabled is hidden unless isFreeOrDataManage also
        // holds.
        val isShowPlusOfflineMapButton =
            MemberUtils.isTruckProPlus(activity) && !OfflineUtils.isPremiumMapEnabled(activity)
        // プレミアム会員向けのオフラインマップDLボタンを表示するかどうか
        val isShowPremiumOfflineMapButton =
            RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.SHOW_PREMIUM_MEMBER_OFFLINE_DL_BUTTON)
                && MemberUtils.isTruckPro(activity)
                && !MemberUtils.isTruckProPlus(activity)
        if (isShowPlusOfflineMapButton
            || MemberUtils.isFreeOrDataManage(activity)
            || isShowPremiumOfflineMapButton
        ) {
            offlineDataManageLayout.visibility = View.VISIBLE
            if (isShowPremiumOfflineMapButton) {
                // プレミアム会員向けの表示
                offlineDataManageTxt.text = activity.getText(R.string.drawer_item_offline_data_manage_for_premium)
                offlineDataManageLockIcon.visibility = View.VISIBLE
            } else {
                // それ以外
                offlineDataManageTxt.text = activity.getText(R.string.drawer_item_offline_data_manage)
                offlineDataManageLockIcon.visibility = View.GONE
            }
            // The settings row uses its divider background only while the offline row is visible,
            // and the plain background otherwise.
            settingsLayout.setBackgroundResource(R.drawable.selector_transparent_bg_with_divider)
        } else {
            offlineDataManageLayout.visibility = View.GONE
            settingsLayout.setBackgroundResource(R.drawable.selector_transparent_bg)
        }
        // バナー画像
        val bannerView = drawerView.findViewById<View>(R.id.drawer_item_banner)
        bannerView.setOnClickListener(this)
        // ProPlus members never see the upgrade banner; every other membership sees it.
        if (MemberUtils.isTruckProPlus(activity)) {
            bannerView.visibility = View.GONE
        } else {
            bannerView.visibility = View.VISIBLE
        }
        // ルート表示中の場合のみ表示する
        if (routeOpinionItem != null) {
            // Reflects whether a route is being shown at the moment of this refresh;
            // MapRouteHelper.find returning null hides the row.
            if (routeHelper != null && routeHelper.isShowingRoute()) {
                routeOpinionItem?.visibility = View.VISIBLE
            } else {
                routeOpinionItem?.visibility = View.GONE
            }
        }
        // 新機能のご案内のNewラベル
        if (introductionFuncNewLabel != null) {
            // The label follows the stored flag, which the introduction-function click handlers
            // clear.
            if (AppVersionChecker.isDrawerIntroductionNewLabel()) {
                introductionFuncNewLabel?.visibility = View.VISIBLE
            } else {
                introductionFuncNewLabel?.visibility = View.GONE
            }
        }
        if (opinionNewLabel != null) {
            // The opinion badge flag is cleared by the opinion click handler, so after one tap
            // this refresh keeps the label hidden.
            if (StartupWebManager.isOpinionNewBadgeVisible(activity)) {
                opinionNewLabel?.visibility = View.VISIBLE
            } else {
                opinionNewLabel?.visibility = View.GONE
            }
        }
        // The share-log label is hidden on every refresh, whatever the stored flag says.
        shareLogNewLabel?.visibility = View.GONE
    }

    /**
     * ドロワーに選択している車種データをセットする
     *
     * @param selectedVehicle セットする選択車種のマイトラック情報
     */
    private fun setSelectedVehicleData(selectedVehicle: MyTruck?) {
        // A null truck leaves the header's name, type and image as they were.
        if (selectedVehicle == null) {
            return
        }
        if (myTruckName != null) {
            myTruckName!!.text = selectedVehicle.displayName
        }
        if (myTruckCarType != null) {
            myTruckCarType!!.text =
                CarTypeUtil.getCarTypeName(activity, selectedVehicle.carType)
        }
        // Passing true makes a failed download show the error image instead of a grey box.
        loadMyQuameRio(selectedVehicle, myQuameRio, true)

        // The dangerous-goods label is looked up inside drawerHeader, so it is updated only once
        // drawerHeader has been assigned.
        val dangerousGoodsView = drawerHeader?.findViewById<View>(R.id.drawer_item_my_truck_dangerous_goods_text)
        dangerousGoodsView?.visibility = if (selectedVehicle.carryingDangerousGoods) View.VISIBLE else View.GONE
    }

    /**
     * Views are looked up once and reused. The my-truck views and quameRioForUnregistered must
     * be assigned before setSelectedVehicleData and setupVehicleMenuItem use them. The new labels
     * must exist before refreshFreeItem and refreshMemberItem toggle them.
     */
    private fun setupDrawerLayout() {
        // Every listener set here is this class, so onClick handles all of these rows by their
        // ids.
        val drawerView = drawerLayout.findViewById<View>(R.id.drawer_view_frame)
        val menuMyPage =
            drawerView.findViewById<View>(R.id.drawer_item_menu_my_page)
        myPageItem = menuMyPage
        myPageItem?.setOnClickListener(this)
        // ユーザー名の表示
        updateDisplayUserName()
        // 交通情報
        drawerView.findViewById<View>(R.id.drawer_item_traffic_fullmap)
            .setOnClickListener(this)
        // 交通規制
        drawerView.findViewById<View>(R.id.drawer_item_regulation)
            .setOnClickListener(this)

        // ライブカメラ
        drawerView.findViewById<View>(R.id.drawer_item_livecamera)
            .setOnClickListener(this)
        // 事故多発マップ
        drawerView.findViewById<View>(R.id.drawer_item_traffic_accident_spot_map)
            .setOnClickListener(this)
        // Cached so that the accident-map click and the check at the end of this method can toggle
        // it.
        trafficAccidentSpotMapNewLabel =
            drawerView.findViewById<View>(R.id.drawer_item_traffic_accident_spot_map_new_label)
        // 友達を追加・管理
        drawerView.findViewById<View>(R.id.drawer_item_friends_manage)
            .setOnClickListener(this)
        // 現在地の共有
        shareCurrentLocation =
            drawerView.findViewById(R.id.drawer_item_share_current_location)
        shareCurrentLocation?.setOnClickListener(this)
        // This needs shareCurrentLocation to be assigned on the line above it.
        updateShareLocationLabel()
        // スポット共有
        drawerView.findViewById<View>(R.id.drawer_item_share_spot)
            .setOnClickListener(this)
        // 休憩スポットマップ
        drawerView.findViewById<View>(R.id.drawer_item_break_spot_map)
            .setOnClickListener(this)
        // 防災メモ帳
        drawerView.findViewById<View>(R.id.drawer_item_disaster_prevention_note_book)
            .setOnClickListener(this)
        // 設定
        drawerView.findViewById<View>(R.id.drawer_item_settings)
            .setOnClickListener(this)
        // ご意見
        drawerView.findViewById<View>(R.id.drawer_item_menu_help_opinion)
            .setOnClickListener(this)
        opinionNewLabel =
            drawerView.findViewById<View>(R.id.drawer_item_help_opinion_new_label)
        // すべてのご意見
        opinionAllItem = drawerView.findViewById<View>(R.id.drawer_item_menu_help_opinion_all)
        opinionAllItem?.setOnClickListener(this)
        // This needs opinionAllItem to be assigned just above; it applies the remote flag once
        // here, and again on each opening.
        updateOpinionAllVisible()
        // ナビ・ルートに関する意見
        routeOpinionItem =
            drawerView.findViewById<View>(R.id.drawer_item_menu_route_opinion)
        routeOpinionItem?.setOnClickListener(this)
        // 地図データに関する意見
        aboutMapOpinionItem =
            drawerView.findViewById<View>(R.id.drawer_item_menu_about_map_opinion)
        aboutMapOpinionItem?.setOnClickListener(this)
        // 新機能のご案内
        val introFuncBtn =
            drawerView.findViewById<View>(R.id.drawer_item_menu_introduction_function)
        introFuncBtn.setOnClickListener(this)
        // It must be assigned before refreshMemberItem runs below, because that call skips the
        // label while the field is null.
        introductionFuncNewLabel =
            drawerView.findViewById<View>(R.id.drawer_item_introduction_function_new_label)
        // ヘルプ
        drawerView.findViewById<View>(R.id.drawer_item_menu_help)
            .setOnClickListener(this)
        // トラックログ
        drawerView.findViewById<View>(R.id.drawer_item_truck_log)
            .setOnClickListener(this)
        drawerView.findViewById<View>(R.id.drawer_item_log_manage)
            .setOnClickListener(this)
        // Assigned before the refresh calls below, which hide it.
        shareLogNewLabel =
            drawerView.findViewById<View>(R.id.drawer_item_share_log_new_label)

        // This first refresh runs before the my-truck views are assigned; neither method touches
        // them.
        refreshFreeItem()
        refreshMemberItem()

        myTruckList = drawerView.findViewById<LinearLayout>(R.id.my_truck_list_view)
        myTruckItemView = drawerView.findViewById<View>(R.id.drawer_item_my_truck_view)
        myTruckName = drawerView.findViewById(R.id.drawer_item_my_truck_name)
        myTruckCarType = drawerView.findViewById(R.id.drawer_item_my_truck_car_type)
        myQuameRio = drawerView.findViewById(R.id.drawer_item_my_truck_image)
        // Fills the header from the currently selected truck, using the name, type and image views
        // assigned just above.
        setSelectedVehicleData(activity.dataManager.truck)
        drawerView.findViewById<View>(R.id.drawer_item_edit_registered_vehicle)
            .setOnClickListener(this)

        drawerHeader = drawerView.findViewById(R.id.drawer_item_header)
        drawerVehicleMenu = drawerView.findViewById<View>(R.id.drawer_vehicle_menu)
        drawerNormalMenu = drawerView.findViewById(R.id.drawer_normal_menu)
        disclosureDrawerHeader = drawerView.findViewById(R.id.drawer_item_disclosure)
        // The header row is in offlineAvailableFunctions, so its taps reach the handler even when
        // offline.
        drawerHeader?.setOnClickListener(this)

        // Both branches below hide myTruckItemView; only the placeholder image differs. A Pro
        // member with a null truck list gets the unregistered image, and everyone else gets the
        // free image. setupVehicleMenuItem, called right after, then sets the final state from the
        // stored trucks.
        quameRioForUnregistered =
            drawerView.findViewById(R.id.drawer_vehicle_image_free_or_unregister)
        // Proだけど、車種未登録のとき
        if (MemberUtils.isTruckPro(activity)
            && UserDataDBAccessor.getInstance(activity).trucks == null
        ) {
            quameRioForUnregistered?.setImageDrawable(
                ContextCompat.getDrawable(
                    activity, R.drawable.drawer_vehicle_image_unregister
                )
            )
            myTruckItemView?.visibility = View.GONE
        } else {
            quameRioForUnregistered?.setImageDrawable(
                ContextCompat.getDrawable(
                    activity, R.drawable.drawer_vehicle_image_free
                )
            )
            myTruckItemView?.visibility = View.GONE
        }
        // Builds the truck list and decides header visibility; it runs here once and again on
        // every opening.
        setupVehicleMenuItem()

        val upSellDriveItem: View =
            drawerView.findViewById(R.id.drawer_item_menu_up_sell_drive)
        // All three up-sell rows share this click handler; onClick picks the action by each row's
        // id, and a remote-config boolean decides each row's visibility once, here.
        setupUpSellItem(
            upSellDriveItem,
            R.string.drawer_item_drive,
            R.string.drawer_item_drive_description,
            R.drawable.drawer_drive_upsell_icon
        )
        upSellDriveItem.visibility =
            if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.VISIBILITY_CROSS_SELL_DRIVE)) View.VISIBLE else View.GONE
        val upSellCnspItem: View =
            drawerView.findViewById(R.id.drawer_item_menu_up_sell_cnsp)
        setupUpSellItem(
            upSellCnspItem,
            R.string.drawer_item_cnsp,
            R.string.drawer_item_cnsp_description,
            R.drawable.drawer_cnsp_upsell_icon
        )
        upSellCnspItem.visibility =
            if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.VISIBILITY_CROSS_SELL_CNSP)) View.VISIBLE else View.GONE
        val upSellFleetItem: View =
            drawerView.findViewById(R.id.drawer_item_menu_up_sell_fleet)
        setupUpSellItem(
            upSellFleetItem,
            R.string.drawer_item_fleet,
            R.string.drawer_item_fleet_description,
            R.drawable.drawer_fleet_upsell_icon
        )
        upSellFleetItem.visibility =
            if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.VISIBILITY_CROSS_SELL_FLEET)) View.VISIBLE else View.GONE
        // Runs only here, once, so remote-config changes after construction add no rows and rows
        // are never duplicated. The rows go into drawer_normal_menu, so they are hidden with it
        // whenever the vehicle list is open.
        createDrawerCustomItem(
            RemoteConfigUtils.StringKey.ANDROID_DRAWER_CUSTOM_ITEM,
            drawerView.findViewById(R.id.drawer_normal_menu)
        )
        // Applied after the custom items have been added; it hides the opinion and introduction
        // entries when features are disabled.
        if (AppUtils.isFeatureDisabled()) {
            drawerView.findViewById<View>(R.id.drawer_item_menu_help_opinion).visibility =
                View.GONE
            opinionAllItem?.visibility = View.GONE
            introFuncBtn.visibility = View.GONE
        }

        // 事故多発マップのNewラベル
        if (AppVersionChecker.isDrawerTrafficAccidentNewLabel()) {
            trafficAccidentSpotMapNewLabel?.visibility = View.VISIBLE
        } else {
            trafficAccidentSpotMapNewLabel?.visibility = View.GONE
        }
    }

    /**
     * itemView must contain the same title, text and left-icon ids as drawer_cross_sell_item. Taps
     * go to onClick, which dispatches on itemView's own id.
     */
    private fun setupUpSellItem(
        itemView: View,
        title: Int,
        text: Int,
        iconId: Int
    ) {
        val titleView = itemView.findViewById<TextView>(R.id.drawer_upsell_item_title)
        titleView.setText(title)
        val textView = itemView.findViewById<TextView>(R.id.drawer_upsell_item_text)
        textView.setText(text)
        val iconView =
            itemView.findViewById<ImageView>(R.id.drawer_upsell_item_icon_left)
        iconView.setImageResource(iconId)
        itemView.setOnClickListener(this)
    }

    /**
     * 車種設定用の項目について設定
     */
    private fun setupVehicleMenuItem() {
        // Reads the stored trucks fresh on every call, then rebuilds the list. Existing rows are
        // removed first, so repeated openings do not stack duplicate rows.
        val myTrucks =
            UserDataDBAccessor.getInstance(activity)
                .trucks

        myTruckList?.removeAllViews()
        // A null list and an empty list are handled alike. Pro members see the unregistered image,
        // and others see the A/B pattern image from remote config. The truck image and header
        // truck view are hidden.
        if (myTrucks == null || myTrucks.isEmpty()) {
            quameRioForUnregistered?.setImageDrawable(if (MemberUtils.isTruckPro(activity)) ContextCompat.getDrawable(
                activity,
                R.drawable.drawer_vehicle_image_unregister
            ) else ContextCompat.getDrawable(activity, getVehicleRegisterInductionType().mImageResId))
            quameRioForUnregistered?.visibility = View.VISIBLE
            myQuameRio?.visibility = View.GONE
            myTruckItemView?.visibility = View.GONE
        } else {
            quameRioForUnregistered?.visibility = View.GONE
            myQuameRio?.visibility = View.VISIBLE
            myTruckItemView?.visibility = View.VISIBLE
            for (myTruck in myTrucks) {
                // Each truck gets its own freshly inflated row; the row's click closes over that
                // specific myTruck.
                val layout: View = activity.layoutInflater
                    .inflate(
                        R.layout.drawer_my_truck_list_item_layout,
                        null
                    )
                (layout.findViewById(R.id.drawer_my_truck_name) as TextView).text =
                    myTruck.displayName
                (layout.findViewById(R.id.drawer_my_truck_car_type) as TextView).text =
                    CarTypeUtil.getCarTypeName(activity, myTruck.carType)
                val myQuameRio =
                    layout.findViewById<ImageView>(R.id.drawer_my_truck_image)
                // List images pass isCurrentSetVehicle as false, so failed downloads show a grey
                // box rather than the error image.
                loadMyQuameRio(myTruck, myQuameRio)

                val dangerousGoodsView = layout.findViewById<View>(R.id.drawer_my_truck_dangerous_goods_Text)
                dangerousGoodsView.visibility = if (myTruck.carryingDangerousGoods) View.VISIBLE else View.GONE

                myTruckList?.addView(layout)
                // Selecting a row stores it as the current truck, refreshes the header and folds
                // the list back into the normal menu. Then it passes the vehicle to the map and
                // route logic. With no MapFragmentHelper found, it returns after the UI update and
                // skips the map, route and routeActionHandler steps.
                layout.setOnClickListener(View.OnClickListener {
                    activity.dataManager.truck = myTruck
                    setSelectedVehicleData(activity.dataManager.truck)
                    //切り替え時に、開閉する
                    drawerVehicleMenu?.visibility = View.GONE
                    drawerNormalMenu?.visibility = View.VISIBLE
                    disclosureDrawerHeader?.setImageResource(R.drawable.ic_down_arrow)
                    val mapFragmentHelper =
                        MapFragmentHelper.find(activity) ?: return@OnClickListener
                    mapFragmentHelper.updateVehicleParam()
                    val routeHelper = MapRouteHelper.find(activity)
                    if (routeHelper != null) {
                        // A running follow-road navigation is stopped and restarted with the new
                        // truck; any other navigation is left alone here.
                        if (routeHelper.isDuringFollowRoadNavigation()) {
                            routeHelper.stopFollowRoadNavigation()
                            routeHelper.startFollowRoadNavigation(myTruck)
                        }
                    }
                    activity.routeActionHandler.onUpdateSelectedVehicle()
                })
            }
            // 車種セットする
            setSelectedVehicleData(activity.dataManager.truck)
        }
        // The header arrow and name colour are re-enabled only when a route helper exists, no
        // navigation is running and the top screen is showing. Otherwise they stay as last set,
        // which after any close is the disabled look.
        val routeHelper = MapRouteHelper.find(activity)
        if (routeHelper != null && !routeHelper.isDuringNavigation() && activity.actionHandler.isTopShowing()) {
            showEnableVehicleManageHeader()
        }
    }

    /**
     * INVISIBLE keeps the arrow's space in the layout, so the header does not shift. This runs on
     * each close.
     */
    private fun showDisableVehicleManageHeader() {
        disclosureDrawerHeader?.visibility = View.INVISIBLE
        if (myTruckName != null) {
            myTruckName!!.setTextColor(
                activity
                    .applicationContext.resources
                    .getColor(
                        R.color.secondary_text_light
                    )
            )
        }
    }

    /**
     * The arrow is reset to the down direction before it is shown.
     */
    private fun showEnableVehicleManageHeader() {
        disclosureDrawerHeader?.setImageResource(R.drawable.ic_down_arrow)
        disclosureDrawerHeader?.visibility = View.VISIBLE
        if (myTruckName != null) {
            myTruckName!!.setTextColor(
                activity
                    .applicationContext.resources
                    .getColor(
                        R.color.primary_text_light
                    )
            )
        }
    }

    /**
     * Maps the two supported products to launch schemes; any other product returns without doing
     * anything. An installed handler is launched directly. Otherwise the store intent from
     * IntentHelper is started with UTM_SOURCE and UTM_NAME as campaign params.
     */
    private fun startOtherApp(product: Product) {
        val launchSchemeUrl: String
        launchSchemeUrl = if (product == Product.DRIVE_SUPPORTER) {
            DRIVE_SCHEME
        } else if (product == Product.CAR_SYSAZO) {
            CNSP_SCHEME
        } else {
            return
        }
        val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(launchSchemeUrl))
        if (launchIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(launchIntent)
        } else {
            val intent =
                IntentHelper.marketIntentWithReferrer(
                    product, IntentHelper.CampaignParams(
                        UTM_SOURCE,
                        UTM_NAME,
                        UTM_NAME
                    )
                )
            activity.startActivity(intent)
        }
    }

    /**
     * Shared handler for every view registered with this; the row is chosen by view id. A
     * registered view whose id is not listed falls into the else branch and opens the member page.
     * Most branches end by closing the drawer.
     */
    override fun onClick(v: View) {
        val routeHelper = MapRouteHelper.find(activity)
        // The offline check runs first. For the four ids in offlineAvailableFunctions, the &&
        // short-circuits and showOfflineErrorIfNeeded is not called. Every other id returns before
        // any action when that call returns true.
        if (!offlineAvailableFunctions.contains(v.id) && OfflineUtils.showOfflineErrorIfNeeded(activity)) {
            // オフライン時は一部機能しか表示しない
            return
        }
        when (v.id) {
            R.id.drawer_item_banner -> {
                onClickPremiumPlusIntroduction(PremiumPlusIntroductionUrlBuilder.From.SIDE_MENU)
                TruckAnalytics.SideMenuAnalytics.logPremiumPlusBanner()
                close()
            }

            R.id.drawer_item_break_spot_map -> {
                activity.actionHandler.showBreakSpotMap()
                TruckAnalytics.SideMenuAnalytics.logBreakSpotMap()
                close()
            }

            R.id.drawer_item_disaster_prevention_note_book -> {
                //防災メモ帳
                activity.optionActionHandler.showDisasterPreventionNoteBook()
                TruckAnalytics.SideMenuAnalytics.logDisasterPreventionNoteBook()
                close()
            }

            R.id.drawer_item_edit_registered_vehicle -> {
                activity.vehicleManageActionHandler.showVehicleList()
                TruckAnalytics.SideMenuAnalytics.logCarSetting(true)
                close()
            }

            R.id.drawer_item_free_to_member -> {
                onClickAccountInfo(AccountManageUrlBuilder.From.SIDE_MENU_REGISTRATION.name)
                TruckAnalytics.SideMenuAnalytics.logRegistration()
                close()
            }

            R.id.drawer_item_friends_manage -> {
                // Once the else branch has set the flag to false, later taps by a paid member go
                // straight to the friends screen; a non-paid member gets the tutorial on every
                // tap.
                if (!FriendsManagePrefs.isFriendsManageFirstShown(activity) && MemberUtils.isPaidMember(activity)
                ) {
                    // 初回表示済みかつ有料会員
                    activity.truckConnectActionHandler.showFriendsManageFragment(false)
                    TruckAnalytics.SideMenuAnalytics.logFriendList(false)
                } else {
                    // 友だち追加・管理初回時もしくは有料会員以外
                    activity.truckConnectActionHandler.showTruckConnectTutorialWebViewFragment(
                        activity,
                        FromSent.DRAWER_FRIENDS,
                        FunctionType.FRIENDS
                    )
                    FriendsManagePrefs.setFriendsManageFirstShown(activity, false)
                    TruckAnalytics.SideMenuAnalytics.logFriendList(true)
                }
                close()
            }

            // Pro members are blocked with a toast during navigation or when the top screen is not
            // showing. With a null truck list, vehicle registration opens only after a completed
            // full sync and while no update is running. Otherwise the tap switches between the
            // vehicle list and the normal menu and flips the arrow. Non-Pro members go to the
            // member page.
            R.id.drawer_item_header -> {
                if (MemberUtils.isTruckPro(activity)) {
                    if (routeHelper != null && routeHelper.isDuringNavigation()) {
                        TruckToast.show(
                            activity,
                            R.string.disable_vehicle_manage_during_navigation,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    } else if (!activity.actionHandler.isTopShowing()) {
                        TruckToast.show(
                            activity,
                            R.string.disable_vehicle_manage_not_top_screen,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    } else {
                        // Only a null truck list takes the registration path; an empty list goes
                        // to the menu switch below.
                        if (UserDataDBAccessor.getInstance(activity).trucks == null) {
                            // False means no all-sync-complete broadcast has arrived since this
                            // object was built, and the user is then told the sync failed.
                            if (isCompletedAllSyncUserData) {
                                if (UserDataUpdater.getInstance(activity).isRunning) {
                                    TruckToast.show(
                                        activity,
                                        R.string.user_data_during_synchronization,
                                        TruckToast.Duration.LENGTH_SHORT
                                    )
                                } else {
                                    activity.vehicleManageActionHandler
                                        .showVehicleSettingRegister(
                                            VehicleSettingRegisterMode.NEW,
                                            false
                                        )
                                    close()
                                }
                            } else {
                                TruckToast.show(
                                    activity,
                                    R.string.user_data_failed_synchronization,
                                    TruckToast.Duration.LENGTH_SHORT
                                )
                            }
                        } else if (drawerNormalMenu != null && drawerNormalMenu?.visibility == View.VISIBLE) {
                            // 車種切り替えメニューを開く
                            drawerVehicleMenu?.visibility = View.VISIBLE
                            drawerNormalMenu?.visibility = View.GONE
                            disclosureDrawerHeader?.setImageResource(R.drawable.ic_up_arrow)
                        } else {
                            drawerVehicleMenu?.visibility = View.GONE
                            drawerNormalMenu?.visibility = View.VISIBLE
                            disclosureDrawerHeader?.setImageResource(R.drawable.ic_down_arrow)
                        }
                    }
                    // Logged for every Pro tap, including the ones blocked by a toast.
                    TruckAnalytics.SideMenuAnalytics.logItemHeader()
                } else {
                    activity.optionActionHandler.showMemberPage(
                        AccountManageUrlBuilder.From.SIDE_MENU_HEADER_FOR_FREE.name
                    )
                    close()
                    TruckAnalytics.SideMenuAnalytics.logItemHeaderForFree()
                }
            }

            R.id.drawer_item_livecamera -> {
                activity.trafficActionHandler.showLiveCameraTop(false)
                TruckAnalytics.SideMenuAnalytics.logLiveCamera()
                close()
            }

            // The label flag is cleared before the branch, so it happens on every tap whichever
            // screen opens next.
            R.id.drawer_item_log_manage -> {
                AppVersionChecker.setDrawerShareLogNewLabel(activity, false)
                shareLogNewLabel?.visibility = View.GONE
                // The same first-shown pattern as friends management, but gated on TruckPro
                // instead of paid membership.
                if (!FriendsManagePrefs.isShareLogFirstShown(activity) && MemberUtils.isTruckPro(activity)) {
                    activity.truckLogActionHandler.showLogManageList()
                } else {
                    activity.truckConnectActionHandler.showTruckConnectTutorialWebViewFragment(
                        activity,
                        FromSent.DRAWER_LOG_LIST,
                        FunctionType.SHARE_LOG
                    )
                    FriendsManagePrefs.setShareLogFirstShown(activity, false)
                }
                TruckAnalytics.SideMenuAnalytics.logLogManage()
                close()
            }

            R.id.drawer_item_member -> {
                onClickAccountInfo(AccountManageUrlBuilder.From.SIDE_MENU_ACCOUNT_MANAGE.name)
                TruckAnalytics.SideMenuAnalytics.logAccountInfo()
                close()
            }

            R.id.drawer_item_menu_about_map_opinion -> {
                activity.optionActionHandler.showAboutMapOpinionSelectLocation()
                TruckAnalytics.SideMenuAnalytics.logRoadRegulationOpinion()
                close()
            }

            R.id.drawer_item_menu_help -> {
                activity.optionActionHandler.showHelpTop()
                TruckAnalytics.SideMenuAnalytics.logHelp()
                close()
            }

            // Clears the stored badge flag so refreshMemberItem keeps the label hidden on later
            // openings.
            R.id.drawer_item_menu_help_opinion -> {
                activity.optionActionHandler.showHelpOpinion()
                StartupWebManager.setOpinionNewBadgeVisible(activity, false)
                opinionNewLabel?.visibility = View.GONE
                TruckAnalytics.SideMenuAnalytics.logOpinion()
                close()
            }

            R.id.drawer_item_menu_help_opinion_all -> {
                activity.optionActionHandler.showHelpOpinionAll()
                TruckAnalytics.SideMenuAnalytics.logOpinionAll()
                close()
            }

            R.id.drawer_item_menu_introduction_function -> {
                activity.optionActionHandler.showIntroductionFunction()
                AppVersionChecker.setDrawerIntroductionNewLabel(activity, false)
                introductionFuncNewLabel?.visibility = View.GONE
                TruckAnalytics.SideMenuAnalytics.logIntroductionFunction()
                close()
            }

            // Logs the free-user event first; onClickIntroductionFunction then opens the page and
            // clears the new label, like the member branch above.
            R.id.drawer_item_menu_introduction_function_for_free -> {
                TruckAnalytics.SideMenuAnalytics.logIntroductionFunctionForFree()
                onClickIntroductionFunction()
                close()
            }

            R.id.drawer_item_menu_my_page -> {
                val truck = activity.dataManager.truck
                // With no selected truck, 0 is passed as the car id.
                val builder = MyPageUrlBuilder(activity, truck?.userCarId ?: 0)
                activity.actionHandler.showWebViewAddReloadButton(activity, builder.buildUrl())
                close()
            }

            R.id.drawer_item_menu_route_opinion -> {
                // The route check is repeated at tap time, because the route may have been closed
                // since the drawer was refreshed.
                if (routeHelper != null && routeHelper.isShowingRoute()) {
                    routeHelper.showRouteReportPage()
                } else {
                    TruckToast.show(
                        activity,
                        activity.getString(R.string.route_opinion_error_message),
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
                TruckAnalytics.SideMenuAnalytics.logRouteOpinion()
                close()
            }

            R.id.drawer_item_menu_up_sell_cnsp -> {
                startOtherApp(Product.CAR_SYSAZO)
                close()
            }

            R.id.drawer_item_menu_up_sell_drive -> {
                startOtherApp(Product.DRIVE_SUPPORTER)
                close()
            }

            R.id.drawer_item_menu_up_sell_fleet -> {
                // Opens FLEET_URL directly with ACTION_VIEW; unlike the other up-sells, there is
                // no app or store lookup.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(FLEET_URL))
                activity.startActivity(intent)
                close()
            }

            R.id.drawer_item_offline_data_manage -> {
                // ProPlus members go to offline data management; everyone else gets the upgrade
                // dialog.
                if (MemberUtils.isTruckProPlus(activity)) {
                    activity.truckOfflineDataActionHandler.goOfflineDataManagement(false, "sideMenu")
                } else {
                    activity.actionHandler.showPremiumPlusInductionDialog(PremiumPlusInductionType.OFFLINE)
                }
                TruckAnalytics.SideMenuAnalytics.logOfflineDataDownload(activity)
                close()
            }

            R.id.drawer_item_regulation -> {
                activity.trafficActionHandler.showRegulationTop(false)
                TruckAnalytics.SideMenuAnalytics.logRegulationInfo()
                close()
            }

            R.id.drawer_item_settings -> {
                activity.settingActionHandler.showSettingTop()
                TruckAnalytics.SideMenuAnalytics.logSetting()
                close()
            }

            R.id.drawer_item_share_current_location -> {
                // The same first-shown pattern as friends management: once the tutorial has set
                // the flag to false, paid members go straight to location sharing.
                if (!FriendsManagePrefs.isShareLocationFirstShown(activity) && MemberUtils.isPaidMember(activity)) {
                    activity.truckConnectActionHandler.showShareLocationTop(false)
                    TruckAnalytics.SideMenuAnalytics.logShareLocation(false)
                } else {
                    activity.truckConnectActionHandler.showTruckConnectTutorialWebViewFragment(
                        activity,
                        FromSent.DRAWER_SHARE_LOCATION,
                        FunctionType.SHARE_LOCATION
                    )
                    FriendsManagePrefs.setShareLocationFirstShown(activity, false)
                    TruckAnalytics.SideMenuAnalytics.logShareLocation(true)
                }
                close()
            }

            R.id.drawer_item_share_spot -> {
                // Non-Pro members get the tutorial on every tap, and no first-shown flag is
                // involved.
                if (!MemberUtils.isTruckPro(activity)) {
                    activity.truckConnectActionHandler.showTruckConnectTutorialWebViewFragment(
                        activity,
                        FromSent.DRAWER_SPOT_SHARE,
                        FunctionType.SHARED_SPOT
                    )
                } else {
                    activity.truckConnectActionHandler.showSpotShareTop()
                }
                TruckAnalytics.SideMenuAnalytics.logShareSpot()
                close()
            }

            R.id.drawer_item_traffic_accident_spot_map -> {
                AppVersionChecker.setDrawerTrafficAccidentNewLabel(activity, false)
                trafficAccidentSpotMapNewLabel?.visibility = View.GONE
                activity.actionHandler.showTrafficAccidentSpotMap()
                TruckAnalytics.SideMenuAnalytics.logTrafficAccidentMapSpot()
                close()
            }

            R.id.drawer_item_traffic_fullmap -> {
                // Only Pro members open the full traffic map; others get the introduction dialog
                // and no map view is logged.
                if (MemberUtils.isTruckPro(activity)) {
                    activity.trafficActionHandler.showTrafficFullMap(false)
                    TruckAnalytics.TrafficMapAnalytics.logMapPv("sideMenu")
                } else {
                    activity.actionHandler.showIntroductionDialog(InductionType.FULL_MAP, null)
                }
                TruckAnalytics.SideMenuAnalytics.logTrafficMap()
                close()
            }

            R.id.drawer_item_truck_log -> {
                if (MemberUtils.isTruckPro(activity)) {
                    activity.truckLogActionHandler.showTruckLog()
                } else {
                    // The "from" entry tells the introduction dialog that the truck log was
                    // requested from the side menu.
                    val params = HashMap<String, String>()
                    params["from"] = "sideMenu"
                    activity.actionHandler.showIntroductionDialog(InductionType.TRUCK_LOG, params)
                }
                TruckAnalytics.SideMenuAnalytics.logTruckLog()
                close()
            }

            else -> {
                activity.optionActionHandler.showMemberPage(
                    AccountManageUrlBuilder.From.SIDE_MENU_UNDEFINED.name
                )
                close()
            }
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Must be called when the activity is destroyed to unregister the receiver registered in init;
     * later calls do nothing.
     */
    fun onDestroy() {
        val receiver = userDataAllSyncCompleteEventReceiver
        if (receiver != null) {
            activity.unregisterReceiver(receiver)
            userDataAllSyncCompleteEventReceiver = null
        }
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return drawerToggle.onOptionsItemSelected(item)
    }

    fun onPostCreate(bundle: Bundle?) {
        // syncState makes the toolbar toggle icon match the drawer's restored open or closed
        // state.
        drawerToggle.syncState()
    }

    fun onSaveInstanceState(bundle: Bundle?) {
        AnyBundleSink.accept(this, bundle)
    }

    fun open() {
        drawerLayout.openDrawer(Gravity.START)
    }

    fun toggle() {
        // Uses mIsOpened, so a call while the drawer is still sliding open calls open again
        // instead of closing.
        if (drawerToggle.mIsOpened) {
            close()
        } else {
            open()
        }
    }

    fun unlock() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * A null or empty stored name falls back to the default name string. Before myPageItem is
     * assigned, nothing is shown.
     */
    fun updateDisplayUserName() {
        val userName = FriendsManagePrefs.getFriendManageDisplayName(activity)
        val userNameView =
            myPageItem?.findViewById<TextView>(R.id.drawer_item_my_page_user_name)
        if (TextUtils.isEmpty(userName)) {
            userNameView?.text = activity.getString(R.string.drawer_my_page_default_user_name)
            return
        }
        userNameView?.text = userName
    }

    fun updateOpinionAllVisible() {
        // Runs at setup and on every opening, so a remote-config change shows up the next time the
        // drawer opens.
        if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.VISIBILITY_DRAWER_HELP_OPINION_ALL)) {
            opinionAllItem?.visibility = View.VISIBLE
        } else {
            opinionAllItem?.visibility = View.GONE
        }
    }

    fun updateShareLocationLabel() {
        // Drawable slots are left, top, right and bottom, and 0 means none. The sharing image sits
        // on the right only while sharing is active, and the left icon stays in both cases.
        if (SharingLocationPrefs.isSharingActive(activity)) {
            shareCurrentLocation?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.drawer_ic_share_current_location,
                0,
                R.drawable.share_location_sharing_image,
                0
            )
        } else {
            shareCurrentLocation?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.drawer_ic_share_current_location,
                0,
                0,
                0
            )
        }
    }

    /**
     * These hooks have empty bodies, so calling them has no effect.
     */
    fun onCreate(bundle: Bundle?) {}

    fun onPause() {}

    fun onResume() {}

    fun onStart() {}

    fun onStop() {}

    fun updateItems() {}

    companion object {
        /**
         * The launch schemes that startOtherApp checks with resolveActivity before falling back to
         * the store.
         */
        private const val CNSP_SCHEME = "carnav://"
        private const val DRIVE_SCHEME = "drivesupporter://"
        /**
         * Opened by the fleet up-sell row without any handler check.
         */
        private const val FLEET_URL = "http://fleet.example?from=truck"
        /**
         * UTM_NAME fills two of the three CampaignParams slots in both store-intent builders.
         */
        private const val UTM_NAME = "drawer"
        private const val UTM_SOURCE = "truck_upsell"

        /**
         * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the drawable's
         * bounds as set, so the bounds are fixed here to a square whose side is the given
         * dimension in pixels.
         */
        private fun setDrawableLeft(resources: Resources, textView: TextView, drawableId: Int, sizeId: Int) {
            val size = resources.getDimensionPixelSize(sizeId)
            val drawable = resources.getDrawable(drawableId)
            drawable.setBounds(0, 0, size, size)
            textView.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * The two string ids are the accessibility descriptions the toggle uses for the opened and
     * closed states.
     */
    private inner class DrawerToggle(activity: Activity, layout: DrawerLayout) :
        ActionBarDrawerToggle(
            activity,
            layout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ) {

        /**
         * Starts false, and changes only when the drawer has fully opened or closed, not during a
         * slide.
         */
        var mIsOpened = false

        /**
         * Each close returns to the normal menu and the disabled header look, so the next opening
         * starts from there.
         */
        override fun onDrawerClosed(drawerView: View) {
            mIsOpened = false
            drawerVehicleMenu?.visibility = View.GONE
            drawerNormalMenu?.visibility = View.VISIBLE
            showDisableVehicleManageHeader()
        }

        /**
         * Each full opening re-reads membership, route state, stored trucks and prefs.
         * refreshFreeItem and refreshMemberItem run before setupVehicleMenuItem, which may then
         * re-enable the header.
         */
        override fun onDrawerOpened(drawerView: View) {
            mIsOpened = true
            refreshFreeItem()
            refreshMemberItem()
            setupVehicleMenuItem()
            // Clears the stored flag for the drawer's new icon once the drawer has been opened.
            AppVersionChecker.setDrawerShowNewIcon(this@MapActivityDrawer.activity, false)
            val toolbar = ToolbarHelper.findToolbar(this@MapActivityDrawer.activity)
            if (toolbar != null) {
                // The navigation icon depends on whether the content page back stack is empty at
                // the moment the drawer opens.
                ToolbarHelper.updateNavigationIcon(
                    this@MapActivityDrawer.activity,
                    toolbar,
                    this@MapActivityDrawer.activity.contentsPageController.isBackStackEmpty
                )
            }
            updateShareLocationLabel()
            updateOpinionAllVisible()
            updateDisplayUserName()
        }
    }

    /**
     * 車種未登録時のヘッダー画像のパターン
     */
    private enum class VehicleRegisterInductionType(
        var mImageResId: Int,
        var mScreenPatternParam: String,
        var mType: String
    ) {
        /**
         * mType is the remote-config value that getVehicleRegisterInductionType compares against,
         * and mImageResId is the header image shown to non-Pro users with no trucks.
         */
        A(R.drawable.drawer_vehicle_image_free, "0", "A"),
        B(R.drawable.drawer_vehicle_image_free_b, "1", "B")
    }
}
