/*
 * Backs a friend list with one checkbox row per friend, keeping selection in a Boolean list
 * parallel to friendList rather than in the views. The constructor checks rows whose friendUserId
 * appears in the given ID list. A row click flips its checkbox and flag, then forwards an item
 * click to the ListView so the hosting screen can react. getSelectFriendList returns the checked
 * friends in list order.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.share.UserImageUtils

class ShareFriendSelectListAdapter(
        context: Context,
        private val friendList: ArrayList<FriendData>,
        list: ArrayList<String>?
) : ArrayAdapter<FriendData>(context, 0, friendList) {

    /**
     * Sized to friendList at construction and indexed by the same position.
     */
    private val friendSelectList = MutableList(friendList.size) { false }

    init {
        // 許可済みIDリストの情報から共有相手を選択状態にする
        if (!list.isNullOrEmpty()) {
            // Each friend is compared with the IDs until the first match, so duplicate IDs change
            // nothing; e.g. friends [A, B, C] with list [C, X] checks only index 2.
            for (i in friendList.indices) {
                for (userId in list) {
                    if (friendList[i].friendUserId == userId) {
                        friendSelectList[i] = true
                        break
                    }
                }
            }
        }
    }

    private class ViewHolder {
        var mainImageView: ImageView? = null
        var mainTextView: TextView? = null
        var mainTextCheck: CheckBox? = null
    }

    /**
     * Called from every getView, so a recycled row's listener is replaced and always toggles the
     * position it currently shows.
     */
    private fun initCheckView(parent: ViewGroup, convertView: View, check: CheckBox?, index: Int) {
        convertView.setOnClickListener {
            // 共有相手の選択状態を更新
            val isSelect = !check!!.isChecked
            check.isChecked = isSelect
            friendSelectList[index] = isSelect

            // アイテムクリックイベント発行
            if (parent is ListView) {
                // The row's own click listener takes the click, so this re-raises it to fire the
                // ListView's OnItemClickListener after the flag is updated.
                parent.performItemClick(convertView, index, convertView.id.toLong())
            }
        }
        // With the checkbox not clickable, the whole row is the only toggle, and no saved view
        // state overrides the flag-driven value.
        check!!.let {
            it.isSaveEnabled = false
            it.isClickable = false
        }
    }

    /**
     * 選択されている友達のリスト取得
     */
    fun getSelectFriendList(): List<FriendData> = friendSelectList.indices
            .filter { friendSelectList[it] }
            .map { friendList[it] }

    /**
     * Reuses the ViewHolder kept in a recycled view's tag, then rebinds name, check state, click
     * handling and image for this position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val returnView: View
        // 未生成の場合
        if (convertView == null) {
            // ViewHolder確保
            holder = ViewHolder()
            // View生成
            returnView = LayoutInflater.from(context).inflate(R.layout.share_friend_select_item, parent, false)
            // Viewの紐付け&タグ設定
            holder.mainImageView = returnView.findViewById(R.id.share_friend_select_item_image)
            holder.mainTextView = returnView.findViewById(R.id.share_friend_select_item_text)
            holder.mainTextCheck = returnView.findViewById(R.id.share_friend_select_item_check)
            returnView.tag = holder
        } else {
            // 生成済みの場合そのまま使用
            returnView = convertView
            // ViewHolder取得
            holder = convertView.tag as ViewHolder
        }

        // Viewの内容更新
        holder.mainTextView!!.text = getItem(position)!!.displayName
        // Reset before the user image is applied, so this step carries no image over from the
        // row's previous position.
        holder.mainImageView!!.setImageResource(R.drawable.user_image_default)
        // Check state comes from friendSelectList, never from the recycled view.
        holder.mainTextCheck!!.isChecked = friendSelectList[position]
        initCheckView(parent, returnView, holder.mainTextCheck, position)

        UserImageUtils.setUserImageToView(context, friendList[position].friendUserId, holder.mainImageView!!)

        // 設定済みのViewをリターン
        return returnView
    }
}
