/*
 * Draws a plain toolbar with a solid app-toolbar background and no shadow. It shows a title, a
 * back arrow that calls the caller's callback, and an optional trailing actions slot that is empty
 * by default.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sysazo.local.navitimetruck.R

@Composable
fun NormalTopAppBar(
    title: String,
    onArrowBackClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The title size is a dimension resource converted to sp through the current density, so its
    // rendered size matches that dp value and does not grow with the user's font scale setting.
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
                // Screen readers announce this fixed text for the back button.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back...")
            }
        },
        actions = actions,
        backgroundColor = colorResource(R.color.app_toolbar_bg),
        elevation = 0.dp
    )
}

/**
 * Previews the bar with one Edit icon in the actions slot to show how trailing buttons line up.
 */
@Preview
@Composable
private fun Preview() {
    NormalTopAppBar(
        title = "タイトル",
        onArrowBackClick = {},
        actions = {
            IconButton(onClick = {}) {
                // The empty description leaves this preview-only icon without a spoken label.
                Icon(imageVector = Icons.Default.Edit, contentDescription = "")
            }
        }
    )
}
