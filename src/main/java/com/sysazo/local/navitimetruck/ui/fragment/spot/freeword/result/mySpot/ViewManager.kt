/*
 * Manages the my-spot list views: a RecyclerView with its adapter, and a LoadingLayout that
 * switches between loading, no-result, connection-error and hidden states. viewCreated must be
 * called first, because it stores the context, builds the adapter, finds both views, hooks the
 * retry button to the listener and hides the loading layout. Callers then change the state or push
 * rows through setMySpotList. Row taps and retries go out through OnViewActionListener, which is
 * set with setListener. Page state is saved and restored through PageSaveStateUtils on the
 * recycler view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.mySpot

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils
import java.util.ArrayList

/**
 * リストのViewを管理するクラス.
 */
class ViewManager {

    /**
     * All view fields stay null until viewCreated, so the !! uses below throw NullPointerException
     * if that call has not happened.
     */
    private var recyclerView: RecyclerView? = null
    private var loadingLayout: LoadingLayout? = null
    private var context: Context? = null
    private var adapter: MySpotAdapter? = null
    /**
     * The listener may stay null, and then taps and retries do nothing.
     */
    private var listener: OnViewActionListener? = null

    /**
     * 状態を復元する.
     */
    fun restoreState(state: Bundle) {
        // The recycler view is passed as it is, so it is null if viewCreated has not run.
        PageSaveStateUtils.restoreState(state, recyclerView)
    }

    /**
     * 状態を保存する.
     */
    fun saveState(): Bundle {
        return PageSaveStateUtils.saveState(recyclerView)
    }

    fun setListener(listener: OnViewActionListener) {
        this.listener = listener
    }

    // region View操作.

    /**
     * リストに表示する.
     */
    fun setMySpotList(mySpotList: ArrayList<MySpot>) {
        // Loading is hidden first. An empty result clears the earlier rows and shows NO_RESULT,
        // because setItems ignores empty lists.
        loadingLayout!!.changeState(LoadingLayout.State.GONE)
        if (mySpotList.isEmpty()) {
            adapter!!.itemList.clear()
            adapter!!.notifyDataSetChanged()
            showNoResult()
            return
        }
        // A non-empty list replaces every earlier row. For example, three rows after five leaves
        // exactly three.
        adapter!!.setItems(mySpotList)
    }

    /**
     * 接続エラーを表示する.
     */
    fun showConnectionError() {
        loadingLayout!!.changeState(LoadingLayout.State.CONNECTION_ERROR)
    }

    /**
     * 結果が無いことを表示する.
     */
    fun showNoResult() {
        loadingLayout!!.changeState(LoadingLayout.State.NO_RESULT)
    }

    /**
     * ロード中画面を表示する.
     */
    fun startLoading() {
        loadingLayout!!.changeState(LoadingLayout.State.LOADING)
    }
    // endregion View操作.

    /**
     * Viewが作成された.
     */
    fun viewCreated(context: Context, view: View) {
        this.context = context
        adapter = MySpotAdapter(context)
        recyclerView = view.findViewById(R.id.spot_search_list_recycler)
        // This declares that the list's own size does not depend on its adapter's contents.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter

        loadingLayout = view.findViewById(R.id.spot_search_list_loading_layout)
        // The listener is read at click time, so setListener may be called after viewCreated.
        loadingLayout!!.setOnRetryButtonClickListener {
            if (listener != null) {
                listener!!.onRetrySearch()
            }
        }
        // The page starts with the loading layout hidden until a caller chooses a state.
        loadingLayout!!.changeState(LoadingLayout.State.GONE)
    }

    /**
     * リストアダプター.
     */
    private inner class MySpotAdapter internal constructor(context: Context) : RecyclerView.Adapter<ViewHolder>() {

        internal var inflater: LayoutInflater = LayoutInflater.from(context)
        internal val itemList = ArrayList<MySpot>()

        internal val isEmpty: Boolean
            get() = itemList.isEmpty()

        internal fun setItems(list: ArrayList<MySpot>?) {
            // A null or empty list keeps the old rows but still notifies, which is why
            // setMySpotList clears empty results itself.
            if (list != null && !list.isEmpty()) {
                itemList.clear()
                itemList.addAll(list)
            }
            notifyDataSetChanged()
        }

        /**
         * Returns null when the position is at or past the end. For example, with 2 items,
         * position 2 gives null.
         */
        fun getItem(position: Int): MySpot? {
            val listSize = itemList.size
            return if (listSize > 0 && listSize > position) itemList[position] else null
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (itemList.isEmpty()) {
                return
            }
            val item = getItem(position)
            // With 3 items, only position 2 is last.
            val isLast = itemCount - 1 == position
            if (holder is MySpotViewHolder && item != null) {
                holder.set(item, isLast)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.spot_freeword_search_result_my_spot_list_item, parent, false)
            return MySpotViewHolder(view)
        }
    }

    private inner class MySpotViewHolder internal constructor(itemView: View) : ViewHolder(itemView), View.OnClickListener {
        internal val name: TextView = itemView.findViewById(R.id.freeword_search_result_my_spot_list_item_name)
        internal val addressName: TextView = itemView.findViewById(R.id.freeword_search_result_my_spot_list_item_address_name)
        internal val bottomDivider: View
        internal val bottomShadow: View
        internal val bottomMargin: View
        /**
         * This starts as an empty MySpot, so a tap before any binding passes that placeholder.
         */
        internal var currentItem = MySpot()

        init {
            bottomDivider = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_divider)
            bottomShadow = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_shadow)
            bottomMargin = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_margin)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Taps are ignored when no listener is set.
            listener ?: return
            if (v == itemView) {
                listener!!.onMySpotAction(currentItem)
            }
        }

        /**
         * A null or empty name or address is shown as empty text. The last row hides its divider
         * and shows the shadow and margin, and other rows do the reverse. All three are set on
         * every bind because recycled holders keep their earlier visibility.
         */
        internal operator fun set(mySpot: MySpot, isLast: Boolean) {
            currentItem = mySpot
            if (!TextUtils.isEmpty(mySpot.name)) {
                name.text = mySpot.name
            } else {
                name.text = ""
            }
            if (!TextUtils.isEmpty(mySpot.address)) {
                addressName.text = mySpot.address
            } else {
                addressName.text = ""
            }
            bottomDivider.visibility = if (isLast) View.GONE else View.VISIBLE
            bottomShadow.visibility = if (isLast) View.VISIBLE else View.GONE
            bottomMargin.visibility = if (isLast) View.VISIBLE else View.GONE
        }
    }

    /**
     * The page implements this interface to open a spot's detail and to start a retry sync.
     */
    interface OnViewActionListener {
        /**
         * 行をタップした.
         */
        fun onMySpotAction(mySpot: MySpot)

        /**
         * 画面で再試行がタップされた.
         */
        fun onRetrySearch()
    }
}
