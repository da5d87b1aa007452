/*
 * Names three route plan kinds, the plain plan and two my route plan forms, as snake_case strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルート計画の種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$RoutePlanType`(val param: String) {
    RoutePlan("route_plan"),
    MyRoutePlanTemplate("my_route_plan_template"),
    MyRoutePlanSchedule("my_route_plan_schedule")
}
