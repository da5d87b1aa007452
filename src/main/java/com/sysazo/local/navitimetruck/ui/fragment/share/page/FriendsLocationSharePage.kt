/*
 * Shows the friends who share their location with the user, lets the user pick some of them and
 * opens those friends on a map. onCreateView builds the views, indexes friendList by friendUserId,
 * restores any cached share result from the fragment's arguments and then calls update. update
 * replays that cached result while it is under ten minutes old, and otherwise requests a fresh
 * list. The same callback handles both paths: on the UI thread it fills sharedFriendList, caches
 * the result back into the arguments and reports to the listener. The button turns on once the
 * adapter reports a selection, and onClick maps the selected shares back to FriendData through
 * friendsMap.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.page

import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.share.ShareLocationTopFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.share.ShareInformationHelper
import com.sysazo.share.data.ResultItem
import com.sysazo.share.data.ShareData
import com.sysazo.util.SharingLocationPrefs
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class FriendsLocationSharePage(
        private val mFragment: ShareLocationTopFragment,
        private val friendList: ArrayList<FriendData>,
        private val onShareLocationPageStatusListener: OnShareLocationPageStatusListener?
) : Page(mFragment.activity, PAGE_TAG, mFragment.resources.getString(R.string.share_location_page_title_friends)), View.OnClickListener {

    private var adapter: FriendsLocationListAdapter? = null
    private var loadingLayout: LoadingLayout? = null
    private lateinit var listView: ListView
    private lateinit var showButton: Button

    private var savedData: SavedData? = null

    private var sharedFriendList: ArrayList<ShareData> = arrayListOf()
    private var friendsMap: HashMap<String, FriendData> = hashMapOf()

    /**
     * Serializable so it can live in the fragment's arguments Bundle across page re-creation;
     * updateTime is the millisecond timestamp used for the ten-minute expiry check in update.
     */
    private class SavedData(internal var shareDataResult: ResultItem<List<ShareData>>, internal var updateTime: Long) : Serializable

    companion object {
        private const val PAGE_TAG = "friends_location"

        // 保存データの有効期限 (10分)
        private const val SAVED_DATA_USED_LIMIT_M_SEC = 10 * 60 * 1000L
        private const val BUNDLE_KEY_SAVED_FRIENDS_LOCATION_SHARE_PAGE_DATA = "bundle_key_saved_friends_location_share_page_data"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val v = inflater.inflate(R.layout.share_friends_location_page_layout, container, false)
        listView = v.findViewById(R.id.share_friends_location_list_view)
        loadingLayout = v.findViewById(R.id.share_friends_location_loading_layout)
        showButton = v.findViewById(R.id.share_friends_location_button)
        showButton.setOnClickListener(this)
        showButton.isEnabled = false

        // update clears and refills this same list in place and then calls notifyDataSetChanged,
        // so the adapter must hold exactly this instance.
        sharedFriendList = arrayListOf()
        friendsMap = hashMapOf()
        // If two friends share a friendUserId, the later one in friendList replaces the earlier in
        // the map.
        friendList.forEach { friend -> friendsMap[friend.friendUserId] = friend }

        adapter = FriendsLocationListAdapter(context, sharedFriendList, friendsMap)
        listView.adapter = adapter
        // Re-evaluated after every tap, so the button is enabled only while at least one friend is
        // selected.
        listView.setOnItemClickListener { _, _, _, _ ->
            showButton.isEnabled = adapter?.getSelectFriendList()?.size!! > 0
        }

        val args = mFragment.arguments
        // The fragment must have arguments; the safe cast yields null when nothing was cached or
        // the stored value is some other type.
        savedData = args!!.getSerializable(BUNDLE_KEY_SAVED_FRIENDS_LOCATION_SHARE_PAGE_DATA) as? SavedData

        update()

        return v
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.share_friends_location_button -> {
                val selectFriendList = arrayListOf<FriendData>()
                // Only shares whose userId is in friendsMap were ever added to sharedFriendList,
                // so each selected share maps back to a friend.
                adapter!!.getSelectFriendList().forEach { selectFriendList.add(friendsMap[it.userId]!!) }
                mFragment.mapActivity?.truckConnectActionHandler?.showFriendsLocationMap(selectFriendList)
            }
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {

    }

    /**
     * UIスレッドでの処理を実行します。
     */
    private fun runOnUiThread(runnable: Runnable) {
        // When the fragment has no activity the runnable is dropped, so the result handling and
        // the onLoadingFinished call do not happen.
        if (mFragment.activity != null) {
            mFragment.activity!!.runOnUiThread(runnable)
        }
    }

    /**
     * ローディングアニメーションの開始・停止を排他的に実行します。
     *
     * @param start ローディングアニメーションを開始する場合は `true`
     */
    private fun showLoading(start: Boolean) {
        // The loading layout and the list are never shown together.
        if (start) {
            loadingLayout!!.visibility = View.VISIBLE
            listView.visibility = View.GONE
            loadingLayout!!.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout!!.visibility = View.GONE
            listView.visibility = View.VISIBLE
        }
    }

    private fun update() {
        onShareLocationPageStatusListener?.onLoadingStarted(this)
        // The ids are used only by the network request; a cache hit ignores them.
        val friendIds = SharingLocationPrefs.extractFriendIds(friendList)

        showLoading(true)

        val onSharedInfoResult: (Boolean, ResultItem<List<ShareData>>?) -> Unit = { result, shareDataResult ->
            runOnUiThread(Runnable {
                if (result) {
                    // Both the raw items and their permitted subset must be non-empty; otherwise
                    // the page stays in the loading layout with the NO_RESULT state.
                    if (shareDataResult!!.items!!.isNotEmpty() && SharingLocationPrefs.filterPermittedShares(shareDataResult.items!!).isNotEmpty()) {

                        val arguments = mFragment.arguments!!
                        // A cache replay passes the very instance stored in savedData, so its
                        // original updateTime is kept and replays never extend the cache's life. A
                        // fresh result gets the current time. Example: fetched at t=0 and reopened
                        // at 6 min, it reuses the data stamped 0; reopened at 11 min, it fetches
                        // again.
                        val saveData = SavedData(shareDataResult, savedData?.takeIf { it.shareDataResult === shareDataResult }?.updateTime ?: System.currentTimeMillis())
                        arguments.putSerializable(BUNDLE_KEY_SAVED_FRIENDS_LOCATION_SHARE_PAGE_DATA, saveData)

                        // 友だちを紐づけて、一覧に表示
                        sharedFriendList.clear()
                        // Shares whose friend is unknown or has an empty display name are dropped,
                        // so the list shown can be empty even though permitted shares exist.
                        SharingLocationPrefs.filterPermittedShares(shareDataResult.items).forEach { shareData ->
                            val friend = friendsMap[shareData.userId]
                            if (friend != null && !TextUtils.isEmpty(friend.displayName)) {
                                sharedFriendList.add(shareData)
                            }
                        }

                        // 一覧の結果を表示
                        adapter!!.notifyDataSetChanged()
                        showLoading(false)
                    } else {
                        // 友だち共有がない場合
                        loadingLayout!!.changeState(LoadingLayout.State.NO_RESULT)
                    }
                } else {
                    // 通信エラーが発生しました。
                    // 再読み込み時は update() を呼び直す
                    SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                        // Retrying reruns the whole flow, including onLoadingStarted and the cache
                        // check.
                        update()
                    }
                }
                // Reached on every outcome, including the connection error, so each
                // onLoadingStarted is paired with a finish.
                onShareLocationPageStatusListener?.onLoadingFinished(this)
            })
        }

        if (savedData != null) {
            val nowTime = System.currentTimeMillis()
            // The limit is inclusive: data exactly 600000 ms old is still reused.
            if (nowTime - savedData!!.updateTime <= SAVED_DATA_USED_LIMIT_M_SEC) {
                onSharedInfoResult(true, savedData!!.shareDataResult)
                return
            }
        }
        // The callback may run off the main thread, so the lambda above posts all view work
        // through runOnUiThread.
        ShareInformationHelper.requestSharedInfoList(context, friendIds, onSharedInfoResult)
    }
}
