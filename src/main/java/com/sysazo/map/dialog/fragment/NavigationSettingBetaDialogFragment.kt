/*
 * Shows the beta navigation/map settings screen as an untitled, full-screen dialog with a
 * transparent background. The custom layout is inflated, given the map context and a callback that
 * dismisses this fragment, and then set as the content of the dialog that the base class creates,
 * so the layout itself decides when the dialog closes.
 */
package com.sysazo.map.dialog.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.view.NavigationSettingBetaLayout

/**
 * ナビ画面ベータ版のナビ/地図設定ダイアログ.
 */
class NavigationSettingBetaDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    @SuppressLint("InflateParams")
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed;
        // the cast below throws ClassCastException if the layout root is not a
        // NavigationSettingBetaLayout.
        val view = LayoutInflater.from(mapContext).inflate(R.layout.map_dialog_navigation_setting_beta, null, false)
        return (view as NavigationSettingBetaLayout).also {
            it.init(mapContext) {
                dismiss()
            }
        }.let {
            super.onCreateDialog(bundle).apply {
                // requestFeature has to run before setContentView or Android throws, and the order
                // inside this apply block keeps that.
                window?.requestFeature(Window.FEATURE_NO_TITLE)
                window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // A transparent window background leaves only the layout's own drawing visible.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(it)
            }
        }
    }

    companion object {
        private const val JAPANESE_TAG = "ナビ画面ベータ版用ナビ/地図設定ダイアログ"

        @JvmStatic
        fun newInstance(): NavigationSettingBetaDialogFragment {
            return NavigationSettingBetaDialogFragment()
        }
    }
}
