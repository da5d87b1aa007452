/*
 * Shows a progress dialog in one of two styles: a message-only spinner or a horizontal bar. The
 * companion factories build the fragment through DialogFragmentBuilder with touch-outside cancel
 * disabled, and store a serializable BundleValue in its arguments. getBundleValue reads and caches
 * that value, and onSetView uses it to pick the layout, set the message and, for the bar, apply
 * max and indeterminate. After onSetView has kept progressBar, setProgress, setProgressMax and
 * progressMax work on the bar, but only in bar style. Cancel events are passed on to the listener
 * given to setOnCancelListener.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import java.io.Serializable

class ProgressDialogFragment : BaseDialogFragment() {
    /**
     * Carries all settings through the arguments bundle as one Serializable object. The defaults
     * are style 0 (equal to STYLE_SPINNER), max 0 and determinate, and they are what newInstance
     * leaves for the spinner.
     */
    private class BundleValue : Serializable {
        var mMessage: String? = null
        var mStyle = 0
        var mIndeterminate = false
        var mProgressMax = 0

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    /**
     * DialogInterfaceのキャンセルリスナー
     */
    private var cancelListener: DialogInterface.OnCancelListener? = null

    /**
     * プログレスバー
     */
    private var progressBar: ProgressBar? = null

    /**
     * メッセージ表示用ビュー
     */
    private var messageView: TextView? = null

    /**
     * argumentsから取得したBundleバリューのキャッシュ
     */
    private var savedBundleValue: BundleValue? = null
    /**
     * Reads the settings from arguments once and reuses them on later calls. The result is null
     * when arguments or the key is missing, and every caller then behaves as spinner style.
     */
    private fun getBundleValue(): BundleValue? {
        if (savedBundleValue == null) {
            savedBundleValue = arguments?.getSerializable(BUNDLE_KEY_VALUE) as BundleValue?
        }
        return savedBundleValue
    }

    /**
     * ダイアログフラグメントのタグを返す
     * @return ダイアログフラグメントのタグ
     */
    override fun getDialogFragmentTag(): String =
        ProgressDialogFragment::class.java.simpleName

    /**
     * ダイアログフラグメントの日本語タグを返す
     * @return ダイアログフラグメントの日本語タグ
     */
    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG

    /**
     * ビューを設定する
     * @param builder ダイアログのビルダー
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        // Styleごとにレイアウトを読み込む
        val bundleValue = getBundleValue()
        val view: View
        val layoutInflater = LayoutInflater.from(activity)
        // Any style other than STYLE_HORIZONTAL, including a null BundleValue, gets the spinner
        // layout.
        view = if (bundleValue != null && bundleValue.mStyle == STYLE_HORIZONTAL) {
            layoutInflater.inflate(R.layout.dialog_progress_horizontal_layout, null)
        } else {
            layoutInflater.inflate(R.layout.dialog_progress_spinner_layout, null)
        }
        // These references are kept for setProgress, setProgressMax and progressMax, so those
        // calls have effect only after onSetView has run.
        progressBar = view.findViewById(R.id.dialog_progress_bar) // プログレスバー
        messageView = view.findViewById(R.id.dialog_progress_message) // メッセージビュー

        // メッセージが設定されていれば反映する。
        bundleValue?.mMessage?.let { messageView?.text = it }
        // Max and indeterminate are applied only in bar style; a spinner keeps whatever its layout
        // defines.
        if (bundleValue != null && bundleValue.mStyle == STYLE_HORIZONTAL) {
            // Styleがバーの場合
            progressBar?.max = bundleValue.mProgressMax
            progressBar?.isIndeterminate = bundleValue.mIndeterminate
        }
        builder.setView(view)
    }

    /**
     * DialogInterfaceのキャンセルリスナーを設定する
     * @param cancelListener DialogInterfaceのキャンセルリスナー
     */
    fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener?) {
        // The listener lives only in this field and is not put into arguments, so it is not
        // carried over if the fragment is recreated.
        this.cancelListener = cancelListener
    }

    /**
     * キャンセルされた時の処理を行う
     * @param dialog ダイアログ
     */
    override fun onCancel(dialog: DialogInterface) {
        // The base class handles the cancel first, and only then is the optional listener
        // notified.
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    /**
     * プログレスの進捗上限値を取得する。Styleがバーでない時は-1を返す
     * @return プログレスの進捗上限値
     */
    val progressMax: Int
        get() {
            // Returns the bar's live max, which can differ from mProgressMax after setProgressMax.
            // For example, created with max 100 and then given setProgressMax(50), it returns 50.
            // A spinner, or a bar whose view is not built yet, returns -1.
            val bundleValue = getBundleValue()
            var max = -1
            if (bundleValue != null && bundleValue.mStyle == STYLE_HORIZONTAL) {
                // Styleがバーの場合
                progressBar?.let {
                    max = it.max
                }
            }
            return max
        }

    /**
     * プログレスの進捗状態を設定する
     * @param progress 進捗状態
     */
    fun setProgress(progress: Int) {
        val bundleValue = getBundleValue()
        if (bundleValue != null && bundleValue.mStyle == STYLE_HORIZONTAL) {
            // Styleがバーの場合
            progressBar?.progress = progress
            // Setting any progress makes the bar determinate, even if it was created with
            // indeterminate true.
            progressBar?.isIndeterminate = false
        }
    }

    /**
     * プログレスの進捗上限値を設定する
     * @param max 進捗上限値
     */
    fun setProgressMax(max: Int) {
        // Does nothing for a spinner or before onSetView has set progressBar. mProgressMax in the
        // arguments is left unchanged, so a rebuilt view starts again from the original max.
        val bundleValue = getBundleValue()
        if (bundleValue != null && bundleValue.mStyle == STYLE_HORIZONTAL) {
            // Styleがバーの場合
            progressBar?.max = max
        }
    }

    companion object {
        /**
         * メッセージのみを表示するスピナーのスタイルを示す定数
         */
        private const val STYLE_SPINNER = 0

        /**
         * プログレスバーを表示するスタイルを表す定数
         */
        private const val STYLE_HORIZONTAL = 1

        /**
         * 処理中ダイアログ表示用のタグ(日本語)
         */
        private const val JAPANESE_TAG = "プログレス表示ダイアログ"

        /**
         * データを格納するキーを定義する定数
         */
        private const val BUNDLE_KEY_VALUE = "ProgressDialogFragment.BUNDLE_KEY_VALUE"

        /**
         * スピナーでメッセージを表示するインスタンスを生成する
         * @param message メッセージ
         * @return ダイアログフラグメント
         */
        @JvmStatic
        fun newInstance(message: String?): ProgressDialogFragment {
            // createDialog supplies a ProgressDialogFragment, which is what the cast below expects
            // from create().
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return ProgressDialogFragment()
                }
            }
            val dialogFragment = builder
                .disableCancelOnTouchOutside()
                .create() as ProgressDialogFragment
            // Only the message is set, so the style stays 0 (STYLE_SPINNER) and the bar fields go
            // unused.
            val bundle = BundleValue()
            bundle.mMessage = message
            // If arguments is null, the settings are not stored and the dialog shows a spinner
            // with no message.
            dialogFragment.arguments?.putSerializable(BUNDLE_KEY_VALUE, bundle)
            return dialogFragment
        }

        /**
         * プログレスバーを表示するインスタンスを生成する
         * @param message メッセージ
         * @param max プログレスの進捗上限値
         * @param indeterminate 進捗が不確定か
         * @return ダイアログフラグメント
         */
        @JvmStatic
        fun newInstanceStyleHorizontal(
            message: String?,
            max: Int,
            indeterminate: Boolean
        ): ProgressDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return ProgressDialogFragment()
                }
            }
            val dialogFragment = builder
                .disableCancelOnTouchOutside()
                .create() as ProgressDialogFragment
            // Stores style, max and indeterminate so that onSetView can configure the bar. For
            // example, max 100 with indeterminate false shows a determinate bar that runs from 0
            // to 100.
            val bundle = BundleValue()
            bundle.mMessage = message
            bundle.mStyle = STYLE_HORIZONTAL
            bundle.mProgressMax = max
            bundle.mIndeterminate = indeterminate
            dialogFragment.arguments?.putSerializable(BUNDLE_KEY_VALUE, bundle)
            return dialogFragment
        }
    }
}
