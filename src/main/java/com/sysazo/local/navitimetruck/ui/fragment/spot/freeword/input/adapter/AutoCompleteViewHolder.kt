/*
 * Binds one autocomplete candidate to a row and reports taps on it. The constructor caches the
 * row's views from the binding and registers itself as the row's click listener.
 * setAutocompleteItem stores the candidate that onClick later passes to the adapter's listener, so
 * a row bound with null ignores taps.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.consts.AutoCompleteType
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.local.navitimetruck.R
import app.databinding.SpotSearchAutocompleteItemBinding

class AutoCompleteViewHolder(val adapter: AutoCompleteAdapter,
                             viewBinding: SpotSearchAutocompleteItemBinding)
    : RecyclerView.ViewHolder(viewBinding.root), View.OnClickListener {

    private var accessoryImage: ImageView? = null
    private var nameView: TextView? = null
    private var addressView: TextView? = null
    private var divider: View? = null
    private var shadow: View? = null

    init {
        this.accessoryImage = viewBinding.accessoryIcon
        this.nameView = viewBinding.text
        this.addressView = viewBinding.subText
        this.divider = viewBinding.divider
        this.shadow = viewBinding.shadow
        itemView.setOnClickListener(this)
    }

    var autoCompleteData: AutoCompleteCandidate? = null

    override fun onClick(v: View) {
        val item = autoCompleteData ?: return
        adapter.clickListener?.onAutoCompleteItemClick(item)
    }

    fun setAutocompleteItem(candidate: AutoCompleteCandidate?) {
        autoCompleteData = candidate
        if (candidate != null) {
            // If setting the name throws ArrayIndexOutOfBoundsException, ellipsizing is switched
            // off and the same text is set again.
            try {
                nameView?.text = candidate.name
            } catch (e: ArrayIndexOutOfBoundsException) {
                nameView?.ellipsize = null
                nameView?.text = candidate.name
            }
            // The type string picks the layout. SPOT shows the address line and a point icon, and
            // ADDRESS hides the address line and shows a forward arrow. Any other or unknown type
            // keeps only the name set above and leaves the address line and icon as they were.
            when (AutoCompleteType.fromName(autoCompleteData?.type)) {
                AutoCompleteType.SPOT -> {
                    nameView?.text = autoCompleteData?.name
                    addressView?.visibility = View.VISIBLE
                    addressView?.text = autoCompleteData?.addressName
                    accessoryImage?.setImageResource(R.drawable.ic_search_list_point_search)
                }
                AutoCompleteType.ADDRESS -> {
                    nameView?.text = autoCompleteData?.name
                    addressView?.visibility = View.GONE
                    accessoryImage?.setImageResource(R.drawable.ic_arrow_forward)
                }
                else -> {
                    // NOP
                }
            }
        }
    }
}
