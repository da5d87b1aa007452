/*
 * Draws a fixed-height text button with rounded corners, wrapped in its own MaterialTheme. A
 * single isEnable flag switches three things together: the background (transparent or gray), the
 * label colour and whether clicks are accepted. The two previews each render one state, centred in
 * a full-width box with vertical padding.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sysazo.local.navitimetruck.R
import elretra.ColorUtils
import elretra.SpaceUtils

/**
 * 通常のテキストボタンです。
 *
 * @param modifier modifier
 * @param textResId ボタンの表示文字
 * @param isEnable 活性フラグ
 * @param onClick クリック時の振る舞い
 */
@Composable
fun ComponentTransparentButton(modifier: Modifier, @StringRes textResId: Int, isEnable: Boolean = true, onClick: () -> Unit) {
    MaterialTheme {
        // The caller's modifier comes first in the chain, so its placement applies outside the
        // fixed height, background and click handling. When disabled, the gray background marks
        // the state while clickable with enabled false ignores taps.
        Box(
            modifier = modifier
                .height(dimensionResource(id = R.dimen.component_dialog_button_height))
                .background(
                    color = if (isEnable) ColorUtils.getTransparent() else ColorUtils.getGrayItemHighlight(),
                    shape = RoundedCornerShape(size = 2.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = ColorUtils.getPointWhite()),
                    enabled = isEnable,
                    onClick = onClick
                )
        ) {
            // Vertical padding is zero so the Box's fixed height alone sets the button height. The
            // horizontal padding widens the button beyond the label.
            Text(
                text = stringResource(id = textResId),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        horizontal = SpaceUtils.xlarge,
                        vertical = 0.dp
                    ),
                color = if (isEnable) ColorUtils.getPrimaryTextLight() else ColorUtils.getDisableTextLight(),
                fontSize = with(LocalDensity.current) {
                    // The label size is stored as a dp dimension, and toSp within the current
                    // density converts it to the sp unit that fontSize takes.
                    dimensionResource(id = R.dimen.component_dialog_option_button_text_size).toSp()
                }
            )
        }
    }
}

/**
 * Shows the enabled state with the close label.
 */
@Preview
@Composable
private fun Preview_enable() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = SpaceUtils.medium)
    ) {
        ComponentTransparentButton(
            modifier = Modifier.align(Alignment.Center),
            textResId = R.string.common_text_close,
            isEnable = true,
            onClick = {}
        )
    }
}

/**
 * Shows the disabled state with the next label, a gray background and no click response.
 */
@Preview
@Composable
private fun Preview_disable() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = SpaceUtils.medium)
    ) {
        ComponentTransparentButton(
            modifier = Modifier.align(Alignment.Center),
            textResId = R.string.common_text_next,
            isEnable = false,
            onClick = {}
        )
    }
}
