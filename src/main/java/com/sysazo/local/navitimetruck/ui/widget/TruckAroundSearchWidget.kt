/*
 * Home-screen widget provider that shows four around-search buttons, or a location-permission
 * prompt in their place when permission is missing. Each button opens the app through a view
 * intent whose url parameter carries a map search for one category code. onUpdate redraws each
 * live widget through updateAppWidget, which checks the permission, sets what is visible and
 * attaches the click intents. The prompt's setting button broadcasts an update back to this
 * provider; the base onReceive then runs onUpdate to redraw, and this class's onReceive opens the
 * app's settings page if permission is still missing. Ids passed to onDeleted go into a shared
 * list so the next onUpdate skips them.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.JapanBoundary
import java.net.URLEncoder

class TruckAroundSearchWidget : AppWidgetProvider() {

    /**
     * Intents for different codes differ in their data URI, so they count as separate
     * PendingIntents even though all use request code 0.
     */
    private fun createAroundSearchPendingIntent(context: Context, code: String): PendingIntent {
        val encodeTagSearchTypeValue = TagSearchType.TagsSpecified.name
        val url =
            "/around/search/map?tagSearchType=${encodeTagSearchTypeValue}&categoryCode=${code}&isFromWidget=true"
        val uri =
            Uri.parse("launchapp://app.example/action?url=${URLEncoder.encode(url, "UTF-8")}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun createUpdateIntent(
        context: Context,
        appWidgetIds: IntArray
    ): Intent {
        // Explicit broadcast to this same provider class; the extra flag lets onReceive tell these
        // taps apart from system-sent updates.
        return Intent(context, this::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            putExtra(EXTRA_FROM_PERMISSION_PROMPT, true)
        }
    }

    private fun createUpdatePendingIntent(
        context: Context,
        code: Int,
        appWidgetIds: IntArray
    ): PendingIntent {
        // The widget id is the request code so each widget gets its own PendingIntent, since
        // intents that differ only in extras would otherwise match one another.
        return PendingIntent.getBroadcast(
            context,
            code,
            createUpdateIntent(context, appWidgetIds),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * アプリの詳細設定画面を開く
     */
    private fun startApplicationDetailsSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // Needed because the context here belongs to a receiver, not an activity, and starting an
        // activity from it requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        appWidgetIds: IntArray
    ) {
        val widgetView = RemoteViews(context.packageName, R.layout.truck_around_search_widget)
        // With permission missing, the title and buttons become INVISIBLE, keeping their space,
        // and the prompt shows; otherwise the prompt is GONE and takes no space.
        if (JapanBoundary.isLocationPermissionMissing(context)) {
            widgetView.setViewVisibility(R.id.around_search_widget_title, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_convenience_button, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_gas_station_button, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_sa_pa_button, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_road_station_button, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_location_permission_title, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_location_permission_setting, View.VISIBLE)
        } else {
            widgetView.setViewVisibility(R.id.around_search_widget_title, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_convenience_button, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_gas_station_button, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_sa_pa_button, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_road_station_button, View.VISIBLE)
            widgetView.setViewVisibility(R.id.around_search_widget_location_permission_title, View.GONE)
            widgetView.setViewVisibility(R.id.around_search_widget_location_permission_setting, View.GONE)
        }

        // Click intents are attached in both states, so they are ready as soon as the buttons
        // become visible.
        widgetView.setOnClickPendingIntent(
            R.id.around_search_widget_convenience_button,
            createAroundSearchPendingIntent(context, "000049")
        )
        widgetView.setOnClickPendingIntent(
            R.id.around_search_widget_gas_station_button,
            createAroundSearchPendingIntent(context, "000086")
        )
        widgetView.setOnClickPendingIntent(
            R.id.around_search_widget_sa_pa_button,
            createAroundSearchPendingIntent(context, "000044")
        )
        widgetView.setOnClickPendingIntent(
            R.id.around_search_widget_road_station_button,
            createAroundSearchPendingIntent(context, "000043")
        )
        widgetView.setOnClickPendingIntent(
            R.id.around_search_widget_location_permission_setting,
            createUpdatePendingIntent(context, appWidgetId, appWidgetIds)
        )
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
    }

    companion object {
        /**
         * Kept in the companion so it outlasts each per-broadcast provider instance, but only in
         * memory while the process lives.
         */
        private var deletedAppWidgetIds: ArrayList<Int> = arrayListOf()

        private const val EXTRA_FROM_PERMISSION_PROMPT = "from_permission_prompt"
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // A null id array is ignored; duplicate ids may be added, since later code only checks
        // membership.
        appWidgetIds?.also { deletedAppWidgetIds.addAll(it.toList()) }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class handles the update action by calling onUpdate, so widgets are redrawn
        // before the settings check below.
        super.onReceive(context, intent)
        if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            context ?: return
            intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            if (intent.getBooleanExtra(EXTRA_FROM_PERMISSION_PROMPT, false) &&
                JapanBoundary.isLocationPermissionMissing(context)
            ) {
                startApplicationDetailsSettings(context)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Example: ids [3, 5] with 5 deleted update only widget 3, and [3] becomes the id array in
        // its refresh intent.
        val mergeAppWidgetIds = appWidgetIds
            .filter { !deletedAppWidgetIds.contains(it) }
            .toIntArray()
        mergeAppWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it, mergeAppWidgetIds)
        }
        // Cleared after every pass, so a deleted id is skipped by one onUpdate only.
        deletedAppWidgetIds.clear()
    }
}
