/*
 * Decides from a stream of speed readings whether the vehicle is driving, using a four-state
 * machine. While the machine is in STOPPING or DRIVING, each reading also sends a driving or
 * stopped notice to the contents manager. STOPPING waits for a sustained high speed and DRIVING
 * waits for a sustained low speed. Both share lastVelocityUpdateTime, which every entry into
 * either state clears. pauseCheckWhileDriving suspends the check for a fixed window, and the third
 * call moves to NON_DRIVER, where readings are ignored.
 */
package com.sysazo.map.handler

import com.sysazo.map.MapContext
import com.sysazo.map.manager.ContentsManager
import com.sysazo.util.TimeConverter

class CheckWhileDrivingHandler(
        private val mapContext: MapContext?
) {
    /**
     * Speeds from 11 to 19 reset the timer in both checkIsDriving and checkIsStopping, so neither
     * transition can start inside that gap between the two thresholds.
     */
    companion object {
        /** 停止動作判定有効最大速度 */
        private const val TARGET_STOP_SPEED = 10

        /** 走行動作判定有効最小速度 */
        private const val TARGET_DRIVING_SPEED = 20

        /** 停止動作判定継続確認時間(ミリ秒) */
        private const val STOPPING_CHECK_TIME = 1000

        /** 走行動作判定継続確認時間(ミリ秒)  */
        private const val DRIVING_CHECK_TIME = 5000

        /** 判定一時中断継続時間(ミリ秒) */
        private const val DRIVING_CHECK_PAUSE_TIME = 1000 * 60 * 5

        /** 停止していたものとして扱う中断カウント */
        private const val PAUSE_COUNT_FOR_NON_DRIVER = 3

        /** デフォルト時間 */
        private const val DEFAULT_TIME = -1

        /** 異常な判定する最大値 */
        private const val INVALID_MAX_SPEED = 200
    }

    /** ハンドラの管理状態  */
    private enum class DrivingHandlerState {
        /** 停止状態 */
        STOPPING,
        /** 走行状態 */
        DRIVING,
        /** 判定の一時中断状態 */
        PAUSE_THE_CHECK,
        /** 停止とみなす段階 */
        NON_DRIVER,
    }

    /** コンテンツ通知用 */
    private val contentsManager: ContentsManager? = mapContext?.contentsManager

    /** 最後の車速を処理した時間  */
    private var lastVelocityUpdateTime = DEFAULT_TIME.toLong()

    /** 判定の一時中断を開始した時間  */
    private var pauseTheCheckStartTime = DEFAULT_TIME.toLong()

    /** 中断コール回数  */
    private var pauseCheckCount = 0

    /** 判定状態  */
    private var currentState = DrivingHandlerState.STOPPING

    /**
     * 状態を変更します。.
     *
     * @param nextState 次の状態
     */
    private fun changeState(nextState: DrivingHandlerState) {
        // Each entry resets only the field the new state relies on. STOPPING and DRIVING restart
        // the shared speed timer, and PAUSE_THE_CHECK stamps the start of the pause window.
        // NON_DRIVER zeroes the pause count, so a later pause call counts from one again.
        currentState = nextState
        when (nextState) {
            DrivingHandlerState.STOPPING -> lastVelocityUpdateTime = DEFAULT_TIME.toLong()
            DrivingHandlerState.DRIVING -> lastVelocityUpdateTime = DEFAULT_TIME.toLong()
            DrivingHandlerState.PAUSE_THE_CHECK -> pauseTheCheckStartTime = System.currentTimeMillis()
            DrivingHandlerState.NON_DRIVER -> pauseCheckCount = 0
        }
    }

    /**
     * 走行状態か判定します。.
     *
     * @param speed 速度
     * @return 判定結果
     */
    private fun checkIsDriving(speed: Int): Boolean {
        val nowTime = System.currentTimeMillis()
        val diff = nowTime - lastVelocityUpdateTime

        // Returns true only after the speed stays at or above 20 for more than 5000 ms. For
        // example, 25 at t=0 starts the timer, 25 at t=3000 gives diff 3000 and false, and 25 at
        // t=5001 gives true. A negative diff restarts the timer at now.
        if (speed < TARGET_DRIVING_SPEED) {
            lastVelocityUpdateTime = DEFAULT_TIME.toLong()
        } else if (lastVelocityUpdateTime != DEFAULT_TIME.toLong() && diff >= 0) {
            if (diff > DRIVING_CHECK_TIME) {
                return true
            }
        } else {
            lastVelocityUpdateTime = System.currentTimeMillis()
        }

        return false
    }

    /**
     * 停止状態か判定します。.
     *
     * @param speed 速度
     * @return 判定結果
     */
    private fun checkIsStopping(speed: Int): Boolean {
        val nowTime = System.currentTimeMillis()
        val diff = nowTime - lastVelocityUpdateTime

        // Works like checkIsDriving, but the speed must stay at or below 10 for more than 1000 ms.
        // A single reading above 10 clears the timer.
        if (speed > TARGET_STOP_SPEED) {
            lastVelocityUpdateTime = DEFAULT_TIME.toLong()
        } else if (lastVelocityUpdateTime != DEFAULT_TIME.toLong() && diff >= 0) {
            if (diff > STOPPING_CHECK_TIME) {
                return true
            }
        } else {
            lastVelocityUpdateTime = System.currentTimeMillis()
        }

        return false
    }

    /**
     * 一時停止時間が超過したかを返します.
     */
    private fun isPauseTimeOver(): Boolean {
        val nowTime = System.currentTimeMillis()
        val diff = nowTime - pauseTheCheckStartTime

        // A negative difference means the clock moved back, so the five-minute window restarts
        // from now.
        if (diff < 0) {
            pauseTheCheckStartTime = System.currentTimeMillis()
            return false
        } else if (diff > DRIVING_CHECK_PAUSE_TIME) {
            return true
        }

        return false
    }

    /**
     * 走行中の通知をします.
     */
    private fun notifyDriving() {
        // The notice is dropped when there is no navi controller or when it reports background
        // navi mode. A null result from isBackgroundNaviMode still lets the notice through.
        if (mapContext?.naviController != null) {
            if (mapContext.naviController?.isBackgroundNaviMode() != true) {
                contentsManager?.notifyDriving()
            }
        }
    }

    /**
     * 走行停止中の通知
     */
    private fun notifyStoppingDrive() {
        if (mapContext?.naviController != null) {
            if (mapContext.naviController?.isBackgroundNaviMode() != true) {
                contentsManager?.notifyStoppingDrive()
            }
        }
    }

    /**
     * 走行中か問い合わせをします.
     *
     * @return true 走行中の場合
     */
    val isWhileDriving: Boolean
        get() = currentState == DrivingHandlerState.DRIVING

    /**
     * 走行中かチェックをして、カウントを進めたことを受け取ります.
     */
    fun pauseCheckWhileDriving() {
        // Leaving a pause does not clear the count. The first two calls each start a five-minute
        // pause, and the third moves to NON_DRIVER with the count reset to zero.
        pauseCheckCount++
        if (pauseCheckCount >= PAUSE_COUNT_FOR_NON_DRIVER) {
            changeState(DrivingHandlerState.NON_DRIVER)
            notifyStoppingDrive()
        } else {
            changeState(DrivingHandlerState.PAUSE_THE_CHECK)
            notifyStoppingDrive()
        }
    }

    /**
     * 速度を通知します.
     *
     * @param velocity 通知車速
     */
    fun updateVelocity(velocity: Long) {
        var speed: Int = TimeConverter.toScaledValue(velocity)

        // 異常値の場合は0km/hにする
        if (speed < 0 || speed > INVALID_MAX_SPEED) {
            // A clamped reading counts as a stop reading: it feeds the stop timer in DRIVING and
            // clears the drive timer in STOPPING.
            speed = 0
        }
        if (currentState == DrivingHandlerState.NON_DRIVER) {
            return
        }

        // No notice is sent during a pause; the reading only serves as a tick for testing the
        // window. The switch back to STOPPING clears the speed timer, so the drive check starts
        // fresh.
        if (currentState == DrivingHandlerState.PAUSE_THE_CHECK) {
            if (isPauseTimeOver()) {
                changeState(DrivingHandlerState.STOPPING)
            }
            return
        }

        if (currentState == DrivingHandlerState.STOPPING) {
            if (checkIsDriving(speed)) {
                changeState(DrivingHandlerState.DRIVING)
                notifyDriving()
            } else {
                notifyStoppingDrive()
            }
            return
        }

        if (currentState == DrivingHandlerState.DRIVING) {
            if (checkIsStopping(speed)) {
                changeState(DrivingHandlerState.STOPPING)
                notifyStoppingDrive()
            } else {
                notifyDriving()
            }
        }
    }
}
