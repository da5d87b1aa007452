/*
 * Draws a pill-shaped, clickable button with an icon followed by a text label, taking its colors
 * and spacing from shared design helpers. A private preview renders it with sample resources.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import elretra.ColorUtils
import androidx.compose.ui.res.dimensionResource
import com.sysazo.local.navitimetruck.R
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * Renders the button and calls onClick when any part of the padded area is tapped. The icon must
 * be a drawable resource id.
 */
@Composable
fun ComponentRoundedCornersButton(
    @DrawableRes icon: Int,
    text: String,
    onClick: () -> Unit,
) {
    // RoundedCornerShape(50) sets a 50 percent corner radius, so the ends are fully round at any
    // height. The background and clickable come before padding, so the colored shape and the touch
    // target both include the padding.
    Box(
        Modifier
            .background(
                ColorUtils.getPointWhite(),
                RoundedCornerShape(50),
            )
            .clickable(true, onClick = onClick)
            .padding(
                top = SpaceUtils.xsmall,
                bottom = SpaceUtils.xsmall,
                start = SpaceUtils.small,
                end = SpaceUtils.medium,
            )
    ) {
        // The Row only wraps its content, so SpaceBetween has no spare width to share out and the
        // icon and text sit side by side.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text doubles as the icon's content description, and the icon is sized from a
            // shared dimension resource.
            Image(
                painter = painterResource(icon),
                contentDescription = text,
                modifier = Modifier.size(dimensionResource(R.dimen.design_icon_size_system)),
            )
            Text(
                text = text,
                color = ColorUtils.getPrimaryTextLight(),
                // The text size is given in dp and converted to sp with the current density
                fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
            )
        }
    }
}

/**
 * Shows the button in the IDE preview with a close icon, a sample string and a click handler that
 * does nothing.
 */
@Preview
@Composable
private fun Preview() {
    ComponentRoundedCornersButton(
        com.sysazo.local.navitimetruck.R.drawable.ic_close,
        stringResource(com.sysazo.local.navitimetruck.R.string.about_map_op_select_location_semi_modal_reselection_text),
        {}
    )
}
