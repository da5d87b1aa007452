/*
 * Base for a Runnable run on the main thread's Handler: start posts this task once after interval
 * milliseconds, and stop removes any post still pending. Subclasses supply the state checks and
 * onTick.
 */
package app.sensor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class PeriodicTask implements Runnable {

	/** 実行間隔(ms) */
	protected int interval = 0;

	/** コンテキスト */
	protected Context context = null;

	/** ハンドラ */
	private Handler handler = null;

	/** コンストラクタ */
	public PeriodicTask(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * タスク停止.
	 */
	protected void stop() {
		handler.removeCallbacks(this);
	}
	
	/**
	 * タスク開始.
	 */
	protected void start() {
		// With the default interval of 0, the task is posted with no delay.
		handler.postDelayed(this, interval);
	}

	protected abstract boolean isActive();

	protected abstract boolean isReady();

	protected abstract boolean shouldRun();
	
	protected abstract void onTick();
}
