/*
 * Shows a group's members in a RecyclerView, one row per entry, each with an icon, a display name,
 * an owner label and a bottom divider. setMembers copies the entries into the adapter's own list
 * and redraws every row. onBindViewHolder hands each entry and its first/last flags to the holder.
 * The holder shows the owner label on any member whose icon path equals ownerUserIconPath, and
 * passes row taps to MemberListListener.onSelectItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.share.UserImageUtils

/**
 * スポット共有グループメンバーリストAdapter
 */
class SpotShareMemberListAdapter(
    val ownerUserIconPath: String,
    val listener: MemberListListener
) : RecyclerView.Adapter<SpotShareMemberListAdapter.SpotShareFolderListViewHolder>() {

    /**
     * Owned by the adapter, so changes to the caller's list show up only after another setMembers
     * call.
     */
    private val members = ArrayList<SpotShareGroupMemberListResult>()

    // インフレータ
    private var inflater: LayoutInflater? = null

    /**
     * A null argument empties the list; otherwise the old entries are cleared and the new ones
     * appended, so the list ends up with exactly the argument's contents.
     */
    fun setMembers(members: ArrayList<SpotShareGroupMemberListResult>?) {
        if (members == null || this.members.size > 0) {
            this.members.clear()
        }
        if (members != null) {
            this.members.addAll(members)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: SpotShareFolderListViewHolder, position: Int) {
        if (itemCount <= 0) {
            return
        }
        if (position < members.size) {
            holder.setMember(
                members[position],
                position == 0,
                position == members.size - 1
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotShareFolderListViewHolder {
        // Created once from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        val v: View = inflater!!.inflate(R.layout.spot_share_member_item, parent, false)
        return SpotShareFolderListViewHolder(v)
    }

    /**
     * ViewHolder
     */
    inner class SpotShareFolderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.spot_share_folder_member_name_text)
        private val imageView: ImageView = itemView.findViewById(R.id.spot_share_folder_member_image)
        private val ownerTextView: TextView = itemView.findViewById(R.id.spot_share_folder_owner_text)
        private val dividerView: View = itemView.findViewById(R.id.spot_share_member_bottom_divider)

        /**
         * The image and the owner label are reset first because a recycled holder still shows the
         * member last bound to it.
         */
        fun setMember(member: SpotShareGroupMemberListResult, showMark : Boolean, isLast : Boolean) {
            imageView.setImageResource(R.drawable.user_image_default)
            ownerTextView.visibility = View.GONE
            val path = member.userIconPath
            // A null path keeps the default image and leaves the owner label hidden; an empty path
            // skips loading the image but still runs the owner check.
            if (path != null) {
                if (!TextUtils.isEmpty(path)) {
                    UserImageUtils.setUserImageToViewByHashedUserId(
                        itemView.context,
                        UserImageUtils.getUserIdFromPath(path),
                        imageView
                    )
                }
                // Exact string comparison: only a member whose icon path equals the owner's path
                // gets the label.
                if (path == ownerUserIconPath) {
                    ownerTextView.visibility = View.VISIBLE
                } else {
                    ownerTextView.visibility = View.GONE
                }
            }
            nameTextView.text = member.displayName
            // With three members, the row at position 2 is last, so only that row loses its
            // divider.
            if (isLast) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }
            // Each bind replaces the row's click handler, so a tap always reports the member the
            // row currently shows.
            itemView.setOnClickListener { // メンバークリック
                listener.onSelectItem(member)
            }
        }
    }

    interface MemberListListener {
        /**
         * メンバーアイテムクリック時
         */
        fun onSelectItem(member: SpotShareGroupMemberListResult)
    }
}
