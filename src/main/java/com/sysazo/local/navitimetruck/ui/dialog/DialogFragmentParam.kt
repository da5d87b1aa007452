/*
 * Serializable settings for one dialog, filled by DialogFragmentBuilder and read by
 * BaseDialogFragment.onCreateDialog. By default the dialog can be cancelled, including by touching
 * outside it. Every resource ID starts as NONE_RESOURCE_ID, so the string fields are used unless
 * an ID is set.
 */
package com.sysazo.local.navitimetruck.ui.dialog

import java.io.Serializable

/**
 * ダイアログフラグメントに設定するパラメータ
 */
class DialogFragmentParam : Serializable {
    /** キャンセル可能かどうか true=有効 */
    var cancelable: Boolean = true

    /** 外側をタッチしたらキャンセルするかどうか true=キャンセル対象 */
    var canceledOnTouchOutside: Boolean = true

    /** アイコン */
    var iconResId: Int

    /** メッセージ */
    var message: String? = null

    /** ネガティブボタン */
    var negative: String? = null

    /** メッセージリソースID */
    var messageResId: Int

    /** ネガティブボタンリソースID */
    var negativeResId: Int

    /** ニュートラルボタン */
    var neutral: String? = null

    /** ニュートラルボタンリソースID */
    var neutralResId: Int

    /** ポジティブボタン */
    var positive: String? = null

    /** ポジティブボタンリソースID */
    var positiveResId: Int

    /** タイトル */
    var title: String? = null

    /** タイトルリソースID */
    var titleResId: Int

    /**
     * Runs after the property initializers above; builder setters can then overwrite any of these.
     */
    init {
        this.iconResId = NONE_RESOURCE_ID
        this.titleResId = NONE_RESOURCE_ID
        this.messageResId = NONE_RESOURCE_ID
        this.positiveResId = NONE_RESOURCE_ID
        this.neutralResId = NONE_RESOURCE_ID
        this.negativeResId = NONE_RESOURCE_ID
    }

    companion object {
        /** リソースIDが登録されていない時の値 */
        const val NONE_RESOURCE_ID: Int = -1

        /**
         * Fixed, so a param serialized into a saved Bundle is read back as the same class version.
         */
        private const val serialVersionUID = -1L
    }
}
