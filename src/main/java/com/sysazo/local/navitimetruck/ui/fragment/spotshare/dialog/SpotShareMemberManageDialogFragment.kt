/*
 * Shows a dialog for managing one spot-share member, with the friend's name, a profile image and
 * up to two buttons. newInstance writes the name, both user IDs, the button labels and an action
 * code into the arguments bundle of a fragment made by DialogFragmentBuilder. onCreate copies
 * those values into fields, and onSetView builds the view from the fields. Pressing OK reports the
 * stored action code through clickDialogFragment and then closes the dialog, while the cancel
 * button only closes it. Because the values travel in the arguments bundle, onCreate reads them
 * again when the system recreates the fragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.share.UserImageUtils

/**
 * 地点共有メンバー管理用ダイアログ
 *
 * @param friendName 友だちの名前
 * @param friendUserId 友だちのユーザーID
 * @param hashedFriendUserId ユーザーIDのハッシュ化した値
 * @param okButtonText OKボタンのテキスト
 * @param cancelButtonText キャンセルボタンのテキスト
 * @param action どれを選択したかを判別でき値
 */
internal class SpotShareMemberManageDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "地点共有メンバー管理ダイアログ"

        private const val BUNDLE_KEY_FRIEND_NAME = "bundle_key_friend_name"
        private const val BUNDLE_KEY_FRIEND_USER_ID = "bundle_key_friend_user_id"
        private const val BUNDLE_KEY_HASHED_FRIEND_USER_ID = "bundle_key_hashed_friend_user_id"
        private const val BUNDLE_KEY_OK_BUTTON_TEXT = "bundle_key_ok_button_text"
        private const val BUNDLE_KEY_CANCEL_BUTTON_TEXT = "bundle_key_cancel_button_text"
        private const val BUNDLE_KEY_ACTION = "bundle_key_action"

        /**
         * Either ID may be null. The OK button does nothing unless at least one of them is
         * non-empty, and the image lookup tries friendUserId before hashedFriendUserId. The action
         * value is passed unchanged to clickDialogFragment when OK is pressed.
         */
        fun newInstance(friendName: String,
                        friendUserId: String?,
                        hashedFriendUserId: String?,
                        okButtonText: String,
                        cancelButtonText: String,
                        action: Int
        ): SpotShareMemberManageDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return SpotShareMemberManageDialogFragment()
                }
            }
            val fragment = builder.create() as SpotShareMemberManageDialogFragment
            // Values go into the bundle that builder.create() already attached. If arguments is
            // null here, nothing is stored, and the dialog opens with empty texts and action 0.
            val args = fragment.arguments
            args?.apply {
                putString(BUNDLE_KEY_FRIEND_NAME, friendName)
                putString(BUNDLE_KEY_FRIEND_USER_ID, friendUserId)
                putString(BUNDLE_KEY_HASHED_FRIEND_USER_ID, hashedFriendUserId)
                putString(BUNDLE_KEY_OK_BUTTON_TEXT, okButtonText)
                putString(BUNDLE_KEY_CANCEL_BUTTON_TEXT, cancelButtonText)
                putInt(BUNDLE_KEY_ACTION, action)
            }
            return fragment
        }
    }

    /**
     * ダイアログ内の名前
     */
    private var friendName = ""

    /**
     * ユーザーID
     */
    private var friendUserId: String? = null

    /**
     * ハッシュ化したユーザーID
     */
    private var hashedFriendUserId: String? = null

    /**
     * OKボタンのテキスト
     */
    private var okButtonText = ""

    /**
     * キャンセルボタンのテキスト
     */
    private var cancelButtonText = ""

    /**
     * 各項目を選択した時のID
     */
    private var action: Int = 0

    private val dialogFragmentTag: String = javaClass.simpleName

    private val dialogFragmentJapaneseTag: String = JAPANESE_TAG

    override fun getDialogFragmentJapaneseTag(): String {
        return dialogFragmentJapaneseTag
    }

    override fun getDialogFragmentTag(): String {
        return dialogFragmentTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing text keys fall back to empty strings and a missing action falls back to 0, so
        // onSetView never gets null labels.
        arguments?.apply {
            friendName = getString(BUNDLE_KEY_FRIEND_NAME, "")
            friendUserId = getString(BUNDLE_KEY_FRIEND_USER_ID)
            hashedFriendUserId = getString(BUNDLE_KEY_HASHED_FRIEND_USER_ID)
            okButtonText = getString(BUNDLE_KEY_OK_BUTTON_TEXT, "")
            cancelButtonText = getString(BUNDLE_KEY_CANCEL_BUTTON_TEXT, "")
            action = getInt(BUNDLE_KEY_ACTION)
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val view = LayoutInflater.from(activity).inflate(R.layout.spot_share_member_manage_dialog_fragment_layout, null)

        val okButton = view.findViewById<TextView>(R.id.spot_share_member_manage_button)
        // An empty OK label hides the button entirely, which leaves only the cancel button.
        if (TextUtils.isEmpty(okButtonText)) {
            okButton.visibility = View.GONE
        } else {
            okButton.visibility = View.VISIBLE
            okButton.setOnClickListener {
                // If neither ID is set, the tap is ignored and the dialog stays open, so no action
                // is reported without a member to act on.
                if (friendUserId.isNullOrEmpty() && hashedFriendUserId.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                clickDialogFragment(action)
                dismiss()
            }
            okButton.text = okButtonText
        }

        // The cancel button is added even when cancelButtonText is empty.
        builder.setNegativeButton(cancelButtonText) { _, _ ->
            dismiss()
        }

        val textView = view.findViewById<TextView>(R.id.spot_share_member_manage_dialog_user_name)
        textView.text = friendName

        val imageView = view.findViewById<ImageView>(R.id.spot_share_member_manage_dialog_user_image)
        // The plain user ID is used when it is present, and the hashed ID is the fallback when
        // friendUserId is null.
        friendUserId?. let {
            UserImageUtils.setUserImageToView(context!!, it, imageView)
        } ?: hashedFriendUserId?. let {
            UserImageUtils.setUserImageToViewByHashedUserId(context!!, it, imageView)
        }
        builder.setView(view)
    }
}
