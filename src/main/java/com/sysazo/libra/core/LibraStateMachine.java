/*
 * Runs guidance state commands on a dedicated HandlerThread against one of four states, which the
 * constructor builds and keys by LibraStateType, starting in Normal. postEvent always queues a
 * command for the thread, while postStateAction runs inline when already on that thread and queues
 * otherwise. changeState switches the current key under a fair lock shared with the lookups.
 * shutdown drops queued work, stops the thread and clears the map, after which changeState throws
 * and queued work finds no state.
 */
package com.sysazo.libra.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.util.AppLogger;

import guidance.command.GuidanceCommand;
import guidance.state.FollowRoadState;
import guidance.state.GuidePauseState;
import guidance.state.GuidanceState;
import guidance.state.GuideRoadState;
import guidance.state.NormalState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Libra state machine.
 * <p>
 * ステートへの処理を専用スレッドで実行するステートマシンです。
 */

public final class LibraStateMachine {

    private static final String LOG_TAG = AppLogger.tagFor(LibraStateMachine.class);
    /**
     * Fair lock, so waiting threads acquire it in arrival order; it guards currentState and
     * stateMap, which both the state thread and outside callers touch.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private final Map<LibraStateType, GuidanceState> stateMap = new HashMap<>();
    /**
     * postStateAction compares the current thread's name with this exact string to detect the
     * state thread, so both must stay the same.
     */
    private final HandlerThread stateThread = new HandlerThread("libra_state_thread", 0);
    private final Handler handler;
    private LibraStateType currentState;

    /**
     * コンストラクタ。
     *
     * @param commons LIBRA共通資源格納オブジェクト
     */
    LibraStateMachine(LibraContext commons) {
        // The thread must be started before getLooper, which returns the looper only once the
        // thread is alive.
        stateThread.start();
        handler = new Handler(stateThread.getLooper());
        currentState = LibraStateType.Normal;
        // Uses currentState as the key, so the initial current state always has an entry in the
        // map.
        stateMap.put(currentState, new NormalState(commons));
        stateMap.put(LibraStateType.FollowRoad, new FollowRoadState(commons));
        stateMap.put(LibraStateType.GuideRoad, new GuideRoadState(commons));
        stateMap.put(LibraStateType.GuidePause, new GuidePauseState(commons));
    }

    /**
     * A LibraServiceInvalidException from the state is swallowed here, so it does not propagate
     * out of the Handler's Runnable.
     */
    private void dispatchEventToState(GuidanceCommand command) {
        try {
            GuidanceState state = currentState();
            if (state != null) {
                state.executeStateCommand(command);
            }
        } catch (LibraServiceInvalidException e) {
            // 無視する
        }
    }

    private GuidanceState currentState() {
        lock.lock();
        try {
            // currentState is null only after shutdown, so callers then skip the command or
            // action.
            return currentState == null ? null : stateMap.get(currentState);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 現在のステートに対してアクションを適用する.
     *
     * @param action 実行したい処理
     */
    private void runOnCurrentState(StateAction action) {
        // The lock is released before apply runs, so a concurrent changeState can switch states
        // while the action is still working on the previous one.
        GuidanceState state = currentState();
        if (state != null) {
            action.apply(state);
        }
    }

    /**
     * ステートを変更する.
     *
     * @param newState 変更したいステート
     * @return 変更に成功すればtrue、失敗すればfalse
     */
    public boolean changeState(LibraStateType newState)
        throws LibraServiceException {
        lock.lock();
        try {
            // An empty map means shutdown has already run.
            if (stateMap.isEmpty()) {
                throw new LibraServiceException("Libra library state is destroyed.");
            }
            // 未登録のステートや同じステートの場合、無視する
            if (!stateMap.containsKey(newState) || currentState == newState) {
                return false;
            }
            AppLogger.debug(LOG_TAG, "change state from " + currentState + " to " + newState);
            // onStopped is invoked on the state being entered, before currentState is updated.
            stateMap.get(newState).onStopped();
            currentState = newState;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 内部で保持しているステートを破棄する
     */
    void shutdown() {
        // Pending commands and actions are removed first, so nothing queued runs against states
        // about to be cleared; quit is then posted as the last message.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                stateThread.quit();
            }
        });
        try {
            // Waits until the looper has exited; if interrupted, the wait ends early and the
            // states are cleared anyway.
            stateThread.join();
        } catch (InterruptedException e) {
            // NOP
        }
        lock.lock();
        try {
            currentState = null;
            stateMap.clear();
        } finally {
            lock.unlock();
        }
    }

    void postStateAction(final StateAction action) {
        // On the state thread the action runs immediately instead of after messages already
        // queued.
        if (TextUtils.equals(Thread.currentThread().getName(), "libra_state_thread")) {
            runOnCurrentState(action);
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    runOnCurrentState(action);
                }
            });
        }
    }

    /**
     * Always queued, even from the state thread, so commands run in the order they were posted.
     */
    void postEvent(final GuidanceCommand command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEventToState(command);
            }
        });
    }

    /**
     * Action to apply the current state of library.
     */
    interface StateAction {
        void apply(GuidanceState state);
    }
}
