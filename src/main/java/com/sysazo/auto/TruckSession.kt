/*
 * Runs a car app session that observes its own lifecycle. When the first screen is requested it
 * starts a foreground notification and builds an AutoManager, and it stops the notification when
 * destroyed. onCreateScreen pushes the main menu and returns a start screen whose callback later
 * handles the launching intent, while onNewIntent handles later intents at once. handleIntent
 * reads NAVIGATE intents: a geo coordinate opens a route result screen, and a q= query opens a
 * free-word search screen. Day/night palette changes follow the car configuration, and both these
 * paths rely on manager having been set in onCreateScreen.
 */
package com.sysazo.auto

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import androidx.car.app.Screen
import androidx.car.app.Session
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.auto.startup.AutoStartScreen
import app.mapcontrol.MessageSink
import com.sysazo.application.NaviApplication
import com.sysazo.auto.data.AutoCoordinate
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.freeword.SearchFreeWordScreen
import com.sysazo.auto.screen.menu.MainMenuScreen
import com.sysazo.auto.screen.route.RouteResultScreen
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoIntentType
import com.sysazo.local.navitimetruck.R
import com.sysazo.notification.NavigationNotifier
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * Android Autoのセッション。
 *
 * @param service サービスへの参照。
 */
internal class TruckSession(private val service: Service) : Session(), DefaultLifecycleObserver {

    private companion object {
        const val ACTION_NAVIGATE = "androidx.car.app.action.NAVIGATE"
        const val ACTION_ANDROID_AUTO_STARTUP = "ACTION_ANDROID_AUTO_STARTUP"
    }

    /**
     * Registering in init lets the lifecycle overrides below, including onDestroy, receive this
     * session's own events.
     */
    init {
        lifecycle.addObserver(this)
    }

    /** 自動車マネージャ. */
    private lateinit var manager: AutoManager

    /** 通知管理. */
    private val notificationHelper = NavigationNotifier(this.service)

    /**
     * intentからクエリパラメータの文字列を取り出す
     */
    private fun extractSearchQuery(dataString: String): String? {
        // Takes the first '?'-separated part that contains q= and returns what follows its last
        // q=, so "geo:0,0?q=tokyo" gives "tokyo"; null when no part has q=.
        return dataString.split("?")
            .filter { it.contains("q=") }
            .firstOrNull()?.split("q=")?.last()
    }

    private fun extractRouteQueryGeoCoordinate(dataString: String): AutoCoordinate? {
        // Takes the first '?'-separated part containing geo: and strips that prefix, so
        // "geo:35.5,139.5?z=10" gives "35.5,139.5".
        val destination = dataString.split("?")
            .filter { it.contains("geo:") }
            .firstOrNull()?.replace("geo:", "") ?: return null
        val ret = destination.split(",")
        // Exactly two comma-separated values are accepted; any other count, such as an added third
        // value, yields null.
        if (ret.size == 2) {
            // A value that fails to parse or is exactly 0.0 rejects the whole coordinate, so
            // geo:0,0 falls through to the query path.
            val lat = ret[0].toDoubleOrNull()?.takeIf { it != 0.0 } ?: return null
            // Once both values pass, 35.5 becomes 127800000 and 180 becomes 648000000, which is
            // still within Int range.
            val lng = ret[1].toDoubleOrNull()?.takeIf { it != 0.0 } ?: return null
            // 度をミリ秒に変換する
            return AutoCoordinate(
                (lat * 3600000).toInt(),
                (lng * 3600000).toInt()
            )
        }
        return null
    }

    /**
     * Android Autoから渡されたナビゲーションintentを処理する。
     *
     * @param intent
     */
    private fun handleIntent(intent: Intent) {
        // Geolocation intent.
        if (ACTION_NAVIGATE == intent.action) {
            // A NAVIGATE intent with no data string is ignored.
            intent.dataString?.let { dataString ->
                // 緯度経度が指定されている場合（geo:を含む）
                extractRouteQueryGeoCoordinate(dataString)?.also { coordinate ->
                    // 渡された緯度経度でルート検索結果画面へ遷移
                    MessageSink.requireMessage("\u30eb\u30fc\u30c8\u691c\u7d22\u7d50\u679c\u3078($coordinate)")
                    // The destination label comes from a string resource; only the coordinate
                    // comes from the intent.
                    val spot =
                        RouteSpotCarAuto(carContext.getString(R.string.auto_intent_route_search_destination_name), coordinate)
                    val screen = RouteResultScreen.createScreen(carContext, manager, spot)
                    // BaseAutoScreen instances get pushNavigationScreen before they are pushed
                    // onto the screen manager, while other screens are pushed as they are.
                    if (screen is BaseAutoScreen) screen.pushNavigationScreen()
                    screen.screenManager.push(screen)
                    // Android Auto経由からの「ルート検索」を解析
                    TruckAnalytics.AndroidAutoAnalytics.sendAppIntent(AndroidAutoIntentType.ROUTE_SEARCH)
                    // Returning here means a data string that holds both geo: and q= never reaches
                    // the free-word search.
                    return

                }

                // 緯度経度が無い場合はフリーワード検索
                extractSearchQuery(dataString)?.let { query ->
                    if (query.isNotEmpty()) {
                        // URLデコードする
                        val decodedWord = URLDecoder.decode(query, Charset.defaultCharset().name())

                        // フリーワード検索結果画面へ遷移
                        MessageSink.requireMessage("\u30d5\u30ea\u30fc\u30ef\u30fc\u30c9\u691c\u7d22\u7d50\u679c\u3078($decodedWord)")
                        // An empty query skips this step; the query was URL-decoded with the
                        // default charset, so "a%20b" or "a+b" becomes "a b".
                        val screen = SearchFreeWordScreen.createScreenWithText(carContext, manager, decodedWord)
                        if (screen is BaseAutoScreen) screen.pushNavigationScreen()
                        screen.screenManager.push(screen)
                        // Android Auto経由からの「フリーワード検索」を解析
                        TruckAnalytics.AndroidAutoAnalytics.sendAppIntent(AndroidAutoIntentType.FREE_WORD)
                    }
                }
            }
        }
    }

    /**
     * 昼／夜モード通知時イベント制御
     */
    private fun updatePaletteMode() {
        val isNightMode = carContext.isDarkMode
        // Without a map manager the palette is left unchanged; dark mode selects NIGHT, otherwise
        // DAY.
        manager.mapManager?.let { mapManager ->
            if (isNightMode) {
                mapManager.setPaletteMode(NTDayNightMode.NIGHT)
            } else {
                mapManager.setPaletteMode(NTDayNightMode.DAY)
            }
        }
    }

    override fun onCarConfigurationChanged(newConfiguration: Configuration) {
        super.onCarConfigurationChanged(newConfiguration)
        MessageSink.requireMessage("TruckSession#onCarConfigurationChanged()")
        // Depends on manager having been set by onCreateScreen.
        updatePaletteMode()
    }

    override fun onCreateScreen(intent: Intent): Screen {
        MessageSink.requireMessage("TruckSession#onCreateScreen()")

        // True only when the application is a NaviApplication and its two checks return the same
        // value; the result is passed to the start screen.
        val tbtSupport = carContext.applicationContext.let {
            it is NaviApplication && it.hasNaviContext() == it.hasActivities()
        }

        // Announces startup to any TruckAppReceiver registered in this process.
        TruckAppReceiver.send(carContext, ACTION_ANDROID_AUTO_STARTUP)

        // 通知ヘルパーをセットアップする。
        notificationHelper.startForegroundNotification()

        // 自動車マネージャの生成。
        manager = AutoManager(carContext, notificationHelper, this)

        // メインメニュースクリーンを作成して遷移。
        return MainMenuScreen.create(carContext, manager).also {
            // The main menu is pushed here, before the start screen below is created and returned.
            it.screenManager.push(it)
            // Applied once the manager exists, so the map starts in the car's current dark-mode
            // state.
            updatePaletteMode()
        }.also {
            TruckAnalytics.AndroidAutoAnalytics.sendAppStart()
        }.let {
            // スプラッシュスクリーンを挟む。The intent that started the car app is handled as
            // onNewIntent handles one, once the start checks have passed.
            AutoStartScreen.create(manager, carContext, tbtSupport) { handleIntent(intent) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MessageSink.requireMessage("TruckSession#onNewIntent()")
        // Unlike the launching intent, later intents are handled immediately, without waiting for
        // the start screen.
        handleIntent(intent)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Ends the foreground notification started in onCreateScreen.
        notificationHelper.stopForegroundNotification()
        TruckAnalytics.AndroidAutoAnalytics.sendAppFinish()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
    }
}
