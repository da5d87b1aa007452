/*
 * Shows a one-button tutorial dialog for vehicle settings. onSetView nests the tutorial content
 * layout inside a shared single-button frame, takes the title and OK label from string resources,
 * and gives the frame to the AlertDialog builder. Pressing OK reports BUTTON_POSITIVE through
 * clickDialogFragment and then dismisses. Each time the dialog is shown, a tutorial page-view
 * analytics event is sent if the fragment still has a context. Instances are made through a
 * DialogFragmentBuilder in newInstance.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.databinding.ComponentDialogSingleButtonBinding
import app.databinding.VehicleSettingTutorialDialogBinding
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

/**
 * 車両設定チュートリアルダイアログ
 */
class VehicleSettingTutorialDialogFragment : BaseDialogFragment() {

    /**
     * The tag is the runtime class's simple name.
     */
    private val dialogFragmentTag = this::class.java.simpleName
    private val dialogFragmentJapaneseTag = JAPANESE_TAG

    override fun getDialogFragmentTag(): String = dialogFragmentTag
    override fun getDialogFragmentJapaneseTag(): String = dialogFragmentJapaneseTag

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val layoutInflater = LayoutInflater.from(activity)
        val binding = ComponentDialogSingleButtonBinding.inflate(layoutInflater)
        binding.dialogTitle.text = resources.getString(R.string.vehicle_tutorial_title)
        val dialog = VehicleSettingTutorialDialogBinding.inflate(layoutInflater)
        binding.dialogContents.addView(dialog.root)
        binding.dialogButton.text = getString(R.string.common_text_ok)
        binding.dialogButton.setOnClickListener {
            clickDialogFragment(DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }

        builder.setView(binding.root)
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        // requireContext below throws when the fragment is detached, so this early return stops
        // the analytics call from crashing.
        context ?: return
        TruckAnalytics.VehicleSettingAnalytics.tutorialPv(requireContext())
    }

    companion object {
        private const val JAPANESE_TAG = "車両設定チュートリアルダイアログ"

        fun newInstance(): VehicleSettingTutorialDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): VehicleSettingTutorialDialogFragment {
                    return VehicleSettingTutorialDialogFragment()
                }
            }
            // The cast relies on create returning the fragment built by createDialog above.
            return builder.create() as VehicleSettingTutorialDialogFragment
        }
    }
}
