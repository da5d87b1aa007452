/*
 * Refreshes the category tree and reports either CATEGORY completion or a communication error to
 * the listener. startTask registers one update receiver, kept across calls, and then requests an
 * update. The receiver unregisters itself on any final result before notifying the listener, and
 * stopTask unregisters it early.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

import com.sysazo.contents.action.category.CategoryTreeUpdateHelper;
import com.sysazo.contents.action.category.CategoryTreeUpdateReceiver;
import com.sysazo.contents.action.category.CategoryTreeUpdateResult;
import com.sysazo.initialize.initialize.InitializeUtils;

/**
 * カテゴリデータ取得通信タスク.
 */
public class CategoryTask extends InitializeTask {

    /**
     * ツリーデータ更新の結果を受け取る受信レシーバ.
     */
    private CategoryTreeUpdateReceiver treeUpdateReceiver = null;

    public CategoryTask(Context context, InitializeTaskListener listener) {
        super(context, listener);
    }

    @Override
    public void startTask() {
        // Registered once per task, so repeated starts do not register twice; after a final result
        // or a stop clears the field, a retry registers a new receiver.
        if (treeUpdateReceiver == null) {
            treeUpdateReceiver = new CategoryTreeUpdateReceiver() {
                @Override
                protected void onUpdateResult(CategoryTreeUpdateResult result) {
                    switch (result) {
                        case ERROR_DB:
                        case ERROR_SEARCH:
                        case ERROR_SEARCH_EMPTY:
                        case ERROR_UNKNOWN:
                            // Released before notifying, so no further results reach this task; a
                            // later retry's startTask registers a fresh receiver.
                            releaseReceiver(CategoryTask.this);
                            CategoryTask.this.listener.onTaskError(InitializeUtils.TaskType.CATEGORY, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                            break;
                        case SERIAL_EQUAL:
                        case UPDATE_COMPLETE:
                            releaseReceiver(CategoryTask.this);
                            CategoryTask.this.listener.onTaskComplete(InitializeUtils.TaskType.CATEGORY);
                            break;
                        // Any other result is not final, so the receiver stays registered and
                        // keeps waiting.
                        default:
                    }
                }
            };
            CategoryTreeUpdateHelper.registerUpdateReceiver(context, treeUpdateReceiver);
        }
        // The update is requested on every call, including retries from the error dialog.
        CategoryTreeUpdateHelper.requestUpdate(context);
    }

    @Override
    public void stopTask() {
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        if (treeUpdateReceiver != null) {
            CategoryTreeUpdateHelper.unregisterUpdateReceiver(context, treeUpdateReceiver);
            treeUpdateReceiver = null;
        }
    }

    /**
     * Static helper that lets the anonymous receiver reach the private unregister method.
     */
    static void releaseReceiver(CategoryTask task) {
        task.unregisterReceiver();
    }
}
