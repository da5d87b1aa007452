/*
 * Builds one pager card for a single community spot, showing its name, address and like state.
 * Tapping the card body hands the same spot data back through the onClick callback. Page drives
 * onCreateView, which inflates the binding, fills it from the constructor's spotData and wires the
 * click.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.CommunitySpotCardBinding
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.pager.Page

/**
 * 「みんなの地点」一覧のマップカード
 */

class CommunitySpotListMapCardPage(
    val fragment: BaseFragment,
    private val spotData: CommunitySpotData,
    private val onClick: (CommunitySpotData) -> Unit
) : Page(fragment.activity, "community_spot_list_map_card_page", "") {

    private lateinit var binding: CommunitySpotCardBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        binding = CommunitySpotCardBinding.inflate(inflater)
        val view = binding.root

        binding.title.text = spotData.name
        // The address comes from getItems(); when that returns null, the address text is set to
        // null.
        binding.address.text = spotData.getItems()?.addressName
        binding.likeImage.visibility = View.VISIBLE
        binding.likeText.visibility = View.VISIBLE
        // The drawable follows isLiked, and the count is shown as a plain integer string, for
        // example 12 becomes "12".
        if (spotData.isLiked) {
            binding.likeImage.setImageResource(R.drawable.contents_ic_like_on)
        } else {
            binding.likeImage.setImageResource(R.drawable.contents_ic_like_off)
        }
        binding.likeText.text = spotData.likeCount.toString()

        // The callback receives the same spotData this card was built with.
        binding.body.setOnClickListener {
            onClick(spotData)
        }
        return view
    }
}
