/*
 * Draws an outlined button with a centred, bold label taken from a string resource, and switches
 * its border, fill and text colours to inactive versions when it is disabled.
 * ComponentNegativeButton builds a sized, bordered and filled modifier on top of the caller's
 * modifier, adds a click handler with a ripple, and places the label in a Box; the private preview
 * shows it at full width with a cancel label.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.sysazo.local.navitimetruck.R
import elretra.ColorUtils
import elretra.SpaceUtils

@Composable
fun ComponentNegativeButton(
    modifier: Modifier,
    textResId: Int,
    isEnable: Boolean = true,
    fontSize: TextUnit = with(LocalDensity.current) {
        // The default size is read from a dimension resource and converted to sp with the current
        // density, so the label and the button height both come from resources.
        dimensionResource(id = R.dimen.component_dialog_button_text_size).toSp()
    },
    onClick: () -> Unit
) {
    MaterialTheme {
        // The caller's modifier comes first, so its width and other settings apply before the
        // fixed height. When disabled, the border and the fill both use getGrayInactive, so the
        // button shows as one solid block.
        val clickModifier = modifier
            .height(dimensionResource(id = R.dimen.component_dialog_button_height))
            .border(
                width = 1.dp,
                color = if (isEnable) ColorUtils.getPointWhite()
                else ColorUtils.getGrayInactive(),
                shape = RoundedCornerShape(2.dp),
            )
            .background(
                color = if (isEnable) ColorUtils.getTransparent()
                else ColorUtils.getGrayInactive(),
                shape = RoundedCornerShape(2.dp),
            )
        // Passing enabled = isEnable means onClick never runs while the button is disabled. The
        // interaction source is remembered so that it survives recomposition.
        Box(
            modifier = clickModifier
                .clickable(
                    indication = ripple(
                        color = colorResource(id = R.color.point_white),
                    ),
                    interactionSource = remember { MutableInteractionSource() },
                    enabled = isEnable,
                    onClick = onClick,
                )
        ) {
            // The label colour follows isEnable, in the same way as the border and the fill above.
            Text(
                text = stringResource(id = textResId),
                modifier = Modifier.align(alignment = Alignment.Center),
                color = if (isEnable) ColorUtils.getPrimaryTextLight()
                else ColorUtils.getDisableTextLight(),
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun Preview() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
            .padding(all = SpaceUtils.medium)
    ) {
        // Only the required arguments are given, so the preview shows the enabled state with the
        // default font size.
        ComponentNegativeButton(
            modifier = Modifier.fillMaxWidth(),
            textResId = R.string.common_text_cancel,
            onClick = {}
        )
    }
}
