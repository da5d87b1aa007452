/*
 * Shows a dialog suggesting that the user set up a given SuggestSpotType spot or just search its
 * word. newInstance creates the fragment through DialogFragmentBuilder and stores the type and a
 * my-route-plan flag in its arguments; onCreate reads them back, and onSetView picks message and
 * button texts by that flag. Each button reports its code through clickDialogFragment and then
 * dismisses the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.AnyBundleSink

/**
 * フリーワード検索で特定地点の設定を提案するダイアログ
 */
class SpecificSpotSuggestDialogFragment : BaseDialogFragment() {

    companion object {
        private const val BUNDLE_KEY_SPECIFIC_SPOT = "bundle_key_specific_spot"
        private const val BUNDLE_KEY_IS_MY_ROUTE_PLAN = "bundle_key_is_my_route_plan"
        private const val JAPANESE_TAG = "FW検索特定地点提案ダイアログ"
        /**
         * Result codes passed to clickDialogFragment: 200 for the setting button, 300 for the word
         * search button.
         */
        const val BUTTON_SELECT_SETTING = 200
        const val BUTTON_SELECT_SEARCH = 300

        fun newInstance(spotType: SuggestSpotType, isMyRoutePlan: Boolean): SpecificSpotSuggestDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return SpecificSpotSuggestDialogFragment()
                }
            }
            val dialogFragment = builder.create() as SpecificSpotSuggestDialogFragment
            // Relies on builder.create() having set an arguments bundle; without one this throws.
            val bundle = dialogFragment.arguments!!
            // The enum is serialized here and cast back in onCreate.
            bundle.putSerializable(BUNDLE_KEY_SPECIFIC_SPOT, spotType)
            bundle.putBoolean(BUNDLE_KEY_IS_MY_ROUTE_PLAN, isMyRoutePlan)

            return dialogFragment
        }
    }

    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    private lateinit var spotType: SuggestSpotType
    private var isMyRoutePlan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both values come from arguments, which survive recreation, not from savedInstanceState.
        val bundle = arguments!!
        spotType = bundle.getSerializable(BUNDLE_KEY_SPECIFIC_SPOT) as SuggestSpotType
        isMyRoutePlan = bundle.getBoolean(BUNDLE_KEY_IS_MY_ROUTE_PLAN)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_KEY_IS_MY_ROUTE_PLAN, isMyRoutePlan)
        AnyBundleSink.accept(this, outState)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        // Inflated without a parent because the view is handed to the builder below rather than
        // attached here.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.specific_spot_suggest_dialog_layout, null)

        val message = view.findViewById<TextView>(R.id.specific_spot_suggest_message)
        val setButton = view.findViewById<TextView>(R.id.specific_spot_setting_button)
        setButton.setOnClickListener {
            // Reports the setting choice before closing the dialog.
            clickDialogFragment(BUTTON_SELECT_SETTING)
            dismiss()
        }

        // マイルートプラン設定のスポットを設定する場合に使用するテキスト
        if (isMyRoutePlan) {
            // Each string is formatted with the spot's word; with no context the safe call yields
            // null and the text is cleared.
            message.text = context?.getString(R.string.spot_freeword_search_specific_spot_suggest_massage_for_my_route_plan, spotType.word)
            setButton.text = context?.getString(R.string.spot_freeword_search_specific_spot_setting_positive_for_my_route_plan, spotType.word)
        } else {
            message.text = context?.getString(R.string.spot_freeword_search_specific_spot_suggest_massage, spotType.word)
            setButton.text = context?.getString(R.string.spot_freeword_search_specific_spot_setting_positive, spotType.word)
        }

        // The search button's label is the same in both modes, filled with the spot's word.
        view.findViewById<TextView>(R.id.freeword_search_specific_spot_word_search_button)
            .setText(context?.getString(R.string.spot_freeword_search_specific_spot_setting_negative, spotType.word))
        view.findViewById<TextView>(R.id.freeword_search_specific_spot_word_search_button).setOnClickListener {
            clickDialogFragment(BUTTON_SELECT_SEARCH)
            dismiss()
        }

        builder.setView(view)
    }
}
