/*
 * Shows autocomplete candidates in a RecyclerView and passes taps on them to a listener. The
 * caller replaces the whole list through addAutocompleteItems, and AutoCompleteViewHolder binds
 * each row. When a row is tapped, the holder reads clickListener from this adapter at that moment,
 * so a listener set later still applies to rows that already exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import app.databinding.SpotSearchAutocompleteItemBinding

/**
 * auto complete.
 */
class AutoCompleteAdapter : RecyclerView.Adapter<AutoCompleteViewHolder>() {

    var autocompleteItemList = ArrayList<AutoCompleteCandidate>()
    var clickListener: OnItemClickListener? = null
    var inflater: LayoutInflater? = null

    /**
     * Replaces rather than appends. A null or empty argument leaves the list empty, and the full
     * redraw follows in either case.
     */
    fun addAutocompleteItems(items: ArrayList<AutoCompleteCandidate>?) {
        autocompleteItemList.clear()
        if (items?.isNotEmpty() == true) {
            autocompleteItemList.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return autocompleteItemList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: AutoCompleteViewHolder, position: Int) {
        holder.setAutocompleteItem(getAutocompleteItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutoCompleteViewHolder {
        val binding = SpotSearchAutocompleteItemBinding.inflate(
            inflater ?: LayoutInflater.from(parent.context), parent, false)
        return AutoCompleteViewHolder(this, binding)
    }

    private fun getAutocompleteItem(position: Int): AutoCompleteCandidate? {
        // Returns null instead of throwing when the position is out of range.
        return autocompleteItemList.getOrNull(position)
    }

    interface OnItemClickListener {
        /**
         * オートコンプリートアイテム選択
         * @param autocompleteItem 選択されたオートコンプリートデータ
         */
        fun onAutoCompleteItemClick(autocompleteItem: AutoCompleteCandidate)
    }
}
