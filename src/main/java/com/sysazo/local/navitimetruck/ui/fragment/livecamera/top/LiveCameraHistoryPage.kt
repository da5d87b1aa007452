/*
 * Shows the live camera history as a tab page: a RecyclerView list fed by an inner adapter, with a
 * LoadingLayout shown over it until the first load finishes. loadHistory starts a database loader.
 * Its callback replaces the adapter's contents and switches the LoadingLayout to NO_RESULT or
 * GONE. Each row's view holder keeps the data it last bound and passes row taps and favorite-icon
 * taps to the listener as ACTION_SELECT_SPOT or ACTION_SELECT_FAVORITE. onCreateView must run
 * before loadHistory, because the adapter and loading layout are lateinit and are only assigned
 * there.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraTopFragment.Companion.ACTION_SELECT_FAVORITE
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraTopFragment.Companion.ACTION_SELECT_SPOT
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page

import java.util.ArrayList

/**
 * The page title comes from the history tab string resource, and listener receives every row
 * action from this page.
 */
class LiveCameraHistoryPage(context: Context, private val listener: LiveCameraAreaPageListener) : Page(context, LiveCameraHistoryPage::class.java.name, context.getString(R.string.livecamera_top_tab_title_history)) {

    private lateinit var adapter: LiveCameraHistoryAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.livecamera_top_history_page_layout, container, false)
        // The bottom-space dimension is passed to the adapter so that only the last row gets an
        // extra bottom margin.
        adapter = LiveCameraHistoryAdapter(context.resources.getDimensionPixelSize(R.dimen.livecamera_top_history_bottom_space))
        recyclerView = view.findViewById(R.id.livecamera_top_page_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        loadingLayout = view.findViewById(R.id.livecamera_top_page_history_loading_layout)
        // The loading layout starts visible and stays that way until the loader callback changes
        // its state.
        loadingLayout.visibility = View.VISIBLE
        return view
    }

    override fun onViewCreated() {
        // History loads once the view exists; the top fragment calls loadHistory again after a
        // favorite change succeeds.
        loadHistory()
    }

    fun loadHistory() {
        LiveCameraHistoryDBAccessor.createHistoryLoader(context) { result ->
            // A result that is not a list is treated as no history
            val liveCameraData = try {
                // A null result also fails this non-null cast and so becomes null.
                result as ArrayList<LiveCameraData>
            } catch (e: Exception) {
                null
            }
            // Because isNewData is true, the old rows are cleared even when the result is null or
            // empty, which leaves the list empty.
            adapter.addItems(liveCameraData, true)
            if (liveCameraData.isNullOrEmpty()) {
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            } else {
                loadingLayout.changeState(LoadingLayout.State.GONE)
            }
        }.startLoading()
    }

    /**
     * mLastItemBottomSpace is the pixel margin added below the last row only.
     */
    private inner class LiveCameraHistoryAdapter(val mLastItemBottomSpace: Int) : RecyclerView.Adapter<LiveCameraHistoryViewHolder>() {

        lateinit var inflater: LayoutInflater
        var itemList = arrayListOf<LiveCameraData>()

        /**
         * With isNewData true the list is replaced, and with false the new items are appended; in
         * both cases every row is rebound.
         */
        fun addItems(list: ArrayList<LiveCameraData>?, isNewData: Boolean) {
            if (isNewData) itemList.clear()
            if (!list.isNullOrEmpty()) itemList.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = itemList.size

        override fun onBindViewHolder(viewHolder: LiveCameraHistoryViewHolder, position: Int) {
            // The last-row flag is true only when position is size - 1; for example, with 3 items
            // only position 2 is last.
            viewHolder.setInfo(itemList[position], position == itemList.size - 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCameraHistoryViewHolder {
            inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.livecamera_top_history_page_list_item, parent, false)
            return LiveCameraHistoryViewHolder(view)
        }
    }

    /**
     * The click listeners are attached once in init and read currentItem when tapped, so they
     * report the item bound most recently; before the first bind they pass null.
     */
    private inner class LiveCameraHistoryViewHolder(val item: View) : RecyclerView.ViewHolder(item) {

        val spotName: TextView
        val roadName: TextView
        val area: TextView
        val favorite: ImageView
        val divider: View
        val shadow: View
        var currentItem: LiveCameraData? = null

        init {
            item.setOnClickListener { listener.onPageAction(ACTION_SELECT_SPOT, currentItem) }
            spotName = item.findViewById(R.id.livecamera_top_history_list_item_spotname)
            roadName = item.findViewById(R.id.livecamera_top_history_list_item_roadname)
            area = item.findViewById(R.id.livecamera_top_history_list_item_area)
            favorite = item.findViewById(R.id.livecamera_top_history_list_item_favorite)
            favorite.setOnClickListener { listener.onPageAction(ACTION_SELECT_FAVORITE, currentItem) }
            divider = item.findViewById(R.id.livecamera_top_history_list_item_divider)
            shadow = item.findViewById(R.id.livecamera_top_history_list_item_shadow)
        }

        /**
         * Every field is set on each bind because holders are recycled: the last row hides its
         * divider, shows its shadow and gets the bottom margin, and other rows undo all three.
         */
        fun setInfo(item: LiveCameraData, isLastItem: Boolean) {
            currentItem = item
            spotName.text = item.getName()
            roadName.text = item.road
            area.text = item.area
            favorite.setImageResource(if (item.isFavorite()) R.drawable.contents_ic_favorite_on else R.drawable.contents_ic_favorite_off)
            divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
            shadow.visibility = if (isLastItem) View.VISIBLE else View.GONE
            val layoutParams = this.item.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // Setting 0 for rows that are not last clears a margin left over from when this
                // recycled holder last showed the final row.
                layoutParams.bottomMargin = if (isLastItem) adapter.mLastItemBottomSpace else 0
            }
        }
    }
}
