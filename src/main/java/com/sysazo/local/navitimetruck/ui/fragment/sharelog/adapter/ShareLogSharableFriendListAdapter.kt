/*
 * Shows one list that joins two groups: friends the user is already sharing with come first, and
 * friends the user can still share with come after them. setShareInfoList stores the data, the
 * share-state map and the shareable flag. getItemCount adds the sizes of the two lists. For each
 * row, onBindViewHolder passes everything to the view holder, which uses the position to pick the
 * group. It then sets which buttons are visible, the name, the date and the icon, and sends row
 * clicks to SharableFriendListListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShareLogShareManageItemBinding
import com.sysazo.contents.data.gson.sharelog.SharableFriendInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogFriendInfo
import com.sysazo.contents.data.gson.sharelog.SharingFriendInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.Unconfirmed
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.UserFileState
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.UserFileUtils
import com.sysazo.util.DateUtils

class ShareLogSharableFriendListAdapter(
    private val context: Context,
    private val listener: SharableFriendListListener
) : RecyclerView.Adapter<ShareLogSharableFriendListAdapter.SharableFriendViewHolder>() {

    /**
     * onStopSharing is fired only from rows in the sharing group. onStartSharing is fired only
     * from rows in the shareable group, and only while sharing is allowed.
     */
    interface SharableFriendListListener {
        fun onStartSharing(sharableFriendInfo: SharableFriendInfo)
        fun onStopSharing(sharingFriendInfo: SharingFriendInfo)
    }

    /** 共有ログ共有ユーザ情報 */
    private var friendInfo: ShareLogFriendInfo? = null
    /** ユーザアイコン取得前の状態 */
    private var nonCachedStateMap: Map<String, UserFileState>? = null
    /** 共有可能か否か */
    private var isSharable: Boolean = true

    /**
     * Replaces all three fields together, and onBindViewHolder reads them on the next bind.
     */
    fun setShareInfoList(
        friendInfo: ShareLogFriendInfo,
        nonCachedStateMap: Map<String, UserFileState>,
        isSharable: Boolean
    ) {
        this.friendInfo = friendInfo
        this.nonCachedStateMap = nonCachedStateMap
        this.isSharable = isSharable
    }

    override fun getItemCount(): Int {
        // A null friendInfo or a null list counts as zero rows. For example, 2 sharing friends and
        // 3 shareable friends give 5 rows.
        val sharableFriends = friendInfo?.sharableFriendList?.size ?: 0
        val sharingFriends = friendInfo?.sharingFriendList?.size ?: 0
        return sharableFriends + sharingFriends
    }

    override fun onBindViewHolder(holder: SharableFriendViewHolder, position: Int) {
        // Without data nothing is bound, and in that case getItemCount is already 0.
        val friendInfo = this.friendInfo ?: return
        holder.setShareLogFriendInfo(friendInfo, nonCachedStateMap, position, isSharable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharableFriendViewHolder {
        val view = ShareLogShareManageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SharableFriendViewHolder(view.root)
    }

    inner class SharableFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val userImage: ImageView = itemView.findViewById(R.id.user_image)
        private val userName: TextView = itemView.findViewById(R.id.user_name)
        private val shareDate: TextView = itemView.findViewById(R.id.share_date)
        private val shareButton: View = itemView.findViewById(R.id.share_button)
        private val cancelButton: View = itemView.findViewById(R.id.cancel_button)

        /**
         * Sharing rows take positions 0 up to sharingFriendList.size - 1, and every later position
         * is a shareable row.
         */
        private fun isSharing(info: ShareLogFriendInfo, position: Int): Boolean {
            return position < info.sharingFriendList.size
        }

        private fun setSharableFriendInfo(info: SharableFriendInfo, state: UserFileState, canShare: Boolean) {
            userName.text = info.displayName
            shareButton.isEnabled = canShare
            UserFileUtils.setUserFile(context, info.iconPath, state, userImage)
        }

        private fun setSharingFriendInfo(info: SharingFriendInfo, state: UserFileState) {
            userName.text = info.displayName
            // If the date cannot be converted, an empty string goes into the formatted text.
            val formattedDate = DateUtils.convertDateFormat(
                info.shareDate,
                DateUtils.DateFormat.DATE.formatStr, DateUtils.DateFormat.DATE_SPLIT_SLASH
            ) ?: ""
            this@SharableFriendViewHolder.shareDate.text = itemView.context.resources.getString(
                R.string.share_log_sharable_friend_manage_share_date_format, formattedDate
            )
            UserFileUtils.setUserFile(context, info.iconPath, state, userImage)
        }

        private fun setupVisibilities(isSharing: Boolean) {
            // Sharing rows show the cancel button and the date and hide the share button.
            // Shareable rows do the opposite.
            shareButton.visibility = if (isSharing) View.GONE else View.VISIBLE
            cancelButton.visibility = if (isSharing) View.VISIBLE else View.GONE
            shareDate.visibility = if (isSharing) View.VISIBLE else View.GONE
        }

        fun setShareLogFriendInfo(data: ShareLogFriendInfo, stateMap: Map<String, UserFileState>?, position: Int, canShare: Boolean) {
            val isSharing = isSharing(data, position)
            setupVisibilities(isSharing)
            // Holders are reused, so the icon is reset to the default before setUserFile loads
            // this row's icon.
            userImage.setImageResource(R.drawable.user_image_default)
            when (isSharing) {
                true -> {
                    val info = data.sharingFriendList[position]
                    // The icon state is looked up by iconPath. A missing key or a null map falls
                    // back to Unconfirmed.
                    setSharingFriendInfo(info, stateMap?.get(info.iconPath) ?: Unconfirmed)
                    itemView.isEnabled = true
                    itemView.setOnClickListener { listener.onStopSharing(info) }
                }
                else -> {
                    // The index is moved past the sharing group. With 2 sharing friends, position
                    // 3 maps to sharableFriendList[1].
                    val info = data.sharableFriendList[position - data.sharingFriendList.size]
                    setSharableFriendInfo(info, stateMap?.get(info.iconPath) ?: Unconfirmed, canShare)
                    itemView.isEnabled = canShare
                    // A click starts sharing only when canShare is true. Otherwise the row is also
                    // disabled.
                    if (canShare) {
                        itemView.setOnClickListener { listener.onStartSharing(info) }
                    }
                }
            }
        }
    }
}
