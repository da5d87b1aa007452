package com.sysazo.initialize.initialize.task;

import com.sysazo.initialize.initialize.InitializeUtils;

/**
 * 初期化の各処理のコールバックリスナー.
 */
public interface InitializeTaskListener {

    /**
     * 処理にエラーが発生した場合に呼び出す
     *
     * @param type    タスク種別
     * @param errType エラー種別
     */
    void onTaskError(InitializeUtils.TaskType type, InitializeUtils.ErrorType errType);

    /**
     * 処理完了時に呼び出す
     *
     * @param type タスク種別
     */
    void onTaskComplete(InitializeUtils.TaskType type);
}
