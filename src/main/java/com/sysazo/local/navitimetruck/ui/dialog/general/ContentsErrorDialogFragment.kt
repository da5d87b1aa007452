/*
 * Shows a server-supplied content error as an AlertDialog and runs the action attached to
 * whichever button is pressed. show skips errors that have neither a title nor a message, and
 * errors with code "900". Otherwise it stores the ContentsErrorValue in the fragment arguments
 * under "error" and makes the dialog non-cancelable when any button forces the app to finish.
 * onSetView later reads that argument back to fill the title, message and up to three buttons.
 * Each button is wired to a ButtonClickAction whose behaviour ButtonAction.match picks from the
 * button's action string.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.config.Launcher
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.net.ContentsErrorValue

class ContentsErrorDialogFragment : BaseDialogFragment() {

    companion object {
        const val JAPANESE_TAG = "コンテンツエラーダイアログ"

        @JvmStatic
        fun show(activity: FragmentActivity?, value: ContentsErrorValue): Boolean {

            // Returns false without creating a fragment, so a value with an empty title and an
            // empty message, or with code "900", is never shown.
            if ((TextUtils.isEmpty(value.title) && TextUtils.isEmpty(value.message)) || TextUtils.equals(value.code, "900")) return false

            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return ContentsErrorDialogFragment()
                }
            }

            // Only a dialog with a force-finish button is made non-cancelable and ignores outside
            // touches. A dialog with no force-finish button can still be dismissed.
            if (containsForceFinish(value.buttons)) {
                builder.disableCancelable()
                builder.disableCancelOnTouchOutside()
            }

            val dialog = builder.create()

            // If the created fragment has no arguments bundle, the error is not stored and
            // onSetView later finds nothing, leaving the title, message and buttons unset.
            dialog.arguments?.also {
                it.putSerializable("error", value)
            }

            dialog.isCancelable = !containsForceFinish(value.buttons)
            return dialog.show(activity)
        }

        /**
         * Returns true when at least one button's action maps to FORCE_FINISH; a null or empty
         * list gives false.
         */
        @JvmStatic
        fun containsForceFinish(buttons: List<ContentsErrorValue.Button>?): Boolean {
            buttons?.let {
                if (it.isEmpty()) return false
                for (button in buttons) {
                    if (ButtonAction.FORCE_FINISH == ButtonAction.match(button)) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Appending the error code gives each code its own tag, so code "E1" yields
     * "ContentsErrorDialogFragmentE1"; with no stored error or no code, the plain class name is
     * used.
     */
    override fun getDialogFragmentTag(): String {
        val error = getError()
        return if (null != error && null != error.code) {
            ContentsErrorDialogFragment::class.java.simpleName + error.code
        } else {
            ContentsErrorDialogFragment::class.java.simpleName
        }
    }

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    private fun getError(): ContentsErrorValue? {
        return arguments?.getSerializable("error") as ContentsErrorValue?
    }

    private enum class ButtonAction(val action: String) {
        //閉じる
        CLOSE("close"),
        //アプリ終了
        FORCE_FINISH("app_finish_force"),
        //指定ページ遷移
        WEBVIEW("webview"),
        //マーケット遷移
        MARKET("version_up_force"),
        //会員管理ページ遷移
        MEMBER("member"),
        //AST設定画面
        AST_SETTING("ast_setting");

        companion object {

            /**
             * Scans the entries in order and compares action strings; an unknown or null action
             * falls back to CLOSE, so such a button only dismisses the dialog.
             */
            fun match(button: ContentsErrorValue.Button): ButtonAction {
                for (action in ButtonAction.values()) {
                    if (action.action == button.action) return action
                }
                return CLOSE
            }
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {

        val error = getError() ?: return

        if (!TextUtils.isEmpty(error.title)) {
            builder.setTitle(error.title)
        }

        if (!TextUtils.isEmpty(error.message)) {
            builder.setMessage(error.message)
        }

        //ボタンを先頭から positive, negative, neutral の順に設定
        error.buttons?.also {
            if (it.isEmpty()) return@also
            var positiveSet = false
            var negativeSet = false
            var neutralSet = false

            // Buttons fill the free slots in list order; a fourth or later button matches no
            // branch of the when and is not shown.
            for (button in error.buttons) {
                val action = ButtonAction.match(button)
                val listener = ButtonClickAction(action, button)

                when {
                    !positiveSet -> {
                        builder.setPositiveButton(button.label, listener)
                        positiveSet = true
                    }
                    !negativeSet -> {
                        builder.setNegativeButton(button.label, listener)
                        negativeSet = true
                    }
                    !neutralSet -> {
                        builder.setNeutralButton(button.label, listener)
                        neutralSet = true
                    }
                }
            }
        }
    }

    private inner class ButtonClickAction(
        val action: ButtonAction,
        val error: ContentsErrorValue.Button
    ) : DialogInterface.OnClickListener {
        /**
         * Every action uses the fragment's activity; when that is null, the ?. chains make
         * FORCE_FINISH, WEBVIEW and MEMBER do nothing.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {

            when (action) {
                ButtonAction.CLOSE -> {
                    //自動でCloseするため処理は不要
                }
                ButtonAction.FORCE_FINISH -> {
                    activity?.finish()
                }
                // Casts the host activity to IMapActivity and asks its action handler to open the
                // button's url.
                ButtonAction.WEBVIEW -> {
                    (activity as IMapActivity?)?.actionHandler?.showWebViewPage(error.url)
                }
                ButtonAction.MARKET -> {
                    Launcher.launchTruckApp(activity)
                }
                // Opens the member page through the IMapActivity option handler, passing the
                // CONTENTS_ERROR_DIALOG origin name.
                ButtonAction.MEMBER -> {
                    (activity as IMapActivity?)?.optionActionHandler?.showMemberPage(AccountManageUrlBuilder.From.CONTENTS_ERROR_DIALOG.getName())
                }
                ButtonAction.AST_SETTING -> {
                }
            }
        }
    }
}
