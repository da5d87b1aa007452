package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

/**
 * Managerクラスからのコールバッククラスです.
 *
 */
interface UpdateManagerListener {

    /**
     * 処理を実行したManager内でデータが更新された際のコールバックです.
     */
    fun onUpdate()

    /**
     * 何らかの理由でデータ情報の更新に失敗したことを通知します.
     */
    fun onFail()

}
