/*
 * Draws a toolbar for map screens: a title, a back arrow that calls the caller's callback, and an
 * optional trailing actions slot that is empty by default. The bar has no fill of its own. A
 * vertical gradient behind it fades from a translucent app color at the top to fully transparent
 * at the bottom, so the map underneath shows through.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sysazo.local.navitimetruck.R

@Composable
fun MapTopAppBar(
    title: String,
    onArrowBackClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Zero elevation keeps a shadow off the gradient. The title size is a dimension resource
    // turned into sp through the current density, so it renders at that dp size whatever the
    // system font scale.
    TopAppBar(
        title = {
            Text(
                text = title,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.text_size_toolbar).toSp() },
                color = colorResource(R.color.primary_text_light),
            )
        },
        navigationIcon = {
            IconButton(onClick = { onArrowBackClick() }) {
                // This fixed text is what screen readers announce for the back button.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back...")
            }
        },
        actions = actions,
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    listOf(
                        colorResource(R.color.app_contents_bg_transparent),
                        Color.Transparent,
                    )
                )
            ),
    )
}

/**
 * Previews the bar with a sample title, a back handler that does nothing, and no actions.
 */
@Preview
@Composable
private fun Preview() {
    MapTopAppBar(title = "タイトル", onArrowBackClick = {})
}
