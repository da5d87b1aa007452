/*
 * Draws a full-width footer button with a bold label, optionally followed by a formatted selection
 * count that animates in and out. The enable flag picks the background and text colors and also
 * turns click handling on or off. A remembered state keeps the last non-null count so the number
 * can still be drawn while it animates away.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.sysazo.local.navitimetruck.R
import okhttp3.internal.format

/**
 * フッターに表示されるメニューなど共通ボタン(青色)
 * 項目の選択数を表示する。
 */
@Composable
fun BlueFooterCountButton(
    modifier: Modifier,
    @StringRes textResId: Int,
    count: Int? = null,
    isEnable: Boolean = true,
    onClick: () -> Unit,
) {
    // A disabled button gets the gray highlight background instead of the blue one; both colors
    // are read from resources on each recomposition.
    val backgroundColor = if (isEnable) colorResource(id = R.color.btn_blue_normal) else colorResource(
        id = R.color.gray_item_highlight
    )

    // The label and the count share this color, so both dim together when disabled.
    val textColor = if (isEnable) {
        colorResource(id = R.color.primary_text_light)
    } else {
        colorResource(id = R.color.disable_text_light)
    }

    // The state is created once with the first count, then overwritten whenever a non-null count
    // arrives; a null count keeps the old value, so 3 followed by null still holds 3.
    val lastCount = remember { mutableStateOf(count) }
    if (count != null) lastCount.value = count

    MaterialTheme {
        // While isEnable is false, the clickable modifier is disabled, so taps neither show the
        // white ripple nor reach onClick.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.fragment_footer_area_button_height))
                .background(color = backgroundColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.point_white)
                    ),
                    enabled = isEnable
                ) {
                    onClick()
                },
        ) {
            // The label and the count sit side by side and are centered as one group inside the
            // box.
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = stringResource(id = textResId),
                    color = textColor,
                    fontSize = with(LocalDensity.current) {
                        // Dp.toSp divides by the font scale, so the text's pixel size matches the
                        // dp dimension whatever the user's font size setting.
                        dimensionResource(id = R.dimen.user_data_my_route_plan_footer_button_size).toSp()
                    },
                    fontWeight = FontWeight.Bold
                )
                // Visibility depends on the incoming count only: null hides the number, while any
                // value, including 0, shows it.
                AnimatedVisibility(
                    visible = count != null,
                    modifier = Modifier.align(Alignment.CenterVertically)
                ) {
                    // During the exit animation count is already null, so the last non-null count
                    // is drawn while the number fades out.
                    lastCount.value?.let {
                        Text(
                            text = format(stringResource(id = R.string.user_data_my_route_plan_delete_count_format), it),
                            color = textColor,
                            fontSize = with(LocalDensity.current) {
                                dimensionResource(id = R.dimen.considered_tablet_design_text_size_small).toSp()
                            },
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
