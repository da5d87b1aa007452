/*
 * Wraps the Material TopAppBar with the app's toolbar colour and title style. The navigation slot
 * always holds a back arrow that calls onBackClick. The actions slot holds one icon button, and
 * only when layerRes is not 0. The title size comes from a dimension resource, converted to sp
 * with the current density.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sysazo.local.navitimetruck.R

/**
 * A screen's toolbar: back button, title, and an optional right button showing the layerRes icon
 * (none when layerRes is 0), described by title_hint and tappable while onRightAreaEnabled.
 */
@Composable
fun ComponentToolBar(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit,
    onRightAreaClick: () -> Unit,
    @DrawableRes layerRes: Int = 0,
    title_hint: String? = null,
    onRightAreaEnabled: Boolean = true,
    elevation: Dp = 4.dp,
) {
    // The elevation defaults to 4.dp. The caller's modifier is applied to the bar as a whole.
    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = title,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.text_size_toolbar).toSp() },
                color = colorResource(R.color.primary_text_light),
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // The back arrow flips for right-to-left layouts because it comes from the
                // auto-mirrored icon set.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            if (layerRes != 0) {
                // When onRightAreaEnabled is false, the icon stays visible but taps are ignored.
                // onRightAreaClick must be passed even when layerRes is 0, in which case it is
                // never called.
                IconButton(onClick = onRightAreaClick, enabled = onRightAreaEnabled) {
                    // A null title_hint gives the icon no content description.
                    Icon(painterResource(layerRes), contentDescription = title_hint)
                }
            }
        },
        backgroundColor = colorResource(R.color.app_toolbar_bg),
        elevation = elevation,
    )
}
