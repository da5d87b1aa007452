/*
 * Hilt application that owns the navigation context, the reverse geocoder and AppDataManager. It
 * also tracks resumed activities, reacts to memory callbacks, and mutes guidance during calls.
 * createAppObject builds a NaviContext bound to a tag. releaseNaviContext tears it down only for
 * that same tag, so an owner must pass the same tag to both. Lifecycle callbacks keep
 * currentActivity and the activities list up to date; the memory handlers and a delayed process
 * kill read that list. Call state is watched by PhoneStateListener below API 31 and by
 * TelephonyStateCallback from API 31 on.
 */
package com.sysazo.application

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStore
import logging.AppLog
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MemoryEvent
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.navi.NaviContext
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.NaviSettingsController
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.RemoteConfigUtils
import dagger.hilt.android.HiltAndroidApp
import geocoding.ReverseGeocoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.mapcontrol.MessageSink
import permission.PermissionChecker

@HiltAndroidApp
open class NaviApplication : Hilt_NaviApplication() {
	var offlineComponent: ReverseGeocoder? = null
		private set
	/**
	 * Assigned only when createAppObject builds a new NaviContext. Reading it before that throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var appDataManager: AppDataManager
	private var naviContext: NaviContext? = null
	var isCarAuto: Boolean = false
		private set
	/**
	 * Starts at -1, so the first createAppObject call with any other tag counts as a change.
	 */
	private var tag = -1L

	//OOM対策
	private lateinit var viewModelStore: ViewModelStore
	/**
	 * Holds activities between resume and pause, so an empty list means none is in the foreground.
	 */
	val activities = ArrayList<Activity>()
	var needsKillOnPause: Boolean = false
		private set
	private var processKillJob: Job? = null
	/**
	 * Records whether the last memory callback was low memory or a trim. The process-kill log
	 * reports this value.
	 */
	var memoryEvent = MemoryEvent.TRIM_MEMORY
		private set
	var currentActivity: Activity? = null

	val naviController: NaviController?
		get() = naviContext?.libraManager

	val naviSettingsController: NaviSettingsController?
		get() = naviContext?.libraSettingsManager

	/**
	 * viewModelStore must already be set by onCreate. The geocoder is rebuilt and loaded on every
	 * call.
	 */
	fun createAppObject(tag: Long, isCarAuto: Boolean = false) {
		MessageSink.requireMessage("createAppObject(tag:$tag,isCarAuto:$isCarAuto)")
		offlineComponent = ReverseGeocoder(this,viewModelStore)
		offlineComponent?.load()

		// A new tag destroys the previous context under the old tag before a new one is built.
		if (this.tag != tag) {
			naviContext?.onDestroy(this.tag)
			naviContext = null
		}
		this.tag = tag
		// Same tag with a live context returns here, so isCarAuto and appDataManager keep their
		// earlier values; offlineComponent is still rebuilt and reloaded above on every call.
		if (naviContext != null) {
			return
		}
		val context = NaviContext(
			this,
			offlineComponent?.getLocalStorageFiles(),
			isCarAuto
		)
		naviContext = context
		this.isCarAuto = isCarAuto
		MessageSink.requireMessage("create naviContext:$context")
		appDataManager = AppDataManager(this)
		// 通話中は案内をクリアしてミュートする
		registerTelephonyCallback()
	}

	/**
	 * A release carrying a stale tag does nothing. For example, after createAppObject(2), a
	 * release with tag 1 leaves the context in place.
	 */
	fun releaseNaviContext(tag: Long) {
		if (this.tag != tag) {
			return
		}
		naviContext?.onDestroy(tag)
		naviContext = null
		isCarAuto = false
	}

	fun hasNaviContext(): Boolean = naviContext != null

	fun hasActivities(): Boolean = activities.isNotEmpty()

	override fun onCreate() {
		super.onCreate()
		// Runs before anything else can call createAppObject, which uses this store. Setting
		// instance here makes getApplication non-null from this point on.
		viewModelStore = ViewModelStore()

		instance = this

		// 通話中は案内をクリアしてミュートする
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// On older APIs the listener is registered once here, without the permission check
			// that registerTelephonyCallback performs.
			val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
		}

		registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
	}

	override fun onLowMemory() {
		super.onLowMemory()
		memoryEvent = MemoryEvent.LOW_MEMORY

		// Any exception from analytics or from a listener is caught and dropped.
		try {
			// LowMemoryLevel のログは onLowMemory で送信
			TruckAnalytics.AppMemoryLevel.sendLowMemory(applicationContext)

			// Listeners are called over a separate list, so a callback that changes activities
			// does not disturb the loop.
			val lowMemoryActivities: MutableList<Activity> = mutableListOf()
			for (activity in activities) {
				if (activity is LowMemoryListener) {
					lowMemoryActivities.add(activity)
				}
			}
			for (activity in lowMemoryActivities) {
				if (activity is LowMemoryListener) {
					activity.onLowMemory()
				}
			}
		} catch (e: Exception) {
			//ログ送信にてエラー出たとしても何もしない
		}
	}

	override fun onTerminate() {
		super.onTerminate()
		unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
		// Releases the API 31+ call-state callback registered by registerTelephonyCallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			this.telephonyCallback?.let { telephonyState ->
				val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
				tm?.unregisterTelephonyCallback(telephonyState)
				telephonyCallback = null
			}
		}
	}

	override fun onTrimMemory(level: Int) {
		super.onTrimMemory(level)
		memoryEvent = MemoryEvent.TRIM_MEMORY

		// 以下の 3 段階でのみ処理する
		// それ以外のレベルの場合はここですぐに抜ける
		if (level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
			&& level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
			&& level != ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			return
		}

		try {
			TruckAnalytics.AppMemoryLevel.sendTrimMemory(applicationContext, level)

			// TRIM_MEMORY_RUNNING_CRITICAL の場合のみ各 Activity に通知する
			if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
				val lowMemoryActivities: MutableList<Activity> = mutableListOf()
				for (activity in activities) {
					if (activity is LowMemoryListener) {
						lowMemoryActivities.add(activity)
					}
				}
				for (activity in lowMemoryActivities) {
					if (activity is LowMemoryListener) {
						activity.onTrimMemoryRunningCritical()
					}
				}
			}
		} catch (e: Exception) {
			//ログ送信にてエラー出たとしても何もしない
		}
	}

	private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
		override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		}

		// Resuming MapActivity cancels a pending kill job, so returning within the wait keeps the
		// process alive.
		override fun onActivityResumed(activity: Activity) {
			AppLog.debug("OOM TEST onActivityResumed:$activity")
			currentActivity = activity
			activities.add(activity)
			if (activity is MapActivity) {
				processKillJob?.let {
					AppLog.debug("OOM TEST プロセスキル中止")
					it.cancel()
				}
			}
		}

		// When MapActivity pauses with needsKillOnPause set and background navigation off, a job
		// waits 60000 ms and then checks again. The process is killed only if no activity has
		// resumed and naviController reports false for background mode. If naviController is null,
		// the check is null == false, so no kill happens.
		override fun onActivityPaused(activity: Activity) {
			AppLog.debug("OOM TEST onActivityPaused:$activity")
			activities.remove(activity)
			if (activity is MapActivity) {
				AppLog.debug("OOM TEST needsKillInPausingForLowMemory:$needsKillOnPause, isNaviBackgroundNaviEnabled:${NaviSetting.getInstance(activity.applicationContext).isNaviBackgroundNaviEnabled}")
				if (needsKillOnPause && !NaviSetting.getInstance(activity.applicationContext).isNaviBackgroundNaviEnabled) {
					processKillJob = GlobalScope.launch(Dispatchers.Main) {
						AppLog.debug("OOM TEST プロセスキル60000ms待機")
						delay(60000)
						//復帰,バックグランドナビ実行中の場合は何もしない
						if (activities.size == 0 && naviController?.isBackgroundNaviMode() == false) {
							//プロセスキル時のログ
							TruckAnalytics.OomAvoidanceLogger.logLowMemoryKillOnPause(memoryEvent)
							AppLog.debug("OOM TEST プロセスキル実行")
							Process.killProcess(Process.myPid())
						}
					}
				}
			}
		}

		override fun onActivityStarted(activity: Activity) {
			// Do nothing
		}

		override fun onActivityStopped(activity: Activity) {
			// Do nothing
		}

		override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
			// Do nothing
		}

		override fun onActivityDestroyed(activity: Activity) {
			// Do nothing
		}
	}

	//OOM対策 Pause時に行うNecessaryなプロセスキル
	fun setNecessaryProcessKillIfAppPaused() {
		AppLog.debug("OOM TEST setNecessaryProcessKillIfAppPaused()")
		if(!RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.LOW_MEMORY_KILL_PROCESS_ON_PAUSE_APP_ENABLE)) return
		needsKillOnPause = true
	}

	// 通話中は案内をクリアしてミュートする
	private val phoneStateListener = object : PhoneStateListener() {
		// Does nothing while there is no NaviController. An off-hook call clears guidance and
		// mutes it; any other state lifts the mute.
		override fun onCallStateChanged(state: Int, incomingNumber: String) {
			AppLog.debug("onCallStateChanged() called: state = [%s], incomingNumber = [%s]", state, incomingNumber)
			super.onCallStateChanged(state, incomingNumber)
			if (naviController == null) { return }
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				naviController?.clearGuidance()
				naviController?.setTempGuidanceMute(true)
			} else {
				naviController?.setTempGuidanceMute(false)
			}
		}
	}

	// API31以上は TelephonyCallback で通話状態を監視する
	private var telephonyCallback: TelephonyStateCallback? = null
	/**
	 * The callback captures the controller that exists at registration. Because createAppObject
	 * calls this after building a new context, re-registering keeps it pointing at that context's
	 * controller.
	 */
	fun registerTelephonyCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Needs READ_PHONE_STATE, and any earlier callback is unregistered first so only one stays registered.
			if (PermissionChecker.hasPermission(this, Manifest.permission.READ_PHONE_STATE) &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
				// Unregistering the earlier callback first means only one stays registered.
				telephonyCallback?.let { tm?.unregisterTelephonyCallback(it) }

				tm?.registerTelephonyCallback(mainExecutor, TelephonyStateCallback(naviController).also {
					telephonyCallback = it
				})
			}
		}
	}

	/**
	 * Uses the controller passed at construction. It does not follow later context changes until a
	 * new callback is registered.
	 */
	class TelephonyStateCallback(private val naviController: NaviController?) : TelephonyCallback(), TelephonyCallback.CallStateListener {
		override fun onCallStateChanged(state: Int) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				naviController?.clearGuidance()
				naviController?.setTempGuidanceMute(true)
			} else {
				naviController?.setTempGuidanceMute(false)
			}
		}
	}

	companion object {
		/**
		 * Null until onCreate runs.
		 */
		private var instance: Application? = null

		/**
		 * Application取得
		 */
		fun getApplication(): Application? {
			return instance
		}
	}
}
