/*
 * Shows a ferry-use caution dialog with a checkbox and an OK button. When OK is pressed with the
 * box checked, it records in the "app_info" preferences that the user confirmed the dialog.
 * isConfirmedFerryUseAttention reads the same key so callers can tell whether that confirmation
 * was stored, and newInstance builds the fragment through an anonymous DialogFragmentBuilder.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.SharedPrefsUtils

/**
 * フェリー利用の注意ダイアログ
 */
class FerryUseAttentionDialogFragment : BaseDialogFragment() {

    /**
     * Set in onSetView and read by the OK listener; onDestroyView clears it so the fragment does
     * not keep the view after that view is destroyed.
     */
    private var checkBox: CheckBox? = null

    override fun getDialogFragmentTag() = FerryUseAttentionDialogFragment::class.java.simpleName

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    override fun onDestroyView() {
        super.onDestroyView()
        checkBox = null
    }

    override fun onSetView(builder: AlertDialog.Builder) {

        val view = LayoutInflater.from(activity).inflate(
            R.layout.dialog_use_ferry_attention,
            null,
            false
        )
        checkBox = view.findViewById<View>(R.id.ferry_use_attention_no_continue_checkbox) as CheckBox

        builder.setTitle(R.string.setting_navi_route_condition_use_ferry_attention_title)

        //OKボタン
        builder.setPositiveButton(R.string.common_text_ok) { _, _ ->
            if (checkBox?.isChecked == true) {
                // チェックボックスがオンだったらダイアログ確認済みとして保存する
                activity?.let {
                    // Only a checked box at OK time writes true; an unchecked box writes nothing,
                    // so a true value stored earlier is not cleared here.
                    SharedPrefsUtils.putBoolean(
                        it,
                        "app_info", PREF_KEY_IS_CONFIRMED, true
                    )
                }
            }
        }

        builder.setView(view)
    }

    companion object {
        const val JAPANESE_TAG = "フェリー利用の注意ダイアログ"
        private const val PREF_KEY_IS_CONFIRMED = "is_confirmed_ferry_use_attention"

        /**
         * 前回フェリー利用注意ダイアログ表示済か確認する
         */
        fun isConfirmedFerryUseAttention(context: Context?): Boolean {
            // Defaults to false, so a user who never pressed OK with the box checked counts as not
            // confirmed.
            return SharedPrefsUtils.getBoolean(
                context, "app_info", PREF_KEY_IS_CONFIRMED, false
            )
        }

        fun newInstance(): FerryUseAttentionDialogFragment {
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return FerryUseAttentionDialogFragment()
                }
            }.create() as FerryUseAttentionDialogFragment
        }
    }
}
