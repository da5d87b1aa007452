/*
 * Shows the navigation/map settings screen as an untitled, full-screen dialog with a transparent
 * window. The settings layout is inflated without a parent, initialised with the map context and a
 * close callback that dismisses this fragment, and then placed into the base class's dialog.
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
import com.sysazo.map.dialog.view.NavigationSettingLayout

/**
 * ナビ/地図設定ダイアログ.
 */
class NavigationSettingDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    @SuppressLint("InflateParams")
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val view =
            LayoutInflater.from(mapContext).inflate(R.layout.map_dialog_navigation_setting, null, false)
        // The cast relies on the root view of map_dialog_navigation_setting being a
        // NavigationSettingLayout and throws otherwise.
        return (view as NavigationSettingLayout).also {
            it.init(mapContext) {
                    dismiss()
                }
        }.let {
            super.onCreateDialog(bundle).apply {
                // Window features must be requested before content is set, so this call stays
                // ahead of setContentView.
                window?.requestFeature(Window.FEATURE_NO_TITLE)
                // FLAG_FULLSCREEN hides the status bar while the settings dialog is shown.
                window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(it)
            }
        }
    }

    companion object {
        private const val JAPANESE_TAG = "ナビ/地図設定ダイアログ"

        @JvmStatic
        fun newInstance(): NavigationSettingDialogFragment {
            return NavigationSettingDialogFragment()
        }
    }
}
