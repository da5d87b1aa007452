/*
 * Shows one friend's shared destination and arrival time. When isValid is false it shows only an
 * invalid-share message. onCreateView binds the text views, fills them from shareData, and makes a
 * tap anywhere on the page hand shareData to the onClick callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.share.data.ShareData
import java.util.ArrayList
import java.util.Date

class ShareInformationPage(
        val fragment: BaseFragment,
        private val friendList: ArrayList<FriendData>,
        private val shareData: ShareData,
        private val isValid: Boolean,
        private val onClick: (ShareData) -> Unit
) : Page(fragment.activity, PAGE_TAG, fragment.resources.getString(R.string.share_information_page_title)) {

    private lateinit var shareInformationArrivalTimeText: TextView
    private lateinit var shareInformationDestinationNameText: TextView
    private lateinit var shareInformationDestinationTextArea: View
    private lateinit var shareInformationDestinationInvalidText: TextView

    companion object {
        private const val PAGE_TAG = "share_information_page"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val v = inflater.inflate(R.layout.share_information_page_layout, container, false)

        shareInformationArrivalTimeText = v.findViewById(R.id.share_information_arrival_time_text)
        shareInformationDestinationNameText = v.findViewById(R.id.share_information_destination_name_text)
        shareInformationDestinationTextArea = v.findViewById(R.id.share_information_text_area)
        shareInformationDestinationInvalidText = v.findViewById(R.id.share_information_invalid_message_text)

        val friendInfoList = friendList.filter { it.friendUserId == shareData.userId }

        val displayName =  if (friendInfoList.isNotEmpty()) {
            friendInfoList[0].displayName
        } else {
            null
        }

        val isDetail = isValid

        if (isDetail) {

            val destinationStr = shareData.destinationName
            // A null, empty or whitespace-only destination name shows the placeholder pattern text
            // instead.
            if (destinationStr == null || destinationStr.trim().isEmpty()) {
                shareInformationDestinationNameText.text =
                        context.getString(R.string.friends_location_empty_text_pattern)
            } else {
                shareInformationDestinationNameText.text = destinationStr
            }
            val arrivalTime = shareData.arrivalTime
            // arrivalTime is in seconds and is multiplied by 1000 to get the milliseconds Date
            // expects; for example, 90 becomes 90000 ms. A null or non-positive value shows the
            // placeholder.
            if (arrivalTime != null && arrivalTime > 0) {
                shareInformationArrivalTimeText.text = GuidanceUtils.getDateToGoalString(Date(arrivalTime * 1000L)) +
                        context.getString(R.string.friends_location_arrival_time_title)
            } else {
                shareInformationArrivalTimeText.text = context.getString(R.string.friends_location_empty_text_pattern)
            }

            // Exactly one of the invalid message and the detail area is visible, in both branches.
            shareInformationDestinationInvalidText.visibility = View.GONE
            shareInformationDestinationTextArea.visibility = View.VISIBLE

        } else {
            shareInformationDestinationInvalidText.visibility = View.VISIBLE
            shareInformationDestinationTextArea.visibility = View.GONE
        }

        // The click listener is attached whether or not the share is valid, so invalid shares are
        // also passed to onClick.
        v.setOnClickListener {
            onClick.invoke(shareData)
        }

        return v
    }
}
