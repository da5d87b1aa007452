/*
 * Shows a dialog that asks for a user name, prefilled with the name stored in FriendsManagePrefs,
 * and checks the entry when the positive button is pressed. An empty or spaces-only entry shows a
 * toast, dismisses the dialog and reports BUTTON_REDISPLAY_DIALOG through clickDialogFragment. A
 * valid entry is trimmed into userName, then the pressed button's value is reported. When
 * isFirstSetting is true, pressing cancel or back also closes all content pages through the
 * hosting IMapActivity.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.StringUtils

class UserNameRegisterDialogFragment : BaseDialogFragment() {

    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    /**
     * Set by newInstance after create(). It decides whether cancel and back also close all content
     * pages.
     */
    var isFirstSetting: Boolean = false

    private var inputTextView: EditText? = null

    /**
     * Holds the stored name after onSetView, and the trimmed input once an entry passes both
     * checks.
     */
    var userName: String = ""

    companion object {
        /**
         * Reported instead of the button value when the input is rejected, so the click handler
         * can tell a rejected entry from a valid one.
         */
        const val BUTTON_REDISPLAY_DIALOG = 200
        private const val JAPANESE_TAG = "ユーザー名設定ダイアログ"

        fun newInstance(isFirstSetting: Boolean): UserNameRegisterDialogFragment {
            return (object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return UserNameRegisterDialogFragment()
                }
            }.disableCancelOnTouchOutside()
                .create() as UserNameRegisterDialogFragment)
                .apply { this.isFirstSetting = isFirstSetting }
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        val contentView = LayoutInflater.from(activity).inflate(R.layout.user_name_register_dialog_layout, null)

        inputTextView = contentView.findViewById(R.id.user_name_register_input_name)

        val context = getContext()!!

        // ユーザ名初期表示
        userName = FriendsManagePrefs.getFriendManageDisplayName(context)

        if (!userName.isEmpty()) {
            inputTextView?.setText(userName)
            // Puts the cursor after the prefilled text, e.g. a four-character name leaves the
            // cursor at index 4.
            inputTextView?.setSelection(userName.length)
        }

        builder.setPositiveButton(R.string.common_text_next) { _: DialogInterface?, which: Int ->
            if (inputTextView != null) {
                userName = inputTextView?.text.toString()
                // Only a zero-length entry fails here. An entry of only spaces, such as "  ",
                // passes and is caught by the trimmed check below.
                if (userName.isEmpty()) {
                    // 空文字のとき
                    TruckToast.show(activity, R.string.user_name_no_input_message, TruckToast.Duration.LENGTH_SHORT)
                    dismiss()
                    clickDialogFragment(BUTTON_REDISPLAY_DIALOG)
                } else {
                    // スペースのみのとき
                    val trimmedUserName = StringUtils.trimSpace(userName)
                    if (trimmedUserName.isEmpty()) {
                        TruckToast.show(activity, R.string.user_name_only_white_space_message, TruckToast.Duration.LENGTH_SHORT)
                        dismiss()
                        clickDialogFragment(BUTTON_REDISPLAY_DIALOG)
                    } else {
                        // 入力されたユーザ名が正しい場合
                        userName = StringUtils.trimSpace(userName)
                        // Here which is the positive button's value as given by the dialog.
                        clickDialogFragment(which)
                    }
                }
            }
        }.setNegativeButton(R.string.common_text_cancel) { _, _ ->
            // 初めてのユーザー名設定の場合は、キャンセルを押してもモーダルを閉じる
            if (isFirstSetting) {
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
            }
            dismiss()
        }.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && isFirstSetting) {
                dismiss()
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
            }
            // Returning false leaves the key event unconsumed, so the dialog's default back
            // handling still runs.
            false
        }.setView(contentView)
    }
}
