/*
 * Holds process-wide route and member state: the time basis, the route date, the office, the
 * selected truck, the member flags, and a route log saved as JSON in SharedPreferences. The
 * companion MyTruckSelector reads trucks from UserDataDBAccessor and keeps the selected user car
 * id in preferences. Member data is loaded at construction only for paid members. refresh,
 * reloadUserData and clear re-read or drop the cached office and truck, so they need calling after
 * membership or user data changes.
 */
package com.sysazo.application

import android.content.Context
import com.google.gson.Gson
import com.sysazo.consts.route.TimeBasis
import com.sysazo.contents.data.gson.sharelog.LogRouteItem
import com.sysazo.contents.data.internal.route.RoutePointParameter
import com.sysazo.contents.data.internal.userdata.MyOffice
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import java.util.Date

/**
 * アプリ内で共通のパラメータおよび処理を扱う
 */
class AppDataManager(private val context: Context) {
	var timeBasis: TimeBasis = TimeBasis.DEPARTURE
		private set
	var office: MyOffice? = null
	val routePoint = RoutePointParameter()
	var isRouteLogEnabled = false

	/** 会員(プレミアム会員) */
	var isPremiumMember = false
		private set

	/** 会員(有料会員) */
	var isMember = false
		private set

	private var routeDate: Date? = null
	private var selectedTruck: MyTruck? = null

	/** SharedPreferences に保存する LogRouteItem */
	var logRouteItem: LogRouteItem? = null
		get() {
			return if (field != null) {
				field
			} else {
				val json = SharedPrefsUtils.getString(
					context,
					"custom_log",
					"log_route_item",
					null
				)
				if (json != null) {
					field = Gson().fromJson(
						json, LogRouteItem::class.java
					)
				}
				field
			}
		}
		set(logRouteItem) {
			// The cache and the stored JSON change together. Null removes the key, so a later get
			// cannot bring an older item back from preferences.
			field = logRouteItem
			if (logRouteItem == null) {
				SharedPrefsUtils.removeKey(
					context,
					"custom_log",
					"log_route_item"
				)
			} else {
				SharedPrefsUtils.putString(
					context,
					"custom_log",
					"log_route_item",
					Gson().toJson(logRouteItem)
				)
			}
		}

	/**
	 * For non-paid users, both flags stay false and office stays null until refresh or
	 * reloadUserData runs.
	 */
	init {
		if (MemberUtils.isPaidMember(context)) {
			loadMemberData()
		}
	}

	/**
	 * LogRouteItem と GeoJSON を削除する
	 */
	fun clearLogRoute() {
		// Goes through the property setters, so the stored log item key is removed and the stored
		// GeoJSON is overwritten as well.
		this.logRouteItem = null
		this.logRouteGeoJson = ""
	}

	/** ユーザーデータ同期が終わったか(失敗も含む). */
	var isReady = false

	/**
	 * 会員状態を読み直す. 有料会員なら会員データを読み込み、そうでなければ会員状態をクリアする.
	 */
	fun refresh() {
		if (MemberUtils.isPaidMember(context)) {
			loadMemberData()
		} else {
			clearMemberState()
		}
	}

	/**
	 * 端末のユーザーデータ削除に合わせて、保持しているオフィスとトラックを破棄する.
	 */
	fun clear() {
		office = null
		selectedTruck = null
	}

	/** 同期などでユーザーデータが更新されたか. */
	var isUserDataUpdated = false

	/** 同期などでマイスポットが更新されたか. */
	var isMySpotUpdated = false

	/** 同期後に、保持しているオフィスと選択中トラックを DB から読み直す. */
	fun reloadUserData() {
		office = UserDataDBAccessor.getInstance(context).myOffice
		// findTruck may replace the saved selected id when it no longer matches a stored truck.
		selectedTruck = MyTruckSelector.findTruck(context, MyTruckSelector.loadSelectedTruckId(context))
	}

	/** マイスポットは都度 DB から読むため、保持しているユーザーデータを読み直す. */
	fun reloadMySpots() = reloadUserData()

	fun clearMemberState() {
		isPremiumMember = false
		isMember = false
		office = null
	}

	val myTrucks: ArrayList<MyTruck>?
		get() = MyTruckSelector.loadMyTrucks(context)

	fun getRouteDate(): Date {
		// A stored date is kept only while it lies in the future. An unset date or a past one is
		// replaced with the current time, and that replacement stays. For example, a date set for
		// one hour ago is returned as now.
		if (routeDate == null || routeDate!!.time < System.currentTimeMillis()) {
			routeDate = Date()
		}
		return routeDate!!
	}

	/** 選択中のトラック. 設定すると選択IDも保存する. */
	var truck: MyTruck?
		get() {
			// When no truck can be found, selectedTruck stays null and the lookup runs again on
			// the next read.
			if (selectedTruck == null) {
				selectedTruck = MyTruckSelector.findTruck(
					context, MyTruckSelector.loadSelectedTruckId(context)
				)
			}
			return selectedTruck
		}
		set(myTruck) {
			selectedTruck = myTruck
			// Setting null drops only the in-memory selection. The saved id remains, so the next
			// read looks that truck up again.
			myTruck?.let { MyTruckSelector.saveSelectedTruckId(context, it.userCarId) }
		}

	fun setRouteTime(routeDate: Date?, timeBasis: TimeBasis?) {
		// The call is ignored unless both arguments are given. The date is copied, so later
		// changes to the caller's Date do not move the route time.
		if (routeDate != null && timeBasis != null) {
			this.routeDate = Date(routeDate.time)
			this.timeBasis = timeBasis
		}
	}

	fun loadMemberData() {
		this.isPremiumMember = MemberUtils.isTruckPro(context)
		this.isMember = MemberUtils.isPaidMember(context)

		this.office = UserDataDBAccessor.getInstance(context).myOffice

		this.selectedTruck = MyTruckSelector.findTruck(
			context, MyTruckSelector.loadSelectedTruckId(context))
	}

	/**
	 * Named companion object, so the class calls these as MyTruckSelector.x. Its private helpers
	 * can only be used inside AppDataManager.
	 */
	companion object MyTruckSelector {
		private fun loadMyTrucks(context: Context): ArrayList<MyTruck>? {
			return UserDataDBAccessor.getInstance(context).trucks
		}

		/**
		 * After the id is saved, the truck is looked up again so its car type can be sent to
		 * TruckAnalytics.
		 */
		private fun saveSelectedTruckId(context: Context, selectUserCarId: Int) {
			SharedPrefsUtils.putInt(
				context,
				"selected_my_truck",
				"selected_my_truck_use_car_id",
				selectUserCarId
			)
			// 車種別ログを記録
			val truck = findTruck(context, selectUserCarId)
			TruckAnalytics.trackCarType(truck?.carType)
		}

		fun findTruck(context: Context, userCardId: Int): MyTruck? {
			var myTruck =
				UserDataDBAccessor.getInstance(context).getTruckByUserCarId(userCardId)
			// Fallback for an unknown id: the first stored truck is taken and its id is saved as
			// the new selection. With no trucks at all, the result is null and nothing is saved.
			if (myTruck == null) {
				val myTrucks = UserDataDBAccessor.getInstance(context).trucks
				if (myTrucks != null && !myTrucks.isEmpty()) {
					myTruck = myTrucks[0]
					saveSelectedTruckId(context, myTruck.userCarId)
				}
			}
			return myTruck
		}

		/**
		 * Returns 1 when no selection has ever been saved.
		 */
		fun loadSelectedTruckId(context: Context): Int {
			return SharedPrefsUtils.getInt(
				context,
				"selected_my_truck",
				"selected_my_truck_use_car_id",
				1
			)
		}
	}

	// 走行ログ再生用の経路 GeoJSON
	var logRouteGeoJson: String
		get() = SharedPrefsUtils.getString(context, "custom_log", "log_route_geo_json", "")
		set(logRouteGeoJson) = SharedPrefsUtils.putString(context, "custom_log", "log_route_geo_json", logRouteGeoJson)
}
