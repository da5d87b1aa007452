/*
 * Lists friends as rows with each friend's image and display name, and passes the tapped friend to
 * MemberListListener. setFriendList replaces the backing list and refreshes, and onBindViewHolder
 * hands each friend to the view holder, which resets and fills the row.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.share.UserImageUtils

class SpotShareFriendListAdapter(val listener: MemberListListener) : RecyclerView.Adapter<SpotShareFriendListAdapter.SpotShareFolderListViewHolder>() {

    interface MemberListListener {
        fun onSelectItem(friend: FriendData)
    }

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var inflater: LayoutInflater? = null
    private val friendList = mutableListOf<FriendData>()

    override fun getItemCount(): Int = friendList.size

    /**
     * Entries go into the adapter's own list, so later additions or removals in the passed list
     * don't change the rows; null leaves the list empty.
     */
    fun setFriendList(list: List<FriendData>?) {
        if (list == null || friendList.size > 0) friendList.clear()
        if (list != null) friendList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SpotShareFolderListViewHolder, position: Int) {
        if (itemCount <= 0) return

        if (position < friendList.size) {
            holder.setFriend(friendList[position], position == 0, position == friendList.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotShareFolderListViewHolder {
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        val view = inflater!!.inflate(R.layout.spot_share_member_item, parent, false)
        return SpotShareFolderListViewHolder(view)
    }

    inner class SpotShareFolderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTextView: TextView
        private val imageView: ImageView
        private val dividerView: View

        init {
            nameTextView = itemView.findViewById(R.id.spot_share_folder_member_name_text)
            imageView = itemView.findViewById(R.id.spot_share_folder_member_image)

            dividerView = itemView.findViewById(R.id.spot_share_member_bottom_divider)
        }

        fun setFriend(friend: FriendData, isTop: Boolean, isBottom: Boolean) {
            // The default image is set first so a recycled row doesn't keep the previous friend's
            // picture; UserImageUtils then gets this friend's user ID.
            imageView.setImageResource(R.drawable.user_image_default)
            UserImageUtils.setUserImageToView(itemView.context, friend.friendUserId, imageView)
            nameTextView.text = friend.displayName

            // The last row hides its divider; other rows show it again because views are recycled.
            if (isBottom) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }

            // Replaced on every bind so a recycled row reports the friend it now shows.
            itemView.setOnClickListener {
                listener.onSelectItem(friend)
            }
        }
    }
}
