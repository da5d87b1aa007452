/*
 * Runs initialization tasks one at a time from a list whose head is the task in progress, and
 * tells the callback when the list is used up. The constructor reads the saved initialize set; the
 * subclass's task list is built only when that set is non-empty, so otherwise the first
 * startNextTask call finishes at once. A task reports back through onTaskComplete, which drops the
 * head and starts the next task, or through onTaskError, which shows a retry dialog. The dialog's
 * retry button reruns the same head task, and its cancel finishes the activity. Finishing saves a
 * null set in place of the markers.
 */
package com.sysazo.initialize.initialize;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.initialize.initialize.task.BillingRestoreTask;
import com.sysazo.initialize.initialize.task.CategoryTask;
import com.sysazo.initialize.initialize.task.InitializeTask;
import com.sysazo.initialize.initialize.task.InitializeTaskListener;
import com.sysazo.initialize.initialize.task.MbelStartupTask;
import com.sysazo.initialize.initialize.task.StartupInfoTask;
import com.sysazo.initialize.initialize.task.UserDataTask;
import com.sysazo.initialize.initialize.task.UserStatusTask;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.ContentsErrorDialogFragment;
import com.sysazo.net.ContentsErrorValue;

import java.util.ArrayList;
import java.util.Set;

/**
 * {@link InitializeFragment} で行う初期化処理を制御するController.</br>
 * 初期化処理タスクの定義を {@link InitializeUtils.TaskType} で行い、順番は {@link #createTaskList()} により行う</br>
 * エラーが発生した場合は再度リトライするか否かのダイアログを表示する.</br>
 */
public abstract class InitializeController implements InitializeTaskListener {

    /**
     * 実行する初期化処理のタスク一覧.
     */
    private ArrayList<InitializeTask> taskList = null;

    /**
     * Host fragment: it supplies the activity used as task context and dialog host, and it
     * receives the dialog callbacks tagged with requestCode.
     */
    private final InitializeFragment fragment;
    private final InitializeCallback callback;

    /**
     * 現在行っている処理のindex
     */
    private int currentTaskIndex = -1;

    /**
     * ダイアログのレスポンスを取得するrequestCode.
     */
    private final int requestCode = 100;

    /**
     * コンテンツローカルからの通知でエラーが帰ってきていた場合にダイアログに表示するためのフィールド.<br>
     * 値は表示するごとにコントローラー側で破壊する.<br>
     */
    private ContentsErrorValue contentsError;

    /**
     * 初期化処理を実際に行うTaskのリストを生成する
     *
     * @return InitializeTaskのリスト
     */
    protected abstract ArrayList<InitializeTask> createTaskList();

    /**
     * This runs restoreTaskProgress, and through it the subclass's createTaskList, before the
     * subclass constructor body runs, so an override must not rely on its own fields.
     */
    InitializeController(InitializeFragment fragment, InitializeCallback callback) {
        this.fragment = fragment;
        this.callback = callback;

        // 前回中断されていた状態を復元する
        restoreTaskProgress();
    }

    /**
     * 初期化処理が完了したことを通知する
     */
    private void completeInitialization() {
        // When detached, the saved markers are left as they are, but the callback still fires.
        if (fragment.getActivity() != null) {
            // The controller stores null over the marker set once every queued task is done.
            InitializeUtils.saveInitializeSet(fragment.getActivity(), null);
        }
        callback.onInitializeFinished();
    }

    /**
     * 中断された処理を復元する.
     */
    private void restoreTaskProgress() {
        final Set<String> initializeSet = InitializeUtils.loadInitializeSet(fragment.getActivity());
        // A missing or empty set means nothing is pending: taskList stays null and startNextTask
        // reports completion at once.
        if (initializeSet == null || initializeSet.size() < 1) {
            return;
        }
        // The full list is built whatever types are stored; for example, a set holding only
        // "first" on a StartupInitializeController yields all five startup tasks.
        taskList = createTaskList();
        for (String typeStr : initializeSet) {
            final InitializeUtils.InitializeType type = InitializeUtils.InitializeType.getType(typeStr);
            switch (type) {
                case FIRST_INSTALL:
                case RE_AUTHENTICATION:
                    break;
                default:
                    break;
            }
        }
        currentTaskIndex = taskList.size();
    }

    @Override
    public void onTaskError(InitializeUtils.TaskType type, InitializeUtils.ErrorType errorType) {
        // 現在のエラー種別を判定し、それにどう対処するかを決定する
        switch (errorType) {
            // Among the shown tasks, only MbelStartupTask reports this type, when its reply is not
            // success; every other error type gets the connection-error wording.
            case AUTHENTICATION_ERROR:
                // 再試行するか否かのダイアログを呼び出す
                showErrorDialog(R.string.common_authentication_error, R.string.common_authentication_error_retry_message);
                break;
            default:
                // 再試行するか否かのダイアログを呼び出す
                showErrorDialog(R.string.common_connection_error, R.string.common_connection_error_retry_message);
                break;
        }
    }

    @Override
    public void onTaskComplete(InitializeUtils.TaskType type) {
        // リストがあれば進捗管理をする
        if (taskList != null && taskList.size() > 0) {
            // Removes the head whatever type is reported, so each completion advances the queue by
            // exactly one entry.
            taskList.remove(0);
        }

        // タスクがなければ完了通知をして終わる
        if (taskList.size() < 1) {
            completeInitialization();
            return;
        }

        // 次の通信へ
        startNextTask();
    }

    /**
     * タスクを生成する.
     *
     * @param type タスク種別
     * @return 生成されたタスク
     */
    protected InitializeTask createTask(
            InitializeUtils.TaskType type) {
        // Every task takes the fragment's current activity as its context, which is null if the
        // fragment is detached.
        final FragmentActivity activity = fragment.getActivity();
        switch (type) {
            case CATEGORY:
                return new CategoryTask(activity, this);
            case USER_DATA:
                return new UserDataTask(activity, this);
            case USER_STATUS:
                return new UserStatusTask(activity, this);
            case STARTUP_INFO:
                return new StartupInfoTask(activity, this);
            case BILLING_RESTORE:
                return new BillingRestoreTask(activity, this);
            case MBEL_STARTUP:
                return new MbelStartupTask(activity, this);
            default:
                return null;
        }
    }

    /**
     * ダイアログキャンセル時のコールバック.
     *
     * @param requestCode リクエスト種別
     */
    void onCancelDialog(int requestCode) {
        // Only the retry dialog, shown with requestCode 100, ends the activity on cancel; other
        // request codes are ignored.
        if (requestCode == this.requestCode) {
            fragment.finishActivity();
        }
    }

    /**
     * ダイアログのボタン押下時のコールバック.
     *
     * @param requestCode リクエスト種別
     */
    void onClickDialog(int requestCode, int which) {
        if (requestCode == this.requestCode) {
            // The failed task is still at the head, so this reruns it; which button was pressed is
            // not consulted, and the dialog sets only a positive button.
            startNextTask();
        }
    }

    /**
     * コンテンツエラー情報を設定する.<br>
     * 次に{@link #onTaskError(InitializeUtils.TaskType , InitializeUtils.ErrorType)}が呼ばれた時に表示する<br>
     *
     * @param contentsErrorValue コンテンツエラー情報
     */
    void setContentsError(ContentsErrorValue contentsErrorValue) {
        // The value is only held here; showErrorDialog shows it once and then clears it.
        this.contentsError = contentsErrorValue;
    }

    /**
     * エラー発生時にリトライを行うか否かを確認するダイアログを表示する.
     *
     * @param title 表示されるダイアログのタイトル
     * @param msg   表示されるダイアログのメッセージ
     */
    private void showErrorDialog(int title, int msg) {
        // When detached, no dialog is shown and no retry path exists until startNextTask is called
        // again.
        if (fragment.getActivity() == null) {
            return;
        }
        // ダイアログの表示
        final DialogFragmentBuilder builder = AlertDialogFragment.createBuilder();
        builder.setTitleResId(title);
        builder.setMessageResId(msg);
        // Outside taps cannot dismiss the dialog, so it ends through the retry button or a cancel
        // routed to onCancelDialog.
        builder.disableCancelOnTouchOutside();
        builder.setPositiveResId(R.string.common_connection_retry);
        final BaseDialogFragment dialog = builder.create();
        // Routes button and cancel events to the fragment with requestCode, and the fragment
        // forwards them to onClickDialog or onCancelDialog.
        dialog.setCallbackFragment(fragment, requestCode);
        dialog.show(fragment.getActivity());

        // エラーが存在していればそれも表示する
        if (contentsError != null) {
            ContentsErrorDialogFragment.show(fragment.getActivity(), contentsError);
            // Cleared after showing, so a later error does not repeat the same contents error.
            contentsError = null;
        }
    }

    /**
     * 次のタスクを開始したい場合に呼ぶ.
     */
    void startNextTask() {
        // A null list means nothing was restored, and completion is reported at once, even on the
        // first call from onViewCreated.
        if (taskList == null || taskList.size() < 1) {
            completeInitialization();
            return;
        }

        // The head is started but not removed; onTaskComplete removes it, so an error leaves it in
        // place for retry.
        final InitializeTask task = taskList.get(0);
        task.startTask();
    }

    /**
     * 実行中のタスクをストップする.
     */
    void cancelCurrentTask() {
        if (taskList == null || taskList.size() < 1) {
            return;
        }

        // Stops the head task but leaves the list intact, so the next startNextTask restarts that
        // same task.
        final InitializeTask runningTask = taskList.get(0);
        runningTask.stopTask();
    }
}
