/*
 * Shows a full-screen, transparent, non-cancelable dialog that restricts use while driving and
 * offers two buttons, no-driver and go-to-map. Each button reports to the optional
 * LimitedWhileDrivingClickListener and then dismisses the dialog. onCreateDialog builds the window
 * without a title, onCreateView fills it, and onActivityCreated stretches it over the whole
 * screen. When AppUtils.isFeatureDisabled() holds, only the go-to-map button is shown.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.util.AppUtils

/**
 * 制限中アラートダイアログフラグメント.
 */
class LimitedWhileDrivingDialogFragment : BaseDialogFragment(), View.OnClickListener {

    //ボタン押下を通知するリスナ
    interface LimitedWhileDrivingClickListener {
        fun onClickNoDriver()
        fun onClickGoToMap()
    }

    /**
     * Held only until onDestroy clears it; a click while it is null still dismisses the dialog.
     */
    private var listener: LimitedWhileDrivingClickListener? = null

    fun setListener(listener: LimitedWhileDrivingClickListener?) {
        this.listener = listener
    }

    override fun getDialogFragmentTag() = LimitedWhileDrivingDialogFragment::class.java.simpleName

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requestFeature must run before the dialog gets its content, which is why the no-title
        // feature is requested here rather than after the view is attached.
        val dialog = Dialog(requireActivity(), theme)
        // タイトルバーは無し
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 背景を透明にする
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.limited_while_driving_dialog_fragment, container, false)

        val noDriverButton = view.findViewById<View>(R.id.limited_while_driving_dialog_no_driver_button)
        noDriverButton.setOnClickListener(this)

        val goToMapButton = view.findViewById<View>(R.id.limited_while_driving_dialog_go_to_map)
        goToMapButton.setOnClickListener(this)

        // With the no-driver button gone, the map button gets the blue background and a
        // WRAP_CONTENT width with zero weight, so it keeps its own width instead of taking a
        // weighted share of the row.
        if (AppUtils.isFeatureDisabled()) {
            noDriverButton.visibility = View.GONE
            goToMapButton.setBackgroundResource(R.drawable.selector_blue_button)

            val params = (goToMapButton.layoutParams as LinearLayout.LayoutParams).also {
                it.width = LinearLayout.LayoutParams.WRAP_CONTENT
                it.weight = 0.0f
            }
            goToMapButton.layoutParams = params
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The window's attributes are changed to fill the parent and then assigned back, because
        // edits to the returned object take effect only when they are set on the window again.
        dialog?.window?.let {
            it.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }?.also { attribute ->
                it.attributes = attribute
            }
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.limited_while_driving_dialog_no_driver_button -> {
                pauseCheckWhileDriving()
            }
            R.id.limited_while_driving_dialog_go_to_map -> {
                goToMap()
            }
            else -> {
                //NOP
            }
        }
    }

    /**
     * Notifies the listener before dismissing, so the callback runs while the dialog is still
     * showing.
     */
    private fun pauseCheckWhileDriving() {
        listener?.onClickNoDriver()
        dismiss()
    }

    private fun goToMap() {
        listener?.onClickGoToMap()
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    companion object {

        private const val JAPANESE_TAG = "走行中制限ダイアログ"

        /**
         * フラグメントの新規作成を行う.
         *
         * @return 生成されたフラグメント
         */
        fun newInstance(): LimitedWhileDrivingDialogFragment {
            val fragment = LimitedWhileDrivingDialogFragment()
            // Non-cancelable, so back presses and outside touches do not close it; the buttons
            // close it through dismiss().
            fragment.isCancelable = false
            return fragment
        }
    }

}
