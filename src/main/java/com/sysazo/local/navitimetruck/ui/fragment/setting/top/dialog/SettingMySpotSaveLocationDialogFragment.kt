/*
 * Shows a dialog for choosing where My spots are saved, with a radio button preselected from the
 * stored preference. A click on a choice reports that choice's ordinal to the callback fragment
 * and then closes the dialog. newInstance builds the dialog through DialogFragmentBuilder as
 * cancellable, including by a touch outside it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import app.databinding.SaveLocationDialogBinding

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.setting.MySpotSaveLocationSetting

import route.settings.AppPreferences

class SettingMySpotSaveLocationDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        private const val JAPANESE_TAG = "My地点保存先設定ダイアログ"

        fun newInstance(): SettingMySpotSaveLocationDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment =
                    SettingMySpotSaveLocationDialogFragment()
            }.setCancelable(true).setCanceledOnTouchOutside(true)

            builder.setTitleResId(R.string.setting_app_my_spot_save_location)
            return builder.create() as SettingMySpotSaveLocationDialogFragment
        }
    }

    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    override fun onClick(clickView: View) {
        // Any id other than the two choices falls back to DEFAULT, so every click yields a valid
        // setting.
        val setting = when (clickView.id) {
            R.id.save_to_premium_plus -> MySpotSaveLocationSetting.PREMIUM_PLUS
            R.id.save_to_my_spot -> MySpotSaveLocationSetting.DEFAULT
            else -> MySpotSaveLocationSetting.DEFAULT
        }

        // The setting travels as its enum ordinal, so the receiver must map the int back by
        // MySpotSaveLocationSetting's declaration order. With no callback fragment nothing is
        // sent, but the dialog still closes.
        callbackFragment?.onClickDialogFragment(this@SettingMySpotSaveLocationDialogFragment, targetRequestCode, setting.ordinal)
        dismiss()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        // If the fragment has no context, this returns before any view is set on the builder.
        val context = context ?: return
        val binding = SaveLocationDialogBinding.inflate(LayoutInflater.from(activity))
        binding.mySpot.setOnClickListener(this@SettingMySpotSaveLocationDialogFragment)
        binding.premiumPlus.setOnClickListener(this@SettingMySpotSaveLocationDialogFragment)
        // The radio check only mirrors the stored preference; this method does not save anything.
        if (AppPreferences(context).isMySpotSaveToPremiumPlus) {
            binding.radioGroup.check(R.id.save_to_premium_plus_radio_button)
        } else {
            binding.radioGroup.check(R.id.save_to_my_spot_radio_button)
        }
        builder.setView(binding.root)
    }
}
