/*
 * Callback the controller invokes when its task queue runs empty or was never built.
 */
package com.sysazo.initialize.initialize;

interface InitializeCallback {

    /**
     * 初期化処理完了時に呼び出すコールバック.
     */
    void onInitializeFinished();
}
