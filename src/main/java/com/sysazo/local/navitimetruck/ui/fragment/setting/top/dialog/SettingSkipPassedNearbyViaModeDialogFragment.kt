package com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import app.databinding.SkipPassedNearbyViaModeDialogBinding

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.setting.NaviSetting

class SettingSkipPassedNearbyViaModeDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        private const val JAPANESE_TAG = "経由地付近通過時スキップモード設定ダイアログ"

        fun newInstance(): SettingSkipPassedNearbyViaModeDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment =
                    SettingSkipPassedNearbyViaModeDialogFragment()
            }.setCancelable(true).setCanceledOnTouchOutside(true)

            builder.setTitleResId(R.string.setting_navi_navi_skip_passed_nearby_via_title)

            return builder.create() as SettingSkipPassedNearbyViaModeDialogFragment
        }
    }

    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    override fun onClick(clickView: View) {
        // Ids not listed here fall back to ON_MANUAL.
        val mode: NaviDataType.SkipPassedNearbyViaMode = when (clickView.id) {
            R.id.skip_passed_nearby_via_auto -> NaviDataType.SkipPassedNearbyViaMode.ON_AUTO
            R.id.skip_passed_nearby_via_off -> NaviDataType.SkipPassedNearbyViaMode.OFF
            R.id.skip_passed_nearby_via_manual -> NaviDataType.SkipPassedNearbyViaMode.ON_MANUAL
            else -> NaviDataType.SkipPassedNearbyViaMode.ON_MANUAL
        }

        // The mode is sent as its enum ordinal, so reordering SkipPassedNearbyViaMode changes the
        // number the callback fragment receives. With no callback fragment, the click only
        // dismisses.
        callbackFragment?.onClickDialogFragment(this@SettingSkipPassedNearbyViaModeDialogFragment, targetRequestCode, mode.ordinal)
        dismiss()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        // When the fragment has no context, this returns before anything is added to the builder.
        val context = context ?: return
        val binding = SkipPassedNearbyViaModeDialogBinding.inflate(LayoutInflater.from(activity))
        binding.viaManual.setOnClickListener(this@SettingSkipPassedNearbyViaModeDialogFragment)
        binding.viaAuto.setOnClickListener(this@SettingSkipPassedNearbyViaModeDialogFragment)
        binding.viaOff.setOnClickListener(this@SettingSkipPassedNearbyViaModeDialogFragment)
        // Clicks on the radio group itself also reach onClick and select ON_MANUAL unless its id
        // matches one of the listed ones.
        binding.radioGroup.setOnClickListener(this@SettingSkipPassedNearbyViaModeDialogFragment)

        val mode: NaviDataType.SkipPassedNearbyViaMode =
            NaviSetting.getInstance(context).skipPassedNearbyViaMode
        // The stored mode preselects its radio button. Any other value leaves the group with
        // nothing checked.
        when (mode) {
            NaviDataType.SkipPassedNearbyViaMode.ON_AUTO -> {
                binding.radioGroup.check(R.id.skip_passed_nearby_via_radio_auto)
            }

            NaviDataType.SkipPassedNearbyViaMode.OFF -> {
                binding.radioGroup.check(R.id.skip_passed_nearby_via_radio_off)
            }

            NaviDataType.SkipPassedNearbyViaMode.ON_MANUAL -> {
                binding.radioGroup.check(R.id.skip_passed_nearby_via_radio_manual)
            }

            else -> {}
        }
        builder.setView(binding.root)
    }
}
