/*
 * Abstract builder for dialog fragments. Each setter writes into the single param object and
 * returns this for chaining. create asks the subclass for a fragment through createDialog, then
 * stores param in the fragment's arguments under BUNDLE_DIALOG_FRAGMENT_PARAM, where
 * BaseDialogFragment.onCreateDialog reads it back. Setters can be called in any order before
 * create, and calling create again builds another fragment with the same settings.
 */
package com.sysazo.local.navitimetruck.ui.dialog

import android.os.Bundle

/**
 * ダイアログフラグメントを構築するビルダークラス
 */
abstract class DialogFragmentBuilder {
    /** ダイアログの設定値 */
    val param = DialogFragmentParam()


    /** [BaseDialogFragment]インスタンスを作成して返します */
    open fun create(): BaseDialogFragment {
        // createDialog must not return null here; the !! operator throws a NullPointerException if
        // it does.
        val fragment = createDialog()!!
        // バンドルデータの作成
        val arguments = Bundle()
        // BaseDialogFragment.onCreateDialog reads the param back with this key; without it, a
        // plain dialog is shown.
        arguments.putSerializable(BUNDLE_DIALOG_FRAGMENT_PARAM, param)
        fragment.setArguments(arguments)
        return fragment
    }

    protected abstract fun createDialog(): BaseDialogFragment?

    /** ダイアログフラグメントの外側をタッチしても閉じない設定にします */
    fun disableCancelOnTouchOutside(): DialogFragmentBuilder {
        // Same as setCanceledOnTouchOutside(false); both settings default to true in
        // DialogFragmentParam.
        param.canceledOnTouchOutside = false
        return this
    }

    /** ダイアログフラグメントを閉じれないようにする設定にします */
    fun disableCancelable(): DialogFragmentBuilder {
        // Same as setCancelable(false).
        param.cancelable = false
        return this
    }

    /** ダイアログフラグメントを閉じれるようにするか設定します */
    fun setCancelable(cancelable: Boolean): DialogFragmentBuilder {
        param.cancelable = cancelable
        return this
    }

    /** ダイアログフラグメントの外側をタッチすると閉じるか設定します */
    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): DialogFragmentBuilder {
        param.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    /** ダイアログフラグメントに表示するアイコンを設定します */
    fun setIconResId(iconResId: Int): DialogFragmentBuilder {
        // If this is never called, the ID stays NONE_RESOURCE_ID and no icon is shown.
        param.iconResId = iconResId
        return this
    }

    /** ダイアログフラグメントに表示するメッセージを設定します */
    fun setMessage(message: String?): DialogFragmentBuilder {
        param.message = message
        return this
    }

    /** ダイアログフラグメントに表示するメッセージを設定します */
    fun setMessageResId(resId: Int): DialogFragmentBuilder {
        // A resource ID set here takes precedence over setMessage; the same holds for the title
        // and button setters.
        param.messageResId = resId
        return this
    }

    /** ネガティブボタンに表示する文字列を設定します */
    fun setNegative(negative: String?): DialogFragmentBuilder {
        param.negative = negative
        return this
    }

    /** ネガティブボタンに表示する文字列リソースを設定します */
    fun setNegativeResId(resId: Int): DialogFragmentBuilder {
        param.negativeResId = resId
        return this
    }

    /** ニュートラルボタンに表示する文字列を設定します */
    fun setNeutral(neutral: String?): DialogFragmentBuilder {
        param.neutral = neutral
        return this
    }

    /** ニュートラルボタンに表示する文字列リソースを設定します */
    fun setNeutralResId(resId: Int): DialogFragmentBuilder {
        param.neutralResId = resId
        return this
    }

    /** ポジティブボタンに表示する文字列を設定します */
    fun setPositive(positive: String?): DialogFragmentBuilder {
        param.positive = positive
        return this
    }

    /** ポジティブボタンに表示する文字列リソースを設定します */
    fun setPositiveResId(resId: Int): DialogFragmentBuilder {
        param.positiveResId = resId
        return this
    }

    /** ダイアログフラグメントに表示するタイトルを設定します */
    fun setTitle(title: String?): DialogFragmentBuilder {
        param.title = title
        return this
    }

    /** ダイアログフラグメントに表示するタイトルを設定します */
    fun setTitleResId(resId: Int): DialogFragmentBuilder {
        param.titleResId = resId
        return this
    }

    companion object {
        /** ダイアログに設定値を保持するためのキー値 */
        const val BUNDLE_DIALOG_FRAGMENT_PARAM = "BUNDLE_DIALOG_FRAGMENT_PARAM"
    }
}
