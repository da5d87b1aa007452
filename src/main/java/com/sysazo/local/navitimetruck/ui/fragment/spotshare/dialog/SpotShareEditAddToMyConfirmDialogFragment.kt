/*
 * Shows an OK-only confirmation dialog for adding a spot to My spots, with a checkbox whose
 * initial state comes from SpotSharePrefs. onSetView inflates the custom layout, keeps a reference
 * to the checkbox and presets it from the stored preference. Nothing in this class writes the
 * preference back, so the caller must read the checkbox through getNotDisplayCheck and persist it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog

import android.view.LayoutInflater
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.SpotSharePrefs

class SpotShareEditAddToMyConfirmDialogFragment : BaseDialogFragment() {

    companion object {
        const val JAPANESE_TAG = "地点共有My地点追加確認ダイアログ"

        fun newInstance(): SpotShareEditAddToMyConfirmDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = SpotShareEditAddToMyConfirmDialogFragment()
            }
            return builder
                .setTitleResId(R.string.spot_share_edit_add_to_my_spot_dialog_title)
                .setPositiveResId(R.string.common_text_ok)
                .create() as SpotShareEditAddToMyConfirmDialogFragment
        }
    }

    override fun getDialogFragmentTag(): String {
        return javaClass.simpleName
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return JAPANESE_TAG
    }

    private var notDisplayCheck: CheckBox? = null

    override fun onSetView(builder: AlertDialog.Builder) {
        // If the fragment has no context, this returns before setView, so the dialog gets no
        // custom view and notDisplayCheck stays null.
        val context = this.context ?: return
        // Inflated with a null parent because the AlertDialog, not a view group, hosts the layout.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.spot_share_edit_add_to_my_confirm_dialog, null)

        notDisplayCheck = view.findViewById<CheckBox>(R.id.spot_share_edit_add_to_my_confirm_check)
        notDisplayCheck?.isChecked = SpotSharePrefs.getAddToMyConfirmCheck(context)

        builder.setView(view)
    }

    fun getNotDisplayCheck(): CheckBox? {
        return notDisplayCheck
    }

    /**
     * Replaces the held reference only; the inflated layout still shows its own checkbox.
     */
    fun setNotDisplayCheck(notDisplayCheck: CheckBox?) {
        this.notDisplayCheck = notDisplayCheck
    }
}
