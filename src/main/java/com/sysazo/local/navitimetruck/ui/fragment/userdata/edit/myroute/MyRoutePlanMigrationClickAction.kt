/*
 * Runs when the migrate action is tapped on the my-route-plan edit screen, moving a plan between
 * template and schedule. It checks the fragment's edit data in a fixed order and stops at the
 * first failure with a single toast. The checks are the name, the start point, at least one via
 * point, and a last point without an interchange setting. A template then opens a date dialog if
 * the schedule limit allows, and a schedule opens a naming dialog prefilled from its date if the
 * template limit allows.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import androidx.compose.ui.platform.ComposeView
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.DateUtils
import com.sysazo.util.StringUtils
import com.sysazo.util.UserDataUtils

/**
 * Implements () -> Unit so that an instance can be passed directly as a click callback.
 */
internal class MyRoutePlanMigrationClickAction(
        private val fragment: MyRoutePlanEditFragment,
        private val composeView: ComposeView,
) : () -> Unit {

    override fun invoke() {
        val editData = fragment.myRoutePlanEditData ?: return
        val routeName = StringUtils.trimSpace(fragment.myRoutePlanName.value)
        // The trimmed name is stored before the empty check, so the edit data keeps it even when
        // validation stops.
        editData.routeName = routeName
        if (routeName.isEmpty()) {
            TruckToast.show(
                    fragment.activity,
                    R.string.user_data_my_route_plan_name_empty,
                    TruckToast.Duration.LENGTH_SHORT
            )
            return
        }
        if (editData.startPoint == null) {
            // Without a start point, the toast depends on whether any via point is set: it asks
            // the user to set all points, or just the start.
            if (editData.viaPoints == null || editData.viaPoints.isEmpty()) {
                TruckToast.show(
                        fragment.activity,
                        R.string.user_data_my_route_plan_no_setting_point_all,
                        TruckToast.Duration.LENGTH_SHORT
                )
            } else {
                TruckToast.show(
                        fragment.activity,
                        R.string.user_data_my_route_plan_setting_point_start,
                        TruckToast.Duration.LENGTH_SHORT
                )
            }
            return
        }
        if (editData.viaPoints == null || editData.viaPoints.isEmpty()) {
            TruckToast.show(
                    fragment.activity,
                    R.string.user_data_my_route_plan_setting_point_goal,
                    TruckToast.Duration.LENGTH_SHORT
            )
            return
        }
        // The last via point acts as the goal and must carry NO_SETTING as its interchange type.
        val lastPoint = editData.viaPoints[editData.viaPoints.size - 1]
        if (lastPoint.settingType != InterchangeSettingType.NO_SETTING) {
            TruckToast.show(
                    fragment.activity,
                    R.string.user_data_my_route_plan_setting_point_last,
                    TruckToast.Duration.LENGTH_SHORT
            )
            return
        }

        // テンプレートからスケジュールへの移行処理
        if (fragment.isEditTemplate || editData.isEditTemplate == true) {
            val context = composeView.context
            if (UserDataUtils.isRoutePlanUnderLimit(context)) {
                (fragment.mapActivity as? MapActivity)?.setDialogContent(
                        true,
                        { MigrationDateDialogContent(fragment)() }
                )
            } else {
                val message = fragment.getString(R.string.user_data_my_route_plan_cannot_create_more_schedule)
                TruckToast.show(fragment.activity, message, TruckToast.Duration.LENGTH_LONG)
            }
        }
        // スケジュールからテンプレートへの移行処理
        else {
            val context = composeView.context
            if (UserDataUtils.isSavedRouteUnderLimit(context)) {
                // Despite its name, this holds the schedule date string, which is reparsed from
                // DATETIME_UNIT_SECOND2 into DATE_SPLIT_SLASH for the default template name.
                val routeName = fragment.myRoutePlanScheduleDate.value
                val dateFormat = DateUtils.formatDate(
                        DateUtils.parseDate(routeName, DateUtils.DateFormat.DATETIME_UNIT_SECOND2),
                        DateUtils.DateFormat.DATE_SPLIT_SLASH
                )
                val defaultName = fragment.getString(
                        R.string.user_data_my_route_plan_migrate_to_template_default_name,
                        dateFormat,
                )
                fragment.mapActivity?.dialogActionHandler?.showComposeDialog(
                        { MigrateToTemplateDialogContent(defaultName, fragment) }
                )
            } else {
                val message = fragment.getString(R.string.user_data_my_route_plan_cannot_create_more_template)
                TruckToast.show(fragment.activity, message, TruckToast.Duration.LENGTH_LONG)
            }
        }
    }
}
