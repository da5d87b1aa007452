/*
 * Base DialogFragment that builds an AlertDialog from a DialogFragmentParam read from its
 * arguments. It forwards show, click, cancel and dismiss events to listeners that implement
 * DialogFragmentCallback, each with targetRequestCode: first the target fragment, if it still
 * passes isExistTargetFragment, then the host activity. onShow stores the display time and logs a
 * screen transition, and onPause logs how long the dialog was shown along with the map scale and
 * zoom level. The show and showNow overrides skip adding the fragment while a dialog with the same
 * tag is showing, unless overwriting was enabled, and record the outcome in showsDialog.
 */
package com.sysazo.local.navitimetruck.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentParam.Companion.NONE_RESOURCE_ID
import com.sysazo.map.helper.MapFragmentHelper

/**
 * ダイアログフラグメントのベースフラグメントとなるクラス
 */
abstract class BaseDialogFragment : DialogFragment(), DialogFragmentCallback {
    /**
     * Bound to the main looper; post uses it to run work on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /** このフラグメント画面が表示された初期時刻 */
    private var displayTime = 0L

    /** ダイアログフラグメントを上書き可能 */
    private var isOverwriteEnabled = false

    /**
     * Used both as the fragment manager tag in show and as the screen name in the analytics logs.
     */
    abstract fun getDialogFragmentTag(): String

    abstract fun getDialogFragmentJapaneseTag(): String

    /** Activityが終了中、またはステート保存後でなければダイアログを閉じます */
    override fun dismiss() {
        // Returns silently when detached from the activity, when the activity is finishing or when
        // state is saved, so no fragment transaction is attempted at those times.
        val activity = activity ?: return
        val fragmentManager = fragmentManager ?: return
        if (activity.isFinishing || fragmentManager.isStateSaved) {
            return
        }
        // DialogFragmentの破棄処理を直接呼び出します
        val dialog = dialog
        // Goes straight to DialogFragment.onDismiss, so the callback loop in this class's
        // onDismiss override is not run by this path.
        if (dialog != null) {
            super.onDismiss(dialog)
        }
    }

    /** ターゲットフラグメントとしてアタッチされているActivityを取得します */
    protected fun getCallbackActivity(): DialogFragmentCallback? = activity as? DialogFragmentCallback

    /** ターゲットフラグメントを取得します */
    protected val callbackFragment: DialogFragmentCallback?
        get() = if (isExistTargetFragment) targetFragment as DialogFragmentCallback else null

    /** ターゲットフラグメントとしてアタッチされているオブジェクトを取得します */
    protected fun getCallbackFragments(): List<DialogFragmentCallback>? {
        // The target fragment is notified before the activity. The result is null only when
        // neither is available; otherwise it is a list of one or two.
        val callbackFragment = this.callbackFragment
        val callbackActivity = getCallbackActivity()
        if (callbackFragment == null && callbackActivity == null) {
            return null
        }
        val list: MutableList<DialogFragmentCallback> = ArrayList()
        callbackFragment?.let {
            list.add(it)
        }
        callbackActivity?.let {
            list.add(it)
        }
        return list
    }

    /**
     * The cast in callbackFragment relies on this. It is true only when the target implements
     * DialogFragmentCallback, still has an activity and is visible.
     */
    protected val isExistTargetFragment: Boolean
        get() {
            // A target that is hidden or whose view is gone fails this check, and onPause uses
            // that to dismiss the dialog.
            val fragment = targetFragment
            return fragment != null
                    && fragment is DialogFragmentCallback
                    && fragment.activity != null
                    && fragment.isVisible
        }

    /** フラグメントの状態が無効かどうかを返します */
    fun isInvalidityFragment() = activity == null || isRemoving

    /** ダイアログフラグメントが取消された時に呼び出されます */
    override fun onCancel(dialog: DialogInterface) {
        // The framework's cancel handling runs before the callbacks are told.
        super.onCancel(dialog)
        val callbackFragments = getCallbackFragments()
        if (callbackFragments != null && callbackFragments.size > 0) {
            for (callback in callbackFragments) {
                callback.onCancelDialogFragment(this, targetRequestCode)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        // Without arguments or without the param, a plain Dialog is returned with only the show
        // listener, so no title, buttons or cancel settings are applied.
        val dialogParam = arguments
            ?.getSerializable(DialogFragmentBuilder.BUNDLE_DIALOG_FRAGMENT_PARAM) as DialogFragmentParam?
        if (dialogParam == null) {
            return Dialog(context).apply { setOnShowListener { this@BaseDialogFragment.onShow(it) } }
        }

        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        // Each resource ID wins over its string, and a field equal to NONE_RESOURCE_ID (-1) counts
        // as unset. For example, if both titleResId and title are set, only the resource title is
        // shown.
        if (dialogParam.iconResId != NONE_RESOURCE_ID) {
            builder.setIcon(dialogParam.iconResId)
        }
        if (dialogParam.titleResId != NONE_RESOURCE_ID) {
            builder.setTitle(dialogParam.titleResId)
        } else {
            builder.setTitle(dialogParam.title)
        }
        if (dialogParam.messageResId != NONE_RESOURCE_ID) {
            builder.setMessage(dialogParam.messageResId)
        } else {
            builder.setMessage(dialogParam.message)
        }

        // Viewの設定を行う
        onSetView(builder)

        // 各種ボタン押下時のリスナ処理を作成します
        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                // which carries the DialogInterface.BUTTON_* values -1, -2 and -3, the same as the
                // companion constants, so each button passes its own value to clickDialogFragment.
                BUTTON_NEUTRAL -> clickDialogFragment(BUTTON_NEUTRAL)
                BUTTON_NEGATIVE -> clickDialogFragment(BUTTON_NEGATIVE)
                BUTTON_POSITIVE -> clickDialogFragment(BUTTON_POSITIVE)
            }
        }

        // A button is added only if it has a resource ID or a non-empty string. TextUtils.isEmpty
        // treats null as empty, so an unset button is left out.
        if (dialogParam.positiveResId != NONE_RESOURCE_ID) {
            builder.setPositiveButton(dialogParam.positiveResId, listener)
        } else if (!TextUtils.isEmpty(dialogParam.positive)) {
            builder.setPositiveButton(dialogParam.positive, listener)
        }

        if (dialogParam.neutralResId != NONE_RESOURCE_ID) {
            builder.setNeutralButton(dialogParam.neutralResId, listener)
        } else if (!TextUtils.isEmpty(dialogParam.neutral)) {
            builder.setNeutralButton(dialogParam.neutral, listener)
        }

        if (dialogParam.negativeResId != NONE_RESOURCE_ID) {
            builder.setNegativeButton(dialogParam.negativeResId, listener)
        } else if (!TextUtils.isEmpty(dialogParam.negative)) {
            builder.setNegativeButton(dialogParam.negative, listener)
        }

        val dialog = builder.create()

        // Subclass hook that receives the created dialog before it is shown.
        onCreateDialog(dialog)

        // Set after the hook, so any show listener the hook installs is replaced by this one.
        dialog.setOnShowListener { this.onShow(it) }

        dialog.setCancelable(dialogParam.cancelable)
        dialog.setCanceledOnTouchOutside(dialogParam.canceledOnTouchOutside)

        return dialog
    }

    /** ダイアログフラグメントが破棄された時に呼び出されます */
    override fun onDismiss(dialog: DialogInterface) {
        // Same order as onCancel: the framework's handling first, then the callbacks.
        super.onDismiss(dialog)
        val callbackFragments = getCallbackFragments()
        if (callbackFragments != null && callbackFragments.size > 0) {
            for (callback in callbackFragments) {
                callback.onDismissDialogFragment(this, targetRequestCode)
            }
        }
    }

    override fun onPause() {
        // 表示時間を画面ログとして送信する
        val mapFragment = MapFragmentHelper.find(activity)
        mapFragment?.let {
            // Elapsed seconds as a float: a dialog shown at 10,000 ms and paused at 12,500 ms
            // gives 2.5.
            val period = (System.currentTimeMillis() - displayTime) / 1000f
            val scale = mapFragment.mapMeshScale
            val zoomLevel = mapFragment.mapZoomLevel
            TruckAnalytics.ScreenLogAnalytics.logScreenRemoved(
                getDialogFragmentTag(), getDialogFragmentJapaneseTag(),
                period, scale, zoomLevel
            )
        }
        super.onPause()

        // ターゲットフラグメントがなくなった場合に自動的にダイアログフラグメントを非表示にします
        if (targetFragment != null && !isExistTargetFragment) {
            dismiss()
        }
    }

    /**
     * ダイアログフラグメントが実際に表示された時に呼び出されます
     *
     * @param dialog [DialogInterface]
     */
    protected open fun onShow(dialog: DialogInterface) {
        // Callbacks are told before the display time is stored.
        val callbackFragments = getCallbackFragments()
        if (callbackFragments != null && callbackFragments.size > 0) {
            for (callback in callbackFragments) {
                callback.onShowDialogFragment(this, targetRequestCode)
            }
        }

        // 追加されたタイミングの時刻を保存する
        displayTime = System.currentTimeMillis()
        // requireContext throws when the fragment is detached, so logging is skipped then.
        if (context != null) {
            TruckAnalytics.ScreenLogAnalytics
                .logScreenTransition(requireContext(), getDialogFragmentTag(), getDialogFragmentJapaneseTag())
        }
    }

    /** 指定処理をUIスレッドで実行します */
    fun post(action: Runnable, allowDirectRun: Boolean) {
        // Runs inline only when the caller allows it and is already on the main thread. Otherwise
        // the action is queued and runs later, even when called from the main thread.
        if (allowDirectRun && Thread.currentThread() === uiHandler.looper.thread) {
            action.run()
            return
        }
        uiHandler.post(action)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
    }

    /** アタッチするフラグメントを登録します */
    fun <T> setCallbackFragment(callbackFragment: T, requestCode: Int): BaseDialogFragment where T : Fragment?, T : DialogFragmentCallback? {
        // The request code set here is what every callback later receives as dialogFragmentResId.
        setTargetFragment(callbackFragment, requestCode)
        return this
    }

    /**
     * When true, show and showNow add the dialog even if one with the same tag is already showing.
     */
    fun setIsOverwriteEnabled(isRemoveDialogFragment: Boolean) {
        isOverwriteEnabled = isRemoveDialogFragment
    }

    /** ターゲットフラグメントに登録したリクエストコードを返すメソッドを呼び出すよう設定します */
    fun setRequestCode(requestCode: Int): BaseDialogFragment {
        // Keeps the current target and replaces only the request code.
        setTargetFragment(targetFragment, requestCode)
        return this
    }

    /**
     * フラグメントを追加します
     *
     * @param activity FragmentActivity
     */
    fun show(activity: FragmentActivity?): Boolean {
        // Returns showsDialog, which the show(manager, tag) override sets to false when it skips.
        // A null activity returns false without showing anything.
        activity?.let {
            val manager: FragmentManager = it.supportFragmentManager
            show(manager, getDialogFragmentTag())
            return showsDialog
        }
        return false
    }

    /**
     * フラグメントを追加します
     *
     * @param manager FragmentManager
     */
    fun show(manager: FragmentManager?): Boolean {
        manager?.let {
            show(it, getDialogFragmentTag())
            return showsDialog
        }
        return false
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return -1
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips when a dialog under this tag is showing and overwriting is off; showsDialog then
        // stays false for the callers above.
        if (isShownDialogFragment(manager, tag) && !isOverwriteEnabled) {
            showsDialog = false
            return
        }
        showsDialog = true
        // commit is asynchronous, so the dialog appears only after the transaction runs. It throws
        // if the manager's state is already saved.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        if (isShownDialogFragment(manager, tag) && !isOverwriteEnabled) {
            showsDialog = false
            return
        }
        showsDialog = true
        // Unlike show, the superclass commits the transaction at once.
        super.showNow(manager, tag)
    }

    /** AlertDialogが作成された時に呼び出されます */
    protected open fun onCreateDialog(alertDialog: AlertDialog) {}

    /** Viewの設定を変更する時に呼び出されます */
    protected open fun onSetView(builder: AlertDialog.Builder) {
        // NOP
    }

    /**
     * Empty implementations of DialogFragmentCallback, so subclasses override only the events they
     * need.
     */
    override fun onCancelDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int) {
        // NOP
    }

    override fun onClickDialogFragment(
        dialog: BaseDialogFragment,
        dialogFragmentResId: Int, which: Int
    ) {
        // NOP
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int) {
        // NOP
    }

    override fun onShowDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int) {
        // NOP
    }

    /** ダイアログフラグメントが実際に押された時に呼び出されます */
    protected open fun clickDialogFragment(which: Int) {
        // Called by the button listener built in onCreateDialog with the BUTTON_* value of the
        // pressed button.
        val callbackFragments = getCallbackFragments()
        if (callbackFragments != null && callbackFragments.size > 0) {
            for (callback in callbackFragments) {
                callback.onClickDialogFragment(this, targetRequestCode, which)
            }
        }
    }

    companion object {
        /** ダイアログ押下タイプリスナー */
        const val BUTTON_POSITIVE: Int = -1

        /** ダイアログ押下タイプリスナー */
        const val BUTTON_NEGATIVE: Int = -2

        /** ダイアログ押下タイプリスナー */
        const val BUTTON_NEUTRAL: Int = -3

        /**
         * True only when a fragment is found under the tag, it has a dialog, and that dialog is
         * showing. A null tag or null manager gives false.
         */
        @JvmStatic
        fun isShownDialogFragment(manager: FragmentManager?, tag: String?): Boolean {
            if (tag == null) {
                return false
            }
            val dialogFragment: DialogFragment?
            if (manager == null) {
                return false
            }
            dialogFragment = manager.findFragmentByTag(tag) as DialogFragment?
            return (dialogFragment != null
                    && dialogFragment.dialog != null
                    && dialogFragment.dialog!!.isShowing)
        }

        /**
         * Dismisses the fragment found under the tag. When it is a BaseDialogFragment, the
         * overridden dismiss and its state checks apply. A null tag or no match does nothing.
         */
        @JvmStatic
        fun removeDialogFragment(manager: FragmentManager, tag: String?) {
            if (tag == null) {
                return
            }
            val dialogFragment = manager.findFragmentByTag(tag) as DialogFragment?
            if (dialogFragment != null) {
                dialogFragment.dismiss()
            }
        }
    }
}
