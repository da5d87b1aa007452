/*
 * Full-width footer button drawn as a Box with centered bold text, whose colors and clickability
 * both follow isEnable. When disabled it shows gray colors and ignores clicks with no ripple; when
 * enabled a white ripple plays and onClick runs. Height and text size come from dimension
 * resources so it matches XML layouts.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.sysazo.local.navitimetruck.R

@Composable
fun BlueFooterButton(
    @StringRes textResId: Int,
    isEnable: Boolean = true,
    onClick: () -> Unit
) {
    // Example: isEnable false gives the gray highlight background and the disabled text color.
    val backColor = if (isEnable) colorResource(id = R.color.btn_blue_normal) else colorResource(id = R.color.gray_item_highlight)
    val textColor = if (isEnable) colorResource(id = R.color.primary_text_light) else colorResource(id = R.color.disable_text_light)

    MaterialTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.fragment_footer_area_button_height))
                .background(backColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.point_white)
                    ),
                    enabled = isEnable,
                    onClick = { onClick.invoke() }
                )
        ) {
            Text(
                text = stringResource(id = textResId),
                modifier = Modifier.align(Alignment.Center),
                color = textColor,
                fontSize = LocalDensity.current.run { dimensionResource(id = R.dimen.design_text_size_large).toSp() },
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Preview with the submit label in the default enabled state.
    BlueFooterButton(R.string.common_submit) {}
}
