/*
 * Shows the user's saved logs and read (shared) logs as two tab pages and keeps a counter in each
 * tab and the state of the add button in step with the latest list fetch. ShareLogManager is
 * created in onAttach, the bindings in onCreateView, and the pages, adapter and tabs in
 * onViewCreated, which then starts the first load. The load callback splits the fetched info
 * between the two pages by type and refreshes the counters. onPause cancels any request in flight,
 * and onResume reloads if a cancel was reported. Pages report item taps and retries back through
 * OnSelectItemListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.FragmentLayoutUtils
import app.databinding.ShareLogListTabItemBinding
import app.databinding.ShareLogManageListBinding

/**
 * ログ管理一覧画面
 */
class ShareLogManageListFragment : BaseFragment(), ViewPager.OnPageChangeListener, View.OnClickListener, ShareLogManageListPage.OnSelectItemListener {

    /**
     * Assigned in onCreateView; reading it before that throws.
     */
    private lateinit var binding: ShareLogManageListBinding
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Inflated on its own and placed in a tab as its custom view by setupTabItem, so the counter
     * text can be updated later.
     */
    private lateinit var customLogTabBinding: ShareLogListTabItemBinding
    private lateinit var readLogTabBinding: ShareLogListTabItemBinding

    /**
     * Created in onAttach, so it exists before onViewCreated starts the first load.
     */
    private lateinit var manager: ShareLogManager
    private lateinit var pageAdapter: PageAdapter
    /**
     * Filled only while empty, so the same page objects are reused when the view is recreated on
     * the same fragment instance.
     */
    private val pageList = ArrayList<ShareLogManageListPage>()

    companion object {
        private const val TAG = "ShareLogManageListFragment"
        private const val JAPANESE_TAG = "ログ管理画面"
        // Shown as the count before data arrives and after a failed load.
        private const val LOG_COUNT_NO_DATA = 0

        fun newInstance(): ShareLogManageListFragment {
            return ShareLogManageListFragment()
        }
    }

    /**
     * ページリストの作成
     */
    private fun createPageList() = arrayListOf(
            ShareLogManageListPage(context, ShareLogCustomLogType.CUSTOM, this),
            ShareLogManageListPage(context, ShareLogCustomLogType.READ, this)
    )

    /**
     * 対象のログ内容リストを表示するページの取得.
     * @param type ログタイプ
     * @return ログ内容リストを表示するページ
     */
    private fun getLogListPage(type: ShareLogCustomLogType): ShareLogManageListPage {
        // The indexes rely on createPageList putting CUSTOM first and READ second; changing that
        // order breaks this mapping.
        return when (type) {
            ShareLogCustomLogType.CUSTOM -> pageAdapter.getItem(0) as ShareLogManageListPage
            ShareLogCustomLogType.READ -> pageAdapter.getItem(1) as ShareLogManageListPage
        }
    }

    /**
     * 保存ログ追加ボタンの押下可否を取得する.
     * @param position ViewPagerの現在選択されているページ位置
     * @return 可否
     */
    private fun isAddButtonEnabled(position: Int): Boolean {
        // ログ数が10件以上である or マイログページ以外が選択されている場合は押下不可
        if (manager.getSavedLogCount() >= 10) return false
        // With 9 saved logs, position 0 (CUSTOM) gives true and position 1 gives false. With 10
        // saved logs, the check above already returned false.
        if (pageAdapter.getItem(position).tag == ShareLogCustomLogType.CUSTOM.tag) return true
        return false
    }

    /**
     * Set by every load callback and read in onResume to decide whether to load again.
     */
    private var isRequestCanceled = false

    /**
     * Blocks onPageScrolled from enabling the add button while no list has loaded successfully.
     */
    private var isLogListLoaded = false

    /**
     * ログリスト情報取得.
     */
    private fun loadLogList() {
        showLoading(true)
        isLogListLoaded = false
        // The cancel flag is recorded before the isResumed check. A cancel that arrives after
        // onPause is therefore remembered even though the screen is not updated.
        manager.loadAccessibleLogList { info, networkResult, textMessage, notificationType ->
            isRequestCanceled = notificationType == ShareLogConnectionNotificationType.CANCEL
            // 画面が表示されていない場合は更新しない
            if (!isResumed) return@loadAccessibleLogList
            // エラーの場合はエラーメッセージ表示
            if (ShareLogUtils.isSuccess(networkResult)) {
                // 成功の場合
                getLogListPage(ShareLogCustomLogType.CUSTOM).setLogList(info.savedLogList)
                // Saved logs go to the CUSTOM page and shared logs to the READ page.
                getLogListPage(ShareLogCustomLogType.READ).setLogList(info.sharedLogList)
                isLogListLoaded = true
                // Uses the currently selected tab, because onPageScrolled may have left the button
                // disabled while loading.
                binding.addLogButton.isEnabled = isAddButtonEnabled(tabLayout.selectedTabPosition)
                updateLogCount(info)
            } else {
                // エラーの場合
                TruckToast.show(activity,
                        if (textMessage.isNotEmpty()) textMessage else getString(R.string.common_connection_error),
                        TruckToast.Duration.LENGTH_SHORT
                )
                // Null resets both counters to zero. The following call passes true for erasing,
                // so both page lists are cleared as the progress indicator hides.
                updateLogCount(null)
            }
            // プログレス非表示
            showLoading(false, !ShareLogUtils.isSuccess(networkResult))
        }
    }

    /**
     * タブのアイテムを生成.
     * @param tabLayout タブレイアウト
     */
    private fun setupTabItem(tabLayout: TabLayout) {
        // getTabAt returns null when the tab does not exist; setupWithViewPager has already
        // created one tab per adapter page.
        tabLayout.getTabAt(0)?.let {
            customLogTabBinding.tabTitle.text = resources.getString(R.string.share_log_manage_tab_custom_log_title)
            // The second argument is the 10-log limit also checked in isAddButtonEnabled.
            customLogTabBinding.logCount.text = resources.getString(R.string.share_log_manage_tab_custom_log_count_format, LOG_COUNT_NO_DATA, 10)
            it.customView = customLogTabBinding.root
        }

        tabLayout.getTabAt(1)?.let {
            readLogTabBinding.tabTitle.text = resources.getString(R.string.share_log_manage_tab_read_log_title)
            readLogTabBinding.logCount.text = resources.getString(R.string.share_log_manage_tab_read_log_count_format, LOG_COUNT_NO_DATA)
            it.customView = readLogTabBinding.root
        }
    }

    /**
     * プログレス表示の変更.
     * @param isShowLoading プログレスを表示するかどうか
     * @param isEraseLogList ログリストを消去するかどうか
     */
    private fun showLoading(isShowLoading: Boolean, isEraseLogList: Boolean = false) {
        // Both pages always show the same loading state.
        getLogListPage(ShareLogCustomLogType.CUSTOM).showLoading(isShowLoading, isEraseLogList)
        getLogListPage(ShareLogCustomLogType.READ).showLoading(isShowLoading, isEraseLogList)
    }

    /**
     * For example, 3 saved and 5 shared logs give counts of 3 (with the limit 10) and 5. Null
     * gives 0 for both.
     */
    private fun updateLogCount(info: ShareLogAccessibleLogInfo?) {
        customLogTabBinding.logCount.text = resources.getString(
            R.string.share_log_manage_tab_custom_log_count_format,
            info?.savedLogList?.size ?: LOG_COUNT_NO_DATA,
            10
        )
        readLogTabBinding.logCount.text = resources.getString(
            R.string.share_log_manage_tab_read_log_count_format,
            info?.sharedLogList?.size ?: LOG_COUNT_NO_DATA
        )
    }

    //********************************
    // オーバーライドメソッド
    //********************************

    override fun getScreenName() = TAG
    override fun getJapaneseScreenName() = JAPANESE_TAG
    /**
     * Forces portrait on every device except a 10-inch tablet.
     */
    override fun isOrientationPortrait() = !FragmentLayoutUtils.isTablet10(context)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        manager = ShareLogManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ShareLogManageListBinding.inflate(inflater)
        viewPager = binding.listViewPager
        tabLayout = binding.listTabLayout
        // タブ要素
        customLogTabBinding = ShareLogListTabItemBinding.inflate(inflater)
        readLogTabBinding = ShareLogListTabItemBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ツールバーを取得.
        val helper = setToolbar(view)
        // タイトルセット.
        helper?.setTitle(R.string.share_log_manage_title)
        // Menu taps go to onOptionsItemSelected, which handles the refresh action.
        helper?.toolbar?.inflateMenu(R.menu.menu_share_log_manage)
        helper?.toolbar?.setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }
        // ページリスト
        if (pageList.isEmpty()) pageList.addAll(createPageList())
        // アダプター生成.
        pageAdapter = PageAdapter(context, pageList)
        // ページアダプターを設定.
        viewPager.adapter = pageAdapter
        // Button state follows the pages through onPageScrolled.
        viewPager.addOnPageChangeListener(this)
        // タブレイアウトとビューページャーを結び付け.
        tabLayout.setupWithViewPager(viewPager)
        // タブアイテム生成
        setupTabItem(tabLayout)
        // 保存ボタン
        binding.addLogButton.setOnClickListener(this)
        // Stays disabled until the first successful load decides its state.
        binding.addLogButton.isEnabled = false
        // ログリスト取得
        loadLogList()
        // PV
        TruckAnalytics.ShareLogManageAnalytics.logManagePv()
    }

    override fun onPause() {
        super.onPause()
        // A cancelled request reports CANCEL to the load callback, which sets isRequestCanceled
        // for the next onResume.
        manager.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading so that a single cancel causes only one reload.
        if (isRequestCanceled) {
            isRequestCanceled = false
            loadLogList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share_log_list_refresh) {
            // ログリストの更新
            loadLogList()
            // Analytics
            TruckAnalytics.ShareLogManageAnalytics.logRefresh()
        }
        // Returns false even after handling the refresh action.
        return false
    }

    //********************************
    // OnPageChangeListener
    //********************************

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Called repeatedly while a swipe is in progress, so the button changes as soon as the
        // visible position moves off the CUSTOM page.
        binding.addLogButton.isEnabled = isLogListLoaded && isAddButtonEnabled(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Left empty because button state is already set in onPageScrolled.
     */
    override fun onPageSelected(position: Int) {
    }

    //********************************
    // View.OnClickListener
    //********************************

    override fun onClick(v: View?) {
        // Only the add button is handled; clicks from other views are ignored.
        if (v?.id == binding.addLogButton.id) {
            TruckAnalytics.ShareLogManageAnalytics.logAddToManage()
            // Does nothing when there is no map activity or it has no log action handler.
            mapActivity?.truckLogActionHandler?.showTruckLog(false)
        }
    }

    //********************************
    // インタフェースOnSelectItemListener
    //********************************

    override fun onSelectItem(info: ShareLogCustomLogInfo, type: ShareLogCustomLogType) {
        // Sends the analytics event that matches the page the item came from.
        when(type) {
            ShareLogCustomLogType.CUSTOM -> TruckAnalytics.ShareLogManageAnalytics.logSelectCustomLog()
            ShareLogCustomLogType.READ -> TruckAnalytics.ShareLogManageAnalytics.logSelectSharedLog()
        }
        // Opens the detail screen with the log key and type, marked as entered from log
        // management.
        mapActivity
            ?.truckLogActionHandler
            ?.showLogDetail(info.logKey, type, ShareLogDetailFragment.EntryPoint.LOG_MANAGE)
    }

    /**
     * Called from a page's retry action and repeats the full load for both pages.
     */
    override fun onClickRetry() {
        // リトライ時はリストを取得
        loadLogList()
    }

}
