/*
 * Severity levels for a road alert; RoadAlertGPInfo ranks them by explicit checks, not by
 * declaration order.
 */
package com.sysazo.map.route.roadalert

enum class RoadAlertLevel {
    CAUTION,
    WARNING,
    RESTRICTION,
    UNWARRANTED
}
