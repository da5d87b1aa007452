/*
 * Binds one interchange search result row, showing the interchange name and road name, and passes
 * taps on the row to an OnClickItemListener. create inflates the item layout for a RecyclerView
 * parent. onBindViewHolder fills in the texts and sets the click handler, and setListener supplies
 * the callback it calls.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.spot.InterchangeSearchData
import com.sysazo.local.navitimetruck.R

class InterchangeSearchResultViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): InterchangeSearchResultViewHolder {
            val item = inflater.inflate(R.layout.interchange_search_result_item, parent, false)
            return InterchangeSearchResultViewHolder(item)
        }
    }

    interface OnClickItemListener {
        /**
         * 項目選択時コールバック
         */
        fun onClickItem(data: InterchangeSearchData)
    }

    private val view: View = item.findViewById(R.id.interchange_search_item)
    private val interchangeNameView: TextView = item.findViewById(R.id.interchange_search_name)
    private val roadNameView: TextView = item.findViewById(R.id.interchange_search_road_name)

    private var listener: OnClickItemListener? = null

    fun onBindViewHolder(data: InterchangeSearchData) {
        interchangeNameView.text = data.icName
        roadNameView.text = data.roadName
        // The listener is read when the tap happens, not at bind time, so setListener can be
        // called before or after binding; if no listener is set, the tap does nothing.
        view.setOnClickListener { listener?.onClickItem(data) }
    }

    fun setListener(listener: OnClickItemListener) {
        this.listener = listener
    }
}
