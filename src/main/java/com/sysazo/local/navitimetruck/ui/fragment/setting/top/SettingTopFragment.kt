/*
 * Shows a tabbed settings screen whose three pages (navigation, map, application) sit in a
 * ViewPager linked to a SmoothIndicatorTabHost. onViewCreated hides the toolbar, tabs and body
 * behind a loading text and starts LayoutLoader, whose deliverResult builds the pages, wires pager
 * and tabs, restores the saved page index and can jump to a requested item. Pages open dialogs
 * through the showDialog overloads, which remember the dialog and a single callback;
 * onClickDialogFragment forwards the click to that callback and then clears both. On resume it may
 * ask once whether to enable log posting, recording the answer in shared preferences.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.loader.content.AsyncTaskLoader
import androidx.viewpager.widget.ViewPager
import com.sysazo.application.NaviApplication
import com.sysazo.consts.app.InductionType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog.SettingDeleteConfirmHasCheckDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.ISettingPage
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.SettingApplicationPage
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.SettingMapPage
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.SettingNavigationPage
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.SharedPrefsUtils
import logging.AppLog

/**
 * タブ形式の設定画面です。
 */
class SettingTopFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(initialDisplayItem: SettingItems? = null, withBalloon: Boolean = false): SettingTopFragment {
            return SettingTopFragment().apply {
                arguments = Bundle().apply {
                    initialDisplayItem?.let {
                        putSerializable(BUNDLE_KEY_INITIAL_DISPLAY_ITEM, it)
                        putBoolean(BUNDLE_KEY_INITIAL_DISPLAY_ITEM_WITH_BALLOON,
                            withBalloon)
                    }
                }
            }
        }

        private const val BUNDLE_KEY_INITIAL_DISPLAY_ITEM = "bundle_key_initial_display_item"
        private const val BUNDLE_KEY_INITIAL_DISPLAY_ITEM_WITH_BALLOON =
            "bundle_key_initial_display_item_with_balloon"
        /**
         * Carries currentPageIndex across fragment recreation via onSaveInstanceState and
         * onCreate.
         */
        private const val KEY_SAVED_CURRENT_PAGE_INDEX = "key_saved_current_page_index"

        const val TAG = "SettingTopFragment"
        const val JAPANESE_TAG = "設定画面"

        // ダイアログ識別用
        const val REQUEST_CODE_CONFIRM_POST_LOGGING = 1400
        const val REQUEST_CODE_GPS_SEQ_SETTING = 1500
        /**
         * Boolean in the "app_info" preferences; once true, onResume no longer offers the
         * log-posting dialog.
         */
        private const val PREF_KEY_RECOMMENDED_POST_LOGGING = "pref_key_recommended_post_logging"

        /**
         * Public so pages can pass them as requestCode to showDialog; within this class only
         * REQUEST_CODE_CONFIRM_POST_LOGGING is compared directly.
         */
        const val DIALOG_DELETE_SWEPT = 2300
        const val DIALOG_EXPRESS_MAX_SPEED = 3700
        const val DIALOG_FONT_SIZE_SELECT = 2200
        const val DIALOG_MAP_COLOR_SELECT = 2100
        const val DIALOG_MAP_CUSTOM_PALETTE = 2500
        const val DIALOG_MAP_STREET_VIEW = 2400
        const val DIALOG_MAP_VICS_CONGESTION_JAM_TYPE = 2701
        const val DIALOG_MAP_VICS_CONGESTION_ROAD_TYPE = 2700
        const val DIALOG_MAP_VICS_REGULATION_DIRECTION = 2600
        const val DIALOG_NAVIGATION_TILT_MODE = 3550
        const val DIALOG_ORDINARY_MAX_SPEED = 3600
        const val DIALOG_RC_BACKGROUND_TIMER = 3200
        const val DIALOG_RC_SC_FERRY = 3100
        const val DIALOG_RC_ZONE30_RESTRICTION = 3300
        const val DIALOG_REALTIME_REROUTE_MODE = 3400
        const val DIALOG_REALTIME_REROUTE_TIME = 3500
        const val DIALOG_SETTING_ARRIVAL_TIME_DISPLAY_MODE = 3900
        const val DIALOG_SKIP_PASSED_NEARBY_VIA = 3800
        const val REQUEST_CODE_DEBUG_URL_SETTING = 1600
        const val REQUEST_CODE_DELETE_FREE_WORD = 1200
        const val REQUEST_CODE_DELETE_LIVE_CAMERA = 1300

        const val REQUEST_CODE_DELETE_ROAD_HISTORY = 1100
        const val REQUEST_CODE_DELETE_OFFLINE_DATA = 1800
        /** ｢マイスポットに位置情報を保存」 */
        const val REQUEST_CODE_SETTING_MY_SPOT_SAVE_LOCATION = 1700
    }

    /**
     * Starts at 0, is restored in onCreate, updated by the page-change listener and onRemoveView,
     * and applied to the pager once loading finishes.
     */
    var currentPageIndex: Int = 0
    private var initialDisplayItem: SettingItems? = null
    private var needsInitialDisplayItemBalloon: Boolean = false

    override fun getScreenName() = TAG

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage() = AppUtils.isFeatureDisabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves the field null if the stored value is missing or not a
            // SettingItems.
            initialDisplayItem = it.getSerializable(BUNDLE_KEY_INITIAL_DISPLAY_ITEM) as? SettingItems
            needsInitialDisplayItemBalloon = it.getBoolean(BUNDLE_KEY_INITIAL_DISPLAY_ITEM_WITH_BALLOON)
        }
        savedInstanceState?.let {
            // getInt yields 0 when the key is absent, so the first tab is the fallback.
            currentPageIndex = it.getInt(KEY_SAVED_CURRENT_PAGE_INDEX)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // pages stays null until LayoutLoader delivers, so a rotation during loading is ignored
        // here.
        val targetPage = pages?.get(pager.currentItem) ?: return
        if(targetPage is SettingPageRotateCallback){
            // Passes true only for portrait; landscape and undefined orientations both pass false.
            targetPage.onRotated(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.setting_top_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(R.string.setting_top_title)
        tabHost = view.findViewById<View>(android.R.id.tabhost) as SmoothIndicatorTabHost
        body = view.findViewById(R.id.setting_top_body)
        loadingText = view.findViewById(R.id.setting_top_loading_text)
        pager = view.findViewById<View>(R.id.pager) as ViewPager
        toolbarHelper?.toolbar?.visibility = View.GONE
        tabHost.visibility = View.GONE
        body.visibility = View.GONE
        // The loading text remains until deliverResult swaps these visibilities back.
        loadingText.visibility = View.VISIBLE
        if (context != null) {
            // forceLoad starts loadInBackground without a LoaderManager; the result arrives
            // through deliverResult.
            LayoutLoader(context!!).forceLoad()
        }
    }

    override fun onResume() {
        super.onResume()

        val appContext: Context = context ?: return
        // 推奨ログ送信dialog.
        val sharedPref = SharedPrefsUtils.getBoolean(appContext,
            "app_info",
            PREF_KEY_RECOMMENDED_POST_LOGGING, false)
        // Either button on the dialog sets the preference, so the prompt reappears on each resume
        // until it is answered or logging is enabled elsewhere.
        if (!sharedPref && !NaviSetting.getInstance(appContext).isPostLoggingEnabled) {
            this.showDialog(REQUEST_CODE_CONFIRM_POST_LOGGING,
                R.string.setting_post_logging_confirm_dialog_title,
                R.string.setting_post_logging_confirm_dialog_message,
                R.string.setting_post_logging_confirm_dialog_positive_button,
                R.string.setting_post_logging_confirm_dialog_negative_button,
                null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pages not implementing ISettingPage are skipped by the safe cast.
        val page: ISettingPage? = pages?.get(pager.currentItem) as? ISettingPage
        page?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SAVED_CURRENT_PAGE_INDEX, currentPageIndex)
        AnyBundleSink.accept(this, outState)
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, what: Int, which: Int) {
        AppLog.log("onClickDialogFragment: $what,$which")
        super.onClickDialogFragment(dialog, what, which)
        // Positive enables logging, marks the prompt as answered and reopens settings at the
        // PostLogging item, but only when the application is a NaviApplication; otherwise nothing
        // is recorded and the prompt returns on the next resume. Negative only marks it answered.
        if (what == REQUEST_CODE_CONFIRM_POST_LOGGING) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val application = activity?.application as? NaviApplication
                if (application != null) {
                    application.naviSettingsController?.setPostLoggingEnable(true)
                    SharedPrefsUtils.putBoolean(
                        context,
                        "app_info",
                        PREF_KEY_RECOMMENDED_POST_LOGGING,
                        true
                    )
                    mapActivity?.settingActionHandler?.showSettingWithItem(SettingItems.PostLogging, false)
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                SharedPrefsUtils.putBoolean(
                    context,
                    "app_info",
                    PREF_KEY_RECOMMENDED_POST_LOGGING,
                    true)
            }
        }
        // ダイアログでの処理の終了をコールバックに伝える
        callback?.onClickDialogFragment(dialog, what, which)
        // Both are cleared after every click, so a callback fires at most once and each new dialog
        // must register its own.
        callback = null
        showDialog = null
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Saving the position here lets a recreated view reopen on the same tab.
        currentPageIndex = pager.currentItem
        // 表示中のダイアログを閉じる
        showDialog?.let {
            it.dismiss()
            showDialog = null
        }
    }

    private lateinit var pager: ViewPager
    private lateinit var tabHost: SmoothIndicatorTabHost
    private lateinit var body: View
    private lateinit var loadingText: TextView
    /**
     * Built once in deliverResult and reused afterwards; null means loading has not finished.
     */
    private var pages: ArrayList<Page>? = null
    private var toolbarHelper: ToolbarHelper? = null

    /**
     * Only one callback is held; opening another dialog before the first is clicked replaces it.
     */
    private var callback: SettingPageDialogCallback? = null
    private var showDialog: BaseDialogFragment? = null

    // 現在のページの項目を更新する
    fun refreshCurrentPage() {
        // Does nothing before the pages exist.
        pages?.get(pager.currentItem)?.refreshItems()
    }

    /**
     * ダイアログ表示対応(コールバックする)
     */
    fun showDialog(dialog: BaseDialogFragment?, requestCode: Int, callback: SettingPageDialogCallback?) {
        // Stored before showing so a click on the new dialog reaches this callback in
        // onClickDialogFragment.
        this.callback = callback
        showDialog = dialog
        showDialogFragment(dialog, requestCode)
    }

    fun showHasCheckDialog(requestCode: Int,
                           @StringRes title: Int,
                           @StringRes message: Int,
                           @StringRes checkText: Int,
                           isChecked: Boolean,
                           callback: SettingPageDialogCallback) {
        // The dialog's result comes back through callback via onClickDialogFragment like the other
        // dialogs.
        showDialog(
            SettingDeleteConfirmHasCheckDialogFragment.newInstance(title, message, checkText, isChecked),
            requestCode,
            callback)
    }

    /**
     * 機能紹介画面を表示します
     */
    fun showIntroductionPage(inductionType: InductionType) {
        mapActivity?.actionHandler?.showIntroductionDialog(inductionType, null)
    }

    fun showListDialog(
        @StringRes titleResId: Int,
        items: ArrayList<String>,
        selectedPosition: Int,
        requestCode: Int,
        callback: SettingPageDialogCallback
    ) {
        // selectedPosition marks the pre-selected row among items; the chosen index arrives as
        // which in the callback.
        val builder = ListDialogFragment.SingleChoiceBuilder(items, selectedPosition, true)
        builder.setTitleResId(titleResId)
        showDialog(builder.create(), requestCode, callback)
    }

    fun showDialog(
        requestCode: Int,
        title: Int,
        message: Int,
        positive: Int,
        negative: Int,
        callback: SettingPageDialogCallback?
    ) {
        val builder: DialogFragmentBuilder = AlertDialogFragment.createBuilder()
        // Without a context nothing is shown and the callback is not stored.
        val res = context ?: return
        val resources = res.resources
        builder.setTitle(resources.getString(title))
        builder.setMessage(resources.getString(message))
        builder.setPositive(resources.getString(positive))
        builder.setNegative(resources.getString(negative))
        showDialog(builder.create(), requestCode, callback)
    }

    interface SettingPageDialogCallback {
        fun onClickDialogFragment(dialog: BaseDialogFragment?, what: Int, which: Int)
    }

    interface SettingPageRotateCallback{
        /**
         * isPortrate is true only for portrait orientation, as computed in onConfigurationChanged.
         */
        fun onRotated(isPortrate: Boolean)
    }

    inner class LayoutLoader(context: Context) : AsyncTaskLoader<Boolean>(context) {
        /**
         * No layout work happens here: it waits 400 ms only when the feature is disabled and
         * always returns true, a value deliverResult never reads.
         */
        override fun loadInBackground(): Boolean? {
            try {
                if(AppUtils.isFeatureDisabled()) {
                    Thread.sleep(400)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return true
        }

        override fun deliverResult(data: Boolean?) {
            super.deliverResult(data)
            // Stops before touching views if the fragment has been detached from its activity.
            if (isDetached()) return
            // Pages are created once; if the loader runs again for a new view, the existing page
            // objects are reused. List order defines tab and pager index: navigation 0, map 1,
            // application 2.
            if (pages == null) {
                pages = ArrayList(3)
                pages?.apply {
                    add(SettingNavigationPage(this@SettingTopFragment))
                    add(SettingMapPage(this@SettingTopFragment))
                    add(SettingApplicationPage(this@SettingTopFragment))
                }
            }

            pages?.let { pages ->
                pager.offscreenPageLimit = pages.size
                pager.adapter = PageAdapter(activity, pages)
                tabHost.setViewPager(pager)
                for (i in pages.indices) {
                    val page = pages[i]
                    // Tab tags are the indices as strings, e.g. "0", "1" and "2" for the three
                    // pages.
                    tabHost.addTab(i.toString(), page.title)
                }
                // Keeps currentPageIndex in step with swipes and tab taps so onSaveInstanceState
                // stores the visible tab.
                pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        currentPageIndex = position
                    }
                    override fun onPageScrollStateChanged(state: Int) {}
                })

                // Applies the restored or remembered index before the content becomes visible.
                pager.currentItem = currentPageIndex
                tabHost.visibility = View.VISIBLE
                body.visibility = View.VISIBLE
                loadingText.visibility = View.GONE
                toolbarHelper?.toolbar?.visibility = View.VISIBLE
                initialDisplayItem?.let { initialItem ->
                    pager.post {
                        pager.currentItem = initialItem.pageType!!.ordinal
                        (pages[pager.currentItem] as? ISettingPage)?.scrollTo(initialItem,
                            needsInitialDisplayItemBalloon)
                    }
                }
            }
        }
    }
}
