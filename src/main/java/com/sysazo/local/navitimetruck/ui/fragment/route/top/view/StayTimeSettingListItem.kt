/*
 * Provides Compose pieces for rows of the stay time list. StayTimeSettingListItem lays out a
 * point's name, an optional stay time label and a caller-supplied trailing icon in one Row.
 * SelectNextIcon is an icon that can fill that trailing slot. The caller passes hours and minutes
 * already split, along with the label color, so the row only chooses which string format to use.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R

/**
 * One row of the stay time list: the point name, its stay time when [isStayTimeView] is set (hours
 * only from one hour up) and the trailing [navigationIcon].
 */
@Composable
internal fun StayTimeSettingListItem(
    modifier: Modifier,
    point: MasterViaPoint,
    stayTimeHour: Int,
    stayTimeMin: Int,
    settingTextColor: Color,
    isStayTimeView: Boolean,
    navigationIcon: @Composable () -> Unit
) {
    // The caller's modifier comes first and the medium vertical padding is added after it, so
    // every row gets the padding on top of whatever the caller set.
    Row(
        modifier = modifier.padding(vertical = dimensionResource(R.dimen.design_space_medium)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the name all width left over by the label and the icon. A long name is
        // cut to one line with an ellipsis, and a point with no name shows an empty string.
        Text(
            text = point.point?.name.orEmpty(),
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.primary_text_light),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (isStayTimeView) {
            Text(
                text = if (stayTimeHour > 0) {
                    stringResource(R.string.route_search_top_stay_time_label_format_over_hour, stayTimeHour.toString(), stayTimeMin.toString())
                } else {
                    stringResource(R.string.route_search_top_stay_time_label_format_minute, stayTimeMin.toString())
                },
                color = settingTextColor
            )
        }
        navigationIcon()
    }
}

/**
 * The arrow telling that a row opens the stay time input.
 */
@Composable
internal fun SelectNextIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_arrow_forward),
        contentDescription = null,
        tint = colorResource(R.color.secondary_text_light)
    )
}
