/*
 * Draws a rounded, Material-themed action button with a centered bold label, and a preview of its
 * enabled state. A single enabled flag drives the background color, the label color and whether
 * taps are accepted.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sysazo.local.navitimetruck.R

import elretra.ColorUtils

@Composable
fun ComponentPositiveButton(
    modifier: Modifier,
    @StringRes textResId: Int,
    isEnable: Boolean = true,
    onClick: () -> Unit,
) {
    MaterialTheme {
        // When isEnable is false, the clickable modifier is disabled, so onClick is never called
        // and no ripple shows. The gray background and inactive text color signal that state. The
        // remembered interaction source survives recomposition.
        Box(
            modifier = modifier
                .height(dimensionResource(id = R.dimen.component_dialog_button_height))
                .background(
                    color = if (isEnable) ColorUtils.getBlueSecond() else ColorUtils.getGrayItemHighlight(),
                    shape = RoundedCornerShape(2.dp)
                )
                .clickable(
                    onClick = onClick,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = ColorUtils.getPointWhite()
                    ),
                    enabled = isEnable,
                )
                .height(dimensionResource(id = R.dimen.component_dialog_button_height))
        ) {
            // The label is centered in the box, whatever width the caller's modifier gives it.
            Text(
                text = stringResource(textResId),
                modifier = Modifier.align(Alignment.Center),
                color = if (isEnable) ColorUtils.getPointWhite() else ColorUtils.getGrayInactive(),
                fontSize = with(LocalDensity.current) {
                    // Dp.toSp divides by the current font scale, so 16dp becomes 16sp at scale 1.0
                    // but about 12.3sp at scale 1.3. The label's pixel size therefore stays fixed
                    // whatever the user's font setting.
                    dimensionResource(id = R.dimen.component_dialog_button_text_size).toSp()
                },
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
@Preview
private fun Preview() {
    // The preview uses a full-width, enabled button with a no-op click handler.
    ComponentPositiveButton(
        modifier = Modifier.fillMaxWidth(),
        textResId = R.string.common_text_registering,
        isEnable = true,
        onClick = {},
    )
}
