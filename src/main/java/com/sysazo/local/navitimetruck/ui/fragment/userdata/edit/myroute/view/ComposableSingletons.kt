/*
 * Draws a fixed two-item scrolling list: a warning banner with an icon beside a message, then an
 * empty spacer at the bottom. Nothing in the list depends on data or state, so the caller can
 * change only the outer modifier, which goes to the LazyColumn. The banner is built in layers: an
 * outer Box adds margin, and an inner Row paints a gray rounded background and pads its content.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import com.sysazo.local.navitimetruck.R

/**
 * Every call shows the same two items, because the list content is written out in full here.
 */
@Composable
internal fun MyRoutePlanListMainView(
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier,
        content = {
            // Warning banner at the top of the list
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(SpaceUtils.small),
                ) {
                    // Background comes before padding in this chain, so the gray fill reaches past
                    // the icon and text by SpaceUtils.small on each side, while the outer Box
                    // padding keeps the fill away from the list edges.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                color = ColorUtils.getGrayItemBackground(),
                                shape = RoundedCornerShape(2.dp)
                            )
                            .padding(SpaceUtils.small),
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_warning),
                            contentDescription = stringResource(R.string.log_manage_warning_icon),
                            modifier = Modifier.size(dimensionResource(R.dimen.icon_size_s))
                        )
                        // The gap between icon and text uses the same small spacing as the banner
                        // padding.
                        Spacer(Modifier.width(SpaceUtils.small))
                        Text(
                            text = stringResource(R.string.log_manage_warning_message),
                            color = ColorUtils.getPrimaryTextLight(),
                            fontSize = with(LocalDensity.current) {
                                // This turns a dp value into sp by dividing out the font scale, so
                                // the text keeps its dp size whatever the font scale is; for
                                // example, 12dp at font scale 1.5 becomes 8sp, which is drawn at
                                // 12dp.
                                TextSizeUtils.xsmall.toSp()
                            }
                        )
                    }
                }
            }
            item {
                // Sets the empty space below the banner, at the end of the list, from a dimension
                // resource.
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_default)
                    )
                )
            }
        }
    )
}
