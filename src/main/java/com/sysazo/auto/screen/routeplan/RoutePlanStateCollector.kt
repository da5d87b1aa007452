/*
 * Turns each route plan search event into the list template the route plan screen shows, stores it
 * on the screen and requests a redraw. A Completed event yields a titled list with a back action
 * and a section per plan group, while a Loading event swaps in the shared placeholder list.
 */
package com.sysazo.auto.screen.routeplan

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ListTemplate
import app.action.CarTemplates.createListTemplate
import com.sysazo.local.navitimetruck.R
import kotlinx.coroutines.flow.FlowCollector

internal class RoutePlanStateCollector(
    private val screen: SearchRoutePlanScreen,
    private val carContext: CarContext,
) : FlowCollector<SearchRoutePlanManager.SearchEvent> {
    override suspend fun emit(value: SearchRoutePlanManager.SearchEvent) {
        when (value) {
            is SearchRoutePlanManager.SearchEvent.Completed -> {
                val builder = ListTemplate.Builder()
                builder.setTitle(
                    carContext.getString(
                        R.string.auto_route_plan_title
                    )
                )
                builder.setHeaderAction(Action.BACK)
                // Added for every Completed event; when the current route has fewer than two
                // points the screen fills this section with a message row.
                builder.addSectionedList(
                    screen.createCurrentRoutePlanSection(
                        R.string.auto_route_plan_current_section_title,
                        value.current
                    )
                )
                // Stored plan groups appear only when non-empty, so an event whose groups are all
                // empty leaves just the current section.
                if (value.todayPlans.isNotEmpty()) {
                    builder.addSectionedList(
                        screen.createMyRoutePlanSection(
                            titleContent = R.string.auto_route_plan_today_section_title,
                            routePlans = value.todayPlans,
                            isTemplate = false,
                        )
                    )
                }
                if (value.featurePlans.isNotEmpty()) {
                    builder.addSectionedList(
                        screen.createMyRoutePlanSection(
                            titleContent = R.string.auto_route_plan_feature_section_title,
                            routePlans = value.featurePlans,
                            isTemplate = false
                        )
                    )
                }
                // isTemplate is true only here, so confirmed clicks in this section report
                // TEMPLATE rather than SCHEDULE.
                if (value.templatePlans.isNotEmpty()) {
                    builder.addSectionedList(
                        screen.createMyRoutePlanSection(
                            titleContent = R.string.auto_route_plan_template_section_title,
                            routePlans = value.templatePlans,
                            isTemplate = true
                        )
                    )
                }
                val template = builder.build()
                // Set before the redraw request because onGetTemplate returns this field as it
                // stands.
                screen.listTemplate = template
                screen.invalidateSafely() // 画面の再表示要求
            }
            is SearchRoutePlanManager.SearchEvent.Loading -> {
                // Same builder the screen uses for its initial template, so a reload shows the
                // same placeholder as the first display.
                screen.listTemplate =
                    // 読み込み中のテンプレートを生成
                    createListTemplate(
                        screen
                    )
                screen.invalidateSafely() // 画面の再表示要求
            }
        }
    }
}
