/*
 * Car app screen that lists the current route and the saved route plans, letting the driver keep
 * the current route or overwrite it with a saved plan. Plans are reloaded on every resume, and a
 * collector bound to the screen's lifecycle turns the manager's events into the template returned
 * by onGetTemplate. Tapping a saved plan opens an overwrite confirmation, and only a true answer
 * applies the plan, sets this screen's result to true and sends analytics. Tapping a current route
 * with several points sets the result directly.
 */
package com.sysazo.auto.screen.routeplan

import android.content.Context
import androidx.annotation.StringRes
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.SectionedItemList
import androidx.car.app.model.Template
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.action.CarItemBuilders
import app.action.CarTemplates.createListTemplate
import app.auto.dialog.CurrentRoutePlanOverwriteScreen
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoRoutePlanType
import com.sysazo.local.navitimetruck.R
import kotlinx.coroutines.launch

/**
 * ルートプラン検索画面.
 *
 * @param carContext CarContext
 * @param autoManager [AutoManager]
 * @property routePlanManager ルートプラン情報管理Manager
 *
 */
class SearchRoutePlanScreen(
    carContext: CarContext,
    private val autoManager: AutoManager,
) : BaseAutoScreen(carContext, autoManager) {

    companion object {
        /**
         * ルートプラン画面の生成.
         *
         * @param carContext [CarContext]
         * @param autoManager [AutoManager]
         */
        fun createScreen(
            carContext: CarContext,
            autoManager: AutoManager,
        ): Screen {
            return SearchRoutePlanScreen(carContext, autoManager)
        }
    }

    // Manager
    private val routePlanManager = SearchRoutePlanManager(carContext, autoManager.lifecycleOwner)

    /**
     * Starts as the same placeholder used for Loading events, so the first frame has a template
     * before any event arrives; afterwards only the collector replaces it.
     */
    internal var listTemplate = createListTemplate(this)

    init {
        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED and stops once the screen is
            // destroyed, so events are not applied to a destroyed screen.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                routePlanManager.events.collect(
                    RoutePlanStateCollector(this@SearchRoutePlanScreen, carContext)
                )
            }
        }
    }

    private fun createCurrentRoutePlanItemList(
        @StringRes messageContent: Int,
        current: List<MasterViaPoint>,
    ): ItemList {
        val builder = ItemList.Builder()
        builder.setNoItemsMessage(
            carContext.getString(messageContent)
        )
        // With two or more points the row is clickable and titled with the joined point names,
        // e.g. points A, B, C give A, arrow, B, arrow, C; with zero or one point it is a plain row
        // showing the no-item message.
        val row = if (current.size >= 2) {
            CarItemBuilders.buildRow(carContext,
                title = buildViaPointsText(carContext, current),
                onClick = {
                    finishWithResult()
                    TruckAnalytics.AndroidAutoAnalytics.sendRoutePlan(AndroidAutoRoutePlanType.CURRENT)
                }
            )
        } else {
            CarItemBuilders.buildRow(carContext,
                title = carContext.getString(messageContent)
            )
        }

        // Exactly one row is always added, so this section is never empty.
        builder.addItem(row)

        return builder.build()
    }

    /**
     * 現在のルートプラン.
     */
    internal fun createCurrentRoutePlanSection(
        @StringRes titleContent: Int,
        current: List<MasterViaPoint>,
    ): SectionedItemList {
        val itemList = createCurrentRoutePlanItemList(
            messageContent = R.string.auto_route_plan_no_item_message,
            current = current,
        )
        return SectionedItemList.create(
            itemList,
            carContext.getString(titleContent)
        )
    }

    private fun createMyRoutePlanItemList(
        @StringRes messageContent: Int,
        routePlans: List<MyRoutePlan>,
        isTemplate: Boolean,
    ): ItemList {
        val builder = ItemList.Builder()
        builder.setNoItemsMessage(
            carContext.getString(messageContent)
        )
        // One row per plan in list order; each click captures its own routePlan and the section's
        // isTemplate flag.
        routePlans.forEach { routePlan ->
            builder.addItem(
                CarItemBuilders.buildRow(carContext,
                    title = routePlan.name,
                    text = buildRouteSpotsText(carContext, routePlan),
                    onClick = {
                        screenManager.pushForResult(
                            CurrentRoutePlanOverwriteScreen.create(
                                carContext,
                                autoManager
                            )
                        ) { result ->
                            if (result == true) {
                                // 確認画面の結果がtrueの場合
                                routePlanManager.applyRoutePlan(routePlan)
                                // Runs only after applyRoutePlan; a false or null answer from the
                                // confirmation screen skips applying, the result and the analytics
                                // alike.
                                finishWithResult()
                                // Analytics
                                val type = if (isTemplate) {
                                    AndroidAutoRoutePlanType.TEMPLATE
                                } else {
                                    AndroidAutoRoutePlanType.SCHEDULE
                                }
                                TruckAnalytics.AndroidAutoAnalytics.sendRoutePlan(
                                    type
                                )
                            }
                        }
                    }
                )
            )
        }
        return builder.build()
    }

    /**
     * ルートプランのセクション.
     *
     * @param titleContent 見出しテキスト(R.string.xxx)
     * @param routePlans セクションに表示するルートプランのリスト
     * @param isTemplate テンプレートのルートプランかどうか
     */
    internal fun createMyRoutePlanSection(
        @StringRes titleContent: Int,
        routePlans: List<MyRoutePlan>,
        isTemplate: Boolean = false,
    ): SectionedItemList {
        val itemList = createMyRoutePlanItemList(
            messageContent = R.string.auto_my_route_plan_no_item_message,
            routePlans = routePlans,
            isTemplate = isTemplate
        )
        return SectionedItemList.create(
            itemList,
            carContext.getString(titleContent)
        )
    }

    private fun buildViaPointsText(context: Context, current: List<MasterViaPoint>): String {
        val text = StringBuilder()
        // Names are joined with the common_right_arrow string placed only between entries, and an
        // empty list gives an empty string.
        current.forEachIndexed { index, point ->
            if (index != 0) {
                text.append(context.getString(R.string.common_right_arrow))
            }
            text.append(point.point.name)
        }
        return text.toString()
    }

    private fun buildRouteSpotsText(context: Context, routePlans: MyRoutePlan): String {
        // When the conversion returns null the subtitle is an empty string rather than an error.
        val list = MyRoutePlan.convertToMyRouteSpotList(routePlans.routeParameter)
            ?: return ""
        val text = StringBuilder()
        list.forEachIndexed { index, point ->
            if (index != 0) {
                text.append(context.getString(R.string.common_right_arrow))
            }
            text.append(point.name)
        }
        val joinedText = text.toString()
        // Only text longer than 50 characters is cut: 60 characters become the first 50 plus an
        // ellipsis, 51 in total, while exactly 50 is kept as is.
        return if (50 < joinedText.length) {
            // 50文字を超える場合は省略する
            "${joinedText.take(50)}…"
        } else {
            joinedText
        }
    }

    /**
     * [AutoManager]の取得.
     *
     * @return [AutoManager]
     */
    fun getAutoManager(): AutoManager = autoManager

    /**
     * タンプレートの取得.
     *
     * @return [ListTemplate]
     */
    override fun onGetTemplate(): Template = listTemplate

    /**
     * Hands true back as this screen's result and pops it.
     */
    private fun finishWithResult() {
        // setResult stores the value the car app library hands to the caller's result listener
        // when this screen is popped.
        setResult(true)
        refreshScreen()
    }

    /**
     * Reloading here rather than once at creation means plans are read again each time the screen
     * returns to the foreground, such as after the confirmation screen closes.
     */
    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // ルートプランの読み込み
        routePlanManager.loadRoutePlan()
    }

    /**
     * Analytics is sent on each show, so returning from the confirmation screen counts as another
     * view.
     */
    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        // Analytics
        TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(AndroidAutoMainMenuType.ROUTE_PLAN)
    }
}
