/*
 * Holds three composable lambdas as fields of one object, so each is created once and reused. The
 * legend and tutorial lambdas each draw a drawable centered in a padded, full-width box. The empty
 * lambda fills a top app bar action slot that should show nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.sysazo.local.navitimetruck.R
import elretra.SpaceUtils

@Suppress("ClassName", "FunctionName")
internal object ComposableSingletons {
    // Top app bar actions: none
    @JvmField
    val noTopAppBarActions: @Composable (RowScope.() -> Unit) = {}

    // Legend image
    @JvmField
    val legendImage: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(SpaceUtils.mediumConsideredTablet)
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center,
        ) {
            // The box fills the width and wraps its height, and the image is centered inside it,
            // so narrow images get equal margins on both sides.
            Image(
                painter = painterResource(id = R.drawable.traffic_map_legend),
                contentDescription = "",
            )
        }
    }

    // Tutorial image
    @JvmField
    val tutorialImage: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(SpaceUtils.mediumConsideredTablet)
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center,
        ) {
            // This uses the same box and padding as the legend, with only the drawable changed, so
            // a padding change must be made in both places.
            Image(
                painter = painterResource(id = R.drawable.traffic_map_tutorial_image),
                contentDescription = "",
            )
        }
    }
}
