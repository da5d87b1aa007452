/*
 * Shows one row per spot group: each row's label is the road name of the group's first spot, and
 * the whole group goes to a horizontal spot strip. onCreateViewHolder inflates the row, and the
 * holder's init links its strip to the shared image loader and listener once. After that, binding
 * a reused holder only needs setItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.area

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.local.navitimetruck.R
import com.nostra13.universalimageloader.core.ImageLoader

class LiveCameraSelectAreaAdapter(
    private val itemList: ArrayList<ArrayList<LiveCameraSpotInfo>>,
    private val listener: LiveCameraSpotListScrollView.LiveCameraSelectSpotListener)
    : RecyclerView.Adapter<LiveCameraSelectAreaAdapter.LiveCameraSelectAreaViewHolder>() {

    /**
     * One loader instance is handed to every row's strip.
     */
    private val imageLoader = ImageLoader.getInstance()

    inner class LiveCameraSelectAreaViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val mRoadNameView: TextView = itemView.findViewById(R.id.livecamera_select_area_area_name)
        private val mScrollView = itemView.findViewById<LiveCameraSpotListScrollView>(R.id.livecamera_select_area_image_scroll_view)

        init {
            // Runs once per holder, before any bind, because the strip's setItem needs the inner
            // layout and inflater that its init looks up.
            mScrollView.init(imageLoader, listener)
        }

        fun setItem(items: ArrayList<LiveCameraSpotInfo>) {
            // Jump back to the start without animation when the holder is reused
            mScrollView.setSmoothScrollingEnabled(false)
            mScrollView.fullScroll(View.FOCUS_LEFT)
            mScrollView.setSmoothScrollingEnabled(true)
            // Each group must hold at least one spot, since the road name is read from index 0.
            mRoadNameView.text = items[0].roadName
            mScrollView.setItem(items)
        }
    }

    fun getItem(position: Int): ArrayList<LiveCameraSpotInfo> {
        return itemList[position]
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: LiveCameraSelectAreaViewHolder, position: Int) {
        val item = getItem(position)
        holder.setItem(item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LiveCameraSelectAreaViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.livecamera_select_area_adapter_item, viewGroup, false)
        return LiveCameraSelectAreaViewHolder(view)

    }

}
