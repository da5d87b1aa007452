/*
 * Shows a fixed error dialog for a failed my-location icon download. The builder disables
 * cancelling on an outside touch and disables cancelling in general, so the OK button is the
 * intended way to close it. On every dismissal, the dialog calls showMyLocationIcon(true) on the
 * activity's settingActionHandler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.mylocationicon.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

/**
 * 自車位置アイコンのダウンロードに関するエラーダイアログ
 */
class MyLocationIconDownloadErrorDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "自車位置アイコンダウンロードエラーダイアログ"

        /**
         * フラグメントを生成して返す
         */
        @JvmStatic
        fun newInstance() = object : DialogFragmentBuilder() {
            // The result of create() is cast to this class, so createDialog must return a
            // MyLocationIconDownloadErrorDialogFragment or newInstance throws ClassCastException.
            override fun createDialog(): BaseDialogFragment {
                return MyLocationIconDownloadErrorDialogFragment()
            }
        }.disableCancelOnTouchOutside().disableCancelable().create() as MyLocationIconDownloadErrorDialogFragment
    }

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    override fun getDialogFragmentTag(): String = javaClass.simpleName

    /**
     * Runs on every dismissal, including the one from the OK button; the host activity must
     * implement IMapActivity, or the cast throws.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as IMapActivity).settingActionHandler.showMyLocationIcon(true)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        builder.apply {
            setTitle(R.string.map_my_location_icon_download_fault_title)
            setMessage(R.string.map_my_location_icon_download_fault_message)
            setPositiveButton(R.string.common_text_ok
            ) { _, _ -> dismiss() }
        }
    }

}
