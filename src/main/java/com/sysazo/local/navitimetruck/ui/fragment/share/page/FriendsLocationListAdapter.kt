/*
 * List adapter for friends who share their location. Each row shows the friend's display name from
 * friendMap, a user image, the share expiry time and a checkbox. Selection lives in
 * friendSelectList, a Boolean list kept parallel to sharedFriendList by position. Tapping a row
 * toggles its flag, allowing at most five checked rows, and forwards the click to the ListView.
 * getSelectFriendList turns the flags back into the chosen ShareData items.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.share.UserImageUtils
import com.sysazo.share.data.ShareData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FriendsLocationListAdapter(context: Context, sharedFriends: ArrayList<ShareData>,
                                 private var friendMap: HashMap<String, FriendData>)
    : ArrayAdapter<ShareData>(context, 0, sharedFriends) {

    /**
     * The same list instance backs the ArrayAdapter. A change to its size is caught in getView,
     * which then clears the selection.
     */
    private val sharedFriendList = sharedFriends

    /**
     * One flag per row position, same length as sharedFriendList.
     */
    private lateinit var friendSelectList: MutableList<Boolean>

    private val timeFormat = SimpleDateFormat(context.getString(R.string.share_my_location_off_timer_time_format), Locale.JAPAN)

    private class ViewHolder {
        lateinit var userImageView: ImageView

        lateinit var mainTextView: TextView

        lateinit var ttlTextView: TextView

        lateinit var mainTextCheck: CheckBox
    }

    init {
        initFriendSelectList()
    }

    /**
     * Rebuilds the flags with every entry false, discarding any earlier selection.
     */
    private fun initFriendSelectList() {
        val friendSelectCount = sharedFriendList.size
        this.friendSelectList = MutableList(friendSelectCount) { false }
    }

    fun getSelectFriendList(): List<ShareData> {
        // Keeps items whose flag is true, in list order, e.g. flags [true, false, true] return
        // items 0 and 2.
        return friendSelectList.mapIndexed { index: Int, checked: Boolean ->
            if (checked) {
                sharedFriendList[index]
            } else {
                null
            }
        }.filterNotNull()
    }

    private fun initCheckView(parent: ViewGroup, listItemView: View, checkBox: CheckBox, position: Int) {
        listItemView.setOnClickListener {
            // The number of rows currently checked, counted from the flags rather than the views.
            val selectCount = friendSelectList.filter { it }.count()

            // Unchecking is always allowed. Checking a sixth row shows a toast with 5 as its
            // argument and changes nothing.
            if (selectCount >= 5 && !checkBox.isChecked) {
                TruckToast.show(context, context.getString(R.string.friends_location_map_max_error_message, 5), TruckToast.Duration.LENGTH_SHORT)
            } else {
                checkBox.isChecked = !checkBox.isChecked
                friendSelectList[position] = checkBox.isChecked
                (parent as? ListView)?.performItemClick(listItemView, position, listItemView.id.toLong())
            }
        }
        // Saved view state is disabled on the checkbox and it cannot be clicked, so the row
        // listener is the only thing that toggles it.
        checkBox.isSaveEnabled = false
        checkBox.isClickable = false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItemView: View
        val viewHolder: ViewHolder

        val friendNum = sharedFriendList.size
        // A size mismatch means the list changed, so all selections are reset to unchecked.
        if (friendNum != this.friendSelectList.size) {
            this.initFriendSelectList()
        }

        if (convertView == null) {
            listItemView = LayoutInflater.from(context).inflate(R.layout.share_friends_location_item, parent, false)

            viewHolder = ViewHolder().apply {
                userImageView = listItemView.findViewById(R.id.share_friends_location_image)
                mainTextView = listItemView.findViewById(R.id.share_friends_location_name_text)
                ttlTextView = listItemView.findViewById(R.id.share_friends_location_ttl_text)
                mainTextCheck = listItemView.findViewById(R.id.share_friends_location_select_check)
            }

            // The holder is cached in the tag so a recycled view skips the findViewById lookups.
            listItemView.tag = viewHolder
        } else {
            listItemView = convertView
            viewHolder = convertView.tag as ViewHolder
        }


        // A userId missing from friendMap gives null, which leaves the name text empty.
        viewHolder.mainTextView.text = friendMap[getItem(position)!!.userId]?.displayName
        // The default image is set first, so a recycled row does not keep the previous friend's
        // picture while UserImageUtils handles this user.
        viewHolder.userImageView.setImageResource(R.drawable.user_image_default)

        val date = Date()
        // ttl is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000. A null ttl
        // throws here.
        date.time = getItem(position)!!.ttl!! * 1000L

        viewHolder.ttlTextView.text = context.getString(R.string.friends_location_item_ttl, timeFormat.format(date))

        // The checkbox is set from the stored flag because recycled views carry another row's
        // checked state.
        viewHolder.mainTextCheck.isChecked = friendSelectList[position]
        // The click listener is re-attached on every bind so it captures this row's current
        // position.
        initCheckView(parent, listItemView, viewHolder.mainTextCheck, position)
        UserImageUtils.setUserImageToView(context, sharedFriendList[position].userId!!, viewHolder.userImageView)

        return listItemView
    }
}
