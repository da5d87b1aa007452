/*
 * Lists the user's stored my-spots that match the free-word search, reading them from the local
 * user-data database on a background loader. On view creation it sets up the ViewManager, shows
 * loading, starts the first query, and registers a receiver for user-data sync broadcasts. Every
 * sync completion or failure runs the query again. Each result passes through setResults, which
 * shows a connection error unless the map activity exists and route logging is enabled. Otherwise
 * it caches the list and displays it. The receiver is registered in onViewCreated and unregistered
 * in onViewDetached, so these two calls must stay paired.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.mySpot

import android.content.AsyncTaskLoader
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.MySpotConsts.SortType
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import java.util.ArrayList

class MySpotListPage(private val fragment: FreewordSearchResultFragment) : Page(
    fragment.activity,
    "mySpot",
    fragment.getString(R.string.spot_freeword_search_result_page_my_spot)
) {

    /**
     * It holds no views until viewCreated runs, and its state methods dereference them with !!, so
     * they throw if called before onViewCreated.
     */
    private var viewManager = ViewManager()
    /**
     * Holds the last list that setResults accepted, and keeps it unchanged when a result is
     * rejected.
     */
    var cacheData = MySpotCacheData()

    /**
     * The query inputs are read on the loader thread each time a query runs, so changes to them
     * take effect on the next reload.
     */
    var word = ""
    var isAroundSearch = false
    var currentLocation: NTGeoLocation? = null

    /**
     * イベント受信用.
     */
    private val mSyncCompleteMsgReceiver = object : UserDataAllSyncCompleteEventReceiver() {
        override fun onAllSyncComplete(isManual: Boolean) {
            // The route-log flag is set to true before reloading, and setResults needs that flag
            // to show the list rather than a connection error. With no map activity, nothing
            // happens.
            if (this@MySpotListPage.fragment.mapActivity != null) {
                val activity = this@MySpotListPage.fragment.mapActivity
                val dataManager = activity?.dataManager
                dataManager?.isRouteLogEnabled = true
                updateListInBackground()
            }
        }

        // Reloads without touching the route-log flag.
        override fun onSyncComplete(isManual: Boolean) {
            updateListInBackground()
        }

        // Both failure callbacks show the same toast and reload the local list, so that loading
        // started by retry ends.
        override fun onAllSyncFailed() {
            TruckToast.show(
                this@MySpotListPage.fragment.activity,
                R.string.user_data_my_spot_synchronized_fault_message,
                TruckToast.Duration.LENGTH_SHORT
            )
            updateListInBackground()
        }

        override fun onSyncFailed() {
            TruckToast.show(
                this@MySpotListPage.fragment.activity,
                R.string.user_data_my_spot_synchronized_fault_message,
                TruckToast.Duration.LENGTH_SHORT
            )
            updateListInBackground()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.spot_freeword_search_result_page, container, false)
    }

    override fun onViewCreated() {
        viewManager.viewCreated(context, view)
        viewManager.setListener(object : ViewManager.OnViewActionListener {
            override fun onMySpotAction(mySpot: MySpot) {
                val activity = this@MySpotListPage.fragment.mapActivity
                activity?.spotActionHandler?.showDetail(mySpot, SpotSearchOptionsUtils.get(fragment))
            }

            // Retry starts a sync of MY_SPOT and MY_FOLDER and shows loading. Loading ends only
            // when a receiver callback reloads and setResults changes the state.
            override fun onRetrySearch() {
                UserDataSynchronizedService.enqueueTypes(fragment.activity, UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER)
                viewManager.startLoading()
            }
        })
        // Loading is shown before the first query. setResults later replaces it with the list,
        // NO_RESULT or a connection error.
        viewManager.startLoading()
        updateListInBackground()
        // The receiver listens only for this action and is registered as not exported, so
        // broadcasts from other apps do not reach it.
        val intentFilter = IntentFilter("action_my_data_event_intent")
        ContextCompat.registerReceiver(
            fragment.activity!!, mSyncCompleteMsgReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this depends on onViewCreated having run on the same activity.
        fragment.activity!!.unregisterReceiver(mSyncCompleteMsgReceiver)
    }

    override fun restoreState(bundle: Bundle) {
        viewManager.restoreState(bundle)
    }

    override fun saveState(): Bundle {
        return viewManager.saveState()
    }

    /**
     * 指定された条件でのお気に入りをDBから取得し、該当リストを更新する
     */
    private fun updateListInBackground() {
        // loadInBackground runs off the main thread and deliverResult hands the list to
        // setResults.
        val asyncTaskLoader = object : AsyncTaskLoader<ArrayList<MySpot>>(context) {
            override fun deliverResult(dataList: ArrayList<MySpot>) {
                setResults(dataList)
            }

            override fun loadInBackground(): ArrayList<MySpot> {
                // Distance sorting needs both conditions. For example, an around-search with no
                // location falls back to name order with a null location.
                return if (isAroundSearch && currentLocation != null) {
                    UserDataDBAccessor.getInstance(context).searchMySpots(word, SortType.DISTANCE, currentLocation)
                } else {
                    UserDataDBAccessor.getInstance(context).searchMySpots(word, SortType.NAME, null)
                }
            }
        }

        try {
            asyncTaskLoader.forceLoad()
        } catch (e: RuntimeException) {
        }
    }

    /**
     * 端末で保管されているお気に入りのリストを設定する.
     */
    @Synchronized
    fun setResults(results: ArrayList<MySpot>) {
        // Both checks lead to a connection error and discard the results, leaving the cache
        // unchanged. For example, an activity whose route-log flag is false or null gets the
        // error.
        if (this@MySpotListPage.fragment.mapActivity == null) {
            viewManager.showConnectionError()
            return
        }
        val activity = this@MySpotListPage.fragment.mapActivity
        val isRouteLoggingOperating = activity != null && (activity.dataManager?.isRouteLogEnabled == true)
        if (!isRouteLoggingOperating) {
            viewManager.showConnectionError()
            return
        }
        cacheData.setMySpotList(results)
        viewManager.setMySpotList(results)
    }

    /**
     * After setMySpotList, total always equals the list size, and list refers to the same list
     * object that was passed in.
     */
    class MySpotCacheData {
        var total: Int = 0
        var list: ArrayList<MySpot> = ArrayList()

        val isEmpty: Boolean
            get() = list.isEmpty()

        internal fun setMySpotList(mySpotList: ArrayList<MySpot>) {
            total = mySpotList.size
            list = mySpotList
        }
    }
}
