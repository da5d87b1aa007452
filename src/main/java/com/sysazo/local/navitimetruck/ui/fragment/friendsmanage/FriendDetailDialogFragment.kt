/*
 * Dialog that shows a partner's name, user image and registration date, with an unregister button.
 * newInstance creates the dialog through DialogFragmentBuilder and converts updateTime from the
 * seconds-with-day-of-week format to the slash date format. Tapping unregister reports
 * BUTTON_UNREGISTRATION through clickDialogFragment and closes the dialog, but does nothing while
 * friendUserId is empty.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.share.UserImageUtils
import com.sysazo.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

class FriendDetailDialogFragment : BaseDialogFragment() {

    override fun getDialogFragmentTag(): String = this.javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    private var friendName = ""

    private var updateTime = ""

    /**
     * Left public and checked by the unregister button; an empty value makes taps do nothing.
     */
    var friendUserId: String = ""

    companion object {
        const val BUTTON_UNREGISTRATION = 200

        private const val JAPANESE_TAG = "パートナー詳細ダイアログ"

        fun newInstance(friendName: String, updateTime: String, friendUserId: String): FriendDetailDialogFragment {
            val fragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return FriendDetailDialogFragment()
                }
            }.create() as FriendDetailDialogFragment

            fragment.friendName = friendName
            val beforeFormat = DateUtils.DateFormat.DATETIME_UNIT_SECOND_WITH_DAY_OF_WEEK.formatStr
            // Parsed with Locale.ENGLISH so that day and month names in updateTime match whatever
            // the device locale is; text that does not fit the pattern makes parse throw
            // ParseException.
            val sdf = SimpleDateFormat(beforeFormat, Locale.ENGLISH)
            val date = sdf.parse(updateTime)
            val nextFormat = DateUtils.DateFormat.DATE_SPLIT_SLASH.formatStr
            // Formatted with the default locale, because the slash date pattern has no
            // locale-dependent names to match.
            val nsdf = SimpleDateFormat(nextFormat)
            fragment.updateTime = nsdf.format(date)
            fragment.friendUserId = friendUserId

            return fragment
        }
    }



    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        // Inflated without a parent because the AlertDialog builder hosts the view, which is
        // attached at the end through setView.
        val parentView = LayoutInflater.from(activity).inflate(R.layout.friend_detail_dialog_fragment_layout, null)

        parentView.findViewById<TextView>(R.id.friend_detail_unregister_button).setOnClickListener(View.OnClickListener {
            if (friendUserId.isEmpty()) {
                return@OnClickListener
            }
            clickDialogFragment(BUTTON_UNREGISTRATION)
            dismiss()
        })

        builder.setNegativeButton(R.string.common_text_close) { _: DialogInterface, _: Int -> dismiss() }

        val friendNameText = parentView.findViewById<TextView>(R.id.friend_detail_dialog_friend_name)
        friendNameText.text = friendName

        val userImageView = parentView.findViewById<ImageView>(R.id.friend_detail_dialog_user_image)
        // Loads the user image keyed by friendUserId into the view.
        UserImageUtils.setUserImageToView(context!!, friendUserId, userImageView)

        val registrationDateText = parentView.findViewById<TextView>(R.id.friend_detail_registeration)
        registrationDateText.text = updateTime

        builder.setView(parentView)
    }
}
