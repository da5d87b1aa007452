/*
 * Draws a Material top app bar with a title taken from a string resource and a back-arrow button
 * that calls the given callback. The text color, the icon tint and the background all come from
 * app color resources.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.annotation.StringRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.sysazo.local.navitimetruck.R

/**
 * The click lambda is remembered with onArrowBackClick as its key, so recompositions reuse the
 * same lambda until a different callback is passed in.
 */
@Composable
fun SimpleTopAppBar(
    @StringRes titleResId: Int,
    onArrowBackClick: () -> Unit,
) {
    // The title size is a dimension resource in dp, converted to sp through the current density.
    // This cancels the user's font scale: at scale 1.3, a 20dp value becomes about 15.4sp, which
    // still renders at 20dp.
    TopAppBar(
        title = {
            Text(
                text = stringResource(id = titleResId),
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.text_size_toolbar).toSp() },
            )
        },
        navigationIcon = {
            IconButton(onClick = remember(onArrowBackClick) { { onArrowBackClick() } }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back_24),
                    contentDescription = "",
                    tint = colorResource(id = R.color.icon_gray),
                )
            }
        },
        backgroundColor = colorResource(id = R.color.app_toolbar_bg),
    )
}
