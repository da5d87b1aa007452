package com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShareLogSpotNameItemBinding

internal class ShareLogDetailNameListAdapter(private val nameList: List<String>, val clickListener: ItemClickListener) :
    RecyclerView.Adapter<ShareLogDetailNameListAdapter.SpotNameViewHolder>() {
    interface ItemClickListener {
        fun onClick(position: Int)
    }

    inner class SpotNameViewHolder(val binding: ShareLogSpotNameItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return nameList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotNameViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ShareLogSpotNameItemBinding.inflate(inflater, parent, false)
        return SpotNameViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SpotNameViewHolder, position: Int) {
        holder.binding.nameText.text = nameList[position]
        // The first row hides its top joint and the last row hides its bottom joint, so joints
        // only link neighbouring rows. In a one-item list position 0 also equals lastIndex, and
        // the first branch hides its bottom joint too.
        val lastPosition = nameList.lastIndex
        if (position == 0) {
            holder.binding.jointTop.visibility = View.GONE
            holder.binding.jointBottom.visibility = if (position == lastPosition) View.GONE else View.VISIBLE
        } else if (position == lastPosition) {
            holder.binding.jointTop.visibility = View.VISIBLE
            holder.binding.jointBottom.visibility = View.GONE
        } else {
            holder.binding.jointTop.visibility = View.VISIBLE
            holder.binding.jointBottom.visibility = View.VISIBLE
        }
        // Reports the position from bind time. The adapter never changes nameList, so that index
        // stays valid for it.
        holder.binding.root.setOnClickListener { clickListener.onClick(position) }
    }
}
