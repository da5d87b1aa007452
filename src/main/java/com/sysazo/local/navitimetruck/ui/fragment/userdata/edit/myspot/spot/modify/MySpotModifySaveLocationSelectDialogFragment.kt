/*
 * Shows a cancel-only dialog where the user picks whether a spot is saved to the common list or
 * the plus list, and reports the pick as an action code. newInstance stores three values in the
 * arguments, onCreate copies them into fields, and onSetCustomView builds the view from those
 * fields, so the view must not be built before onCreate. The common row is disabled and explained
 * when that list is full or the folder flag is set. The dialog closes after a click or on pause.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import app.databinding.MySpotModifySaveLocationDialogBinding
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import kotlin.properties.Delegates

/**
 * 保存先選択ダイアログ.
 */
class MySpotModifySaveLocationSelectDialogFragment : ComponentDialogFragment(), View.OnClickListener {

    companion object {
        /** 共通マイスポットへ保存. */
        const val ACTION_SAVE_TO_DEFAULT_MY_SPOT = 101

        /** マイスポットプラス. */
        const val ACTION_SAVE_TO_PREMIUM_PLUS = 102

        /**
         * Written by newInstance and read back by onCreate; a missing key reads as false or 0.
         */
        private const val KEY_SAVE_LOCATION = "key_save_location"
        private const val KEY_SAVED_COMMON_MY_SPOT_COUNT = "key_saved_common_my_spot_count"
        private const val KEY_IS_EXTENSION_MY_FOLDER = "key_is_extension_my_folder"

        /** インスタンス生成. */
        fun newInstance(
            context: Context,
            isSavePremiumPlus: Boolean,
            isExtensionMyFolder: Boolean?,
            commonMySpotCount: Int,
        ): MySpotModifySaveLocationSelectDialogFragment = (ComponentDialogFragment.newInstance(
            object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return MySpotModifySaveLocationSelectDialogFragment()
                }
            },
            context.resources.getString(R.string.user_data_my_spot_modify_save_location_dialog_title),
            "",
            ComponentDialogFragment.DialogButtonType.SINGLE_NEGATIVE_BUTTON,
            context.resources.getString(R.string.common_text_cancel),
            null,
        ) as MySpotModifySaveLocationSelectDialogFragment).apply {
            // Because of arguments?., nothing is stored if the base factory left arguments null,
            // and onCreate then reads the defaults; a null folder flag is stored as false.
            arguments?.putBoolean(KEY_SAVE_LOCATION, isSavePremiumPlus)
            arguments?.putBoolean(KEY_IS_EXTENSION_MY_FOLDER, isExtensionMyFolder ?: false)
            arguments?.putInt(KEY_SAVED_COMMON_MY_SPOT_COUNT, commonMySpotCount)
        }
    }

    private lateinit var binding: MySpotModifySaveLocationDialogBinding
    private var isSavePremiumPlus: Boolean = false
    private var isExtensionMyFolder: Boolean = false
    /**
     * notNull delegate: reading it before onCreate assigns it throws IllegalStateException.
     */
    private var commonMySpotCount: Int by Delegates.notNull()

    private fun setupCommonMySpotLayout() {
        // 共通マイスポットの保存件数が上限(500件)に達していて、これ以上保存できないか.
        val isCommonMySpotSavingLimited =
            commonMySpotCount >= 500 && !(commonMySpotCount == 500 && !isSavePremiumPlus)
        val isClickable = !isCommonMySpotSavingLimited && !isExtensionMyFolder
        binding.mySpot.isClickable = isClickable

        context?.also {
            binding.mySpotText.setTextColor(
                ContextCompat.getColor(
                    it,
                    if (isClickable) R.color.primary_text_light else R.color.disable_text_light
                )
            )

            val descriptionRestriction = binding.mySpotRestriction
            // The first matching branch wins, so the folder text takes priority over the limit
            // text. With neither condition, no text is set, but the view is then hidden because
            // isClickable is true.
            when {
                isExtensionMyFolder -> {
                    descriptionRestriction.text = it.resources.getString(R.string.user_data_my_spot_modify_save_location_unselectable_description)
                }
                isCommonMySpotSavingLimited -> {
                    descriptionRestriction.text = it.resources.getString(R.string.user_data_my_spot_modify_save_location_restriction_description, 500)
                }
            }
            descriptionRestriction.isGone = isClickable
        }
    }

    // region View.OnClickListener.

    override fun onClick(clickView: View) {
        // Any id other than the two rows falls back to the common-list action.
        val action = when (clickView.id) {
            R.id.my_spot_modify_save_location_common_my_spot -> {
                ACTION_SAVE_TO_DEFAULT_MY_SPOT
            }
            R.id.my_spot_modify_save_location_my_spot_plus -> {
                ACTION_SAVE_TO_PREMIUM_PLUS
            }
            else -> {
                ACTION_SAVE_TO_DEFAULT_MY_SPOT
            }
        }
        // With no callback fragment the choice is dropped, yet the dialog still closes.
        callbackFragment?.onClickDialogFragment(this, targetRequestCode, action)
        dismiss()
    }

    // endregion.

    // region Fragment.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSavePremiumPlus = arguments?.getBoolean(KEY_SAVE_LOCATION) ?: false
        isExtensionMyFolder = arguments?.getBoolean(KEY_IS_EXTENSION_MY_FOLDER) ?: false
        commonMySpotCount = arguments?.getInt(KEY_SAVED_COMMON_MY_SPOT_COUNT) ?: 0
    }

    override fun onPause() {
        super.onPause()
        // The dialog never outlives a pause; the caller must show it again.
        dismiss()
    }

    // endregion.

    // region BaseDialogFragment.

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        binding = MySpotModifySaveLocationDialogBinding.inflate(inflater)

        binding.mySpotPlus.setOnClickListener(this)
        binding.mySpot.setOnClickListener(this)
        // Must follow setOnClickListener, which in Android makes the view clickable and would
        // overwrite a false set earlier.
        setupCommonMySpotLayout()

        if (isSavePremiumPlus) {
            binding.radioGroup.check(R.id.my_spot_modify_save_location_my_spot_plus_radio_button)
        } else {
            binding.radioGroup.check(R.id.my_spot_modify_save_location_common_my_spot_radio_button)
        }

        return binding.root
    }

    // endregion.
}
