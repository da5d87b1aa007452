/*
 * Base for one initialization step. A subclass implements startTask and stopTask and reports its
 * outcome through the listener. The context and listener are fixed at construction and shared by
 * every run of the same instance.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

/**
 * 初期化処理の1タスク.
 * {@link com.sysazo.initialize.initialize.InitializeController} がリストの先頭から順に開始し、
 * 結果は {@link InitializeTaskListener} で通知する.
 */
public abstract class InitializeTask {

    /**
     * タスクを生成したコンテキスト.
     */
    protected final Context context;

    /**
     * 結果の通知先.
     */
    protected final InitializeTaskListener listener;

    /**
     * Neither argument is null-checked; a null listener shows up only when a subclass reports
     * through it.
     */
    public InitializeTask(Context context, InitializeTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * タスクを開始する. リトライ時は同じインスタンスで再度呼ばれる.
     */
    public abstract void startTask();

    /**
     * 実行中のタスクを停止する.
     */
    public abstract void stopTask();
}
