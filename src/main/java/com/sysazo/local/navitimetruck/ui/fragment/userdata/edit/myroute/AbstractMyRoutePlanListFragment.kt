/*
 * Shows the saved my-route plans in a list, while subclasses decide the title, whether edit mode
 * is on, and what a click on an item or on the add footer does. The list is read from
 * UserDataDBAccessor on a shared background thread, and the result is handed back through a
 * Handler to fill the adapter and the count text. A broadcast receiver is registered in
 * onViewCreated and unregistered in onRemoveView, and it reacts to sync results by reloading
 * member data and the list. A flag records whether the user started the sync from the menu, and
 * the failure toasts are shown only when it is set.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.MemberUtils
import java.util.concurrent.Executors

abstract class AbstractMyRoutePlanListFragment : BaseFragment() {

    enum class DisplayStatus {
        Loading,
        Normal
    }

    /**
     * Set to true only by the sync menu item, and read by the failure callbacks to decide whether
     * to toast. It is cleared on all-sync complete or failed, on view removal and at the end of
     * onViewCreated, but onSyncFailed leaves it set.
     */
    private var mRequestSynchronizeByUser = false

    private lateinit var listView: ListView
    private lateinit var listAdapter: MyRoutePlanEditListAdapter
    private lateinit var listSizeText: TextView
    private lateinit var loadingLayout: LoadingLayout
    /**
     * Count shown in the footer text: the loaded list size, or 0 when the DB returns null.
     */
    private var listSize = 0

    //==============================================================================================
    // getter/setter/checker
    //==============================================================================================
    @StringRes
    protected abstract fun getTitleResId(): Int
    protected abstract fun onListFooterClick()
    protected abstract fun isEditMode(): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 同期通知用ブロードキャスト
        val intentFilter = IntentFilter("action_my_data_event_intent")
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from inside this app reach the
        // receiver. The receiver is removed again in onRemoveView.
        activity?.let {
            ContextCompat.registerReceiver(it, mSyncCompleteMsgReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        // ツールバー設定
        setToolbar(view)?.apply {
            setTitle(getTitleResId())
            toolbar?.inflateMenu(R.menu.menu_my_route_plan_edit_top)
            // The edit action is hidden when the fragment is already in edit mode, so it only
            // appears on the plain list.
            toolbar?.menu?.findItem(R.id.my_route_plan_list_action_edit)?.isVisible = !isEditMode()
            toolbar?.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        }
        // データ更新
        updateListData()
        // The flag is reset here, so a sync the user started before the view was rebuilt does not
        // toast on this view.
        mRequestSynchronizeByUser = false
    }

    //==============================================================================================
    // LifeCycle
    //==============================================================================================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.my_route_plan_edit_top_fragment, container, false)
        // Without a context, the view is returned before the list fields are assigned.
        val context = context ?: return view
        listView = view.findViewById(R.id.my_route_plan_list_view)
        loadingLayout = view.findViewById(R.id.my_route_plan_loading_view)
        listAdapter = MyRoutePlanEditListAdapter(context, arrayListOf(), isEditMode())
        val dummyListItem: View = inflater.inflate(R.layout.my_route_plan_edit_list_add_item, null)
        // The add row is attached as a footer only in edit mode, after the data rows, so a data
        // row's position still equals its adapter index.
        if (isEditMode()) {
            listView.addFooterView(dummyListItem)
        }
        // The footer is told apart by its view id rather than its position, and a tap on it goes
        // to onListFooterClick instead of being cast to MyRoutePlan.
        listView.setOnItemClickListener { _, view, position, _ ->
            if (view.id == R.id.my_route_plan_edit_list_add_item_id) {
                onListFooterClick()
                return@setOnItemClickListener
            }
            onListItemClick(listAdapter.getItem(position) as MyRoutePlan)
        }
        listView.adapter = listAdapter
        // The registrable maximum is formatted with the fixed value 30, while listSizeText
        // receives the current count later in updateListData.
        view.findViewById<TextView>(R.id.my_footer_item_count_max).text =
            getString(R.string.user_data_registrable_total_count, 30)
        listSizeText = view.findViewById(R.id.my_footer_item_count)
        return view
    }

    override fun onRemoveView() {
        super.onRemoveView()
        activity?.unregisterReceiver(mSyncCompleteMsgReceiver)
        mRequestSynchronizeByUser = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base class gets the first chance to consume the item, and only unhandled ids are
        // checked here.
        if (super.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            R.id.my_route_plan_list_action_edit -> {
                mapActivity?.userDataActionHandler?.showMyRoutePlanManageList()
            }
            R.id.user_data_action_my_synchronize -> {
                mRequestSynchronizeByUser = true
                // 同期
                UserDataSynchronizedService.enqueueTypes(activity, UserDataSearchType.MY_ROUTE_PLAN)
                // The list stays hidden behind the loading view until a receiver callback switches
                // back to Normal.
                onChangeLayout(DisplayStatus.Loading)
            }
            else -> {
                return false
            }
        }
        return true
    }

    private fun updateListData() {
        onChangeLayout(DisplayStatus.Loading)
        // The Handler is tied to the looper of the calling thread, so the post below runs the UI
        // updates back on that thread.
        val resultHandler = Handler()
        // The executor is single-threaded and shared by all instances, so concurrent reloads run
        // one after another in the order they were queued.
        LIST_LOAD_EXECUTOR.execute {
            val dbAccessor = UserDataDBAccessor.getInstance(context)
            val resultList = dbAccessor.routePlanTemplates
            resultHandler.post {
                // On null the adapter keeps its current rows, and only the count is set to 0.
                if (resultList != null) {
                    listAdapter.clear()
                    listAdapter.addAll(resultList)
                    listAdapter.notifyDataSetChanged()
                    listSize = resultList.size
                } else {
                    listSize = 0
                }
                onChangeLayout(DisplayStatus.Normal)
                listSizeText.text = listSize.toString()
            }
        }
    }

    /**
     * 画面表示の切り替え
     *
     * @param next 状態
     */
    protected fun onChangeLayout(next: DisplayStatus) {
        when (next) {
            DisplayStatus.Loading -> {
                listView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.LOADING)
            }
            DisplayStatus.Normal -> {
                // The empty state wins if the member is not TruckPro, or if the list has no rows
                // outside edit mode. In edit mode with 0 rows the list stays visible, showing only
                // the add footer.
                if (!MemberUtils.isTruckPro(activity)
                    || (listAdapter.count < 1 && !isEditMode())
                ) {
                    listView.visibility = View.GONE
                    loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
                    return
                }
                loadingLayout.changeState(LoadingLayout.State.GONE)
                listView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * リストアイテムクリック
     *
     * @param selectedTemplate 選択アイテム
     */
    protected abstract fun onListItemClick(selectedTemplate: MyRoutePlan)

    private val mSyncCompleteMsgReceiver: BroadcastReceiver =
        object :
            UserDataAllSyncCompleteEventReceiver() {
            // A partial sync result only reloads member data, and the list is refreshed later in
            // onAllSyncComplete.
            override fun onSyncComplete(onlyFailure: Boolean) {
                mapActivity?.dataManager?.loadMemberData()
            }

            override fun onSyncFailed() {
                // The toast appears only for a sync the user started, and the layout is restored
                // in either case.
                if (mRequestSynchronizeByUser) {
                    @Suppress("DEPRECATION")
                    TruckToast.show(
                        activity,
                        R.string.user_data_my_spot_synchronized_fault_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
                onChangeLayout(DisplayStatus.Normal)
            }

            override fun onAllSyncComplete(onlyFailure: Boolean) {
                mRequestSynchronizeByUser = false
                mapActivity?.dataManager?.loadMemberData()
                mapActivity?.dataManager?.isRouteLogEnabled = true
                mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
                onChangeLayout(DisplayStatus.Normal)
                // The reload shows Loading again right after the Normal switch above, and then
                // returns to Normal once the DB read is posted back.
                updateListData()
            }

            override fun onAllSyncFailed() {
                if (mRequestSynchronizeByUser) {
                    @Suppress("DEPRECATION")
                    TruckToast.show(
                        activity,
                        R.string.user_data_my_spot_synchronized_fault_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
                mRequestSynchronizeByUser = false
                onChangeLayout(DisplayStatus.Normal)
            }
        }

    companion object {
        private const val MY_ROUTE_PLAN_DEFAULT_COUNT = 0
        /**
         * A companion field, so the thread outlives any single fragment instance.
         */
        private val LIST_LOAD_EXECUTOR = Executors.newSingleThreadExecutor()
    }
}
