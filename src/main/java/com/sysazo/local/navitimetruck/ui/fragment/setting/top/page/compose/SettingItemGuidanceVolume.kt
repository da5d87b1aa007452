/*
 * Renders a guidance volume row: a circular mute button, a minus button, a continuous slider and a
 * plus button, laid out left to right in a ConstraintLayout. The starting value comes from
 * NaviSetting's guidanceVolume and lives in one remembered state that all four controls read and
 * write. Each control updates that state first and then passes the same value to onValueChanged,
 * so saving the setting is left to the caller. The plus and minus buttons snap to the five fixed
 * steps in volumeStepList through the helpers at the bottom, while the slider can leave the value
 * between steps.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.sysazo.local.navitimetruck.R
import com.sysazo.navi.setting.NaviSetting
import elretra.ColorUtils
import elretra.SpaceUtils

/**
 * Fixed volume steps in ascending order from 0 to 1. The step helpers depend on this order,
 * because first and last pick the nearest neighbour only when the list is sorted.
 */
private val volumeStepList = listOf(0.0f, 0.25f, 0.5f, 0.75f, 1f)

@Preview
@Composable
private fun Preview() {
    // Empty callback so the row can render in the preview without a handler.
    SettingItemGuidanceVolume {

    }
}

@Composable
fun SettingItemGuidanceVolume(
    onValueChanged: (Float) -> Unit
) {
    // Read on each composition, but only the first read seeds the state below, because remember
    // has no key and keeps its initial value.
    val volume = NaviSetting.getInstance(LocalContext.current).guidanceVolume
    val position = remember { mutableStateOf(volume) }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = colorResource(id = R.color.btn_dark_normal))

    ) {
        // References for the four controls; the constraints below chain them as mute, decrease,
        // slider, increase.
        val (mute, decrease, slider, increase) = createRefs()

        val spaceM = SpaceUtils.medium
        val spaceS = SpaceUtils.small

        // The unbounded ripple radius of 17dp is half of the 34dp box size, so the press effect
        // fills the circle.
        Box(
            modifier = Modifier
                .size(34.dp)
                .padding(1.dp)
                .background(color = ColorUtils.getTransparent(), shape = CircleShape)
                .border(width = 1.dp, color = Color(0xB2FFFFFF), shape = CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 17.dp, color = ColorUtils.getPointWhite()),
                    onClick = {
                        // Mute: jump to the lowest step
                        position.value = volumeStepList.first()
                        onValueChanged(position.value)
                    }
                )
                .constrainAs(mute) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                },

        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_mute),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Minus button: moves to the next lower step rather than subtracting a fixed amount, so a
        // slider value of 0.3 becomes 0.25.
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(
                    color = ColorUtils.getPointWhite(),
                    shape = RoundedCornerShape(1.dp)
                )
                .clickable(
                    onClick = {
                        position.value = decreaseToNextStep(position.value)
                        onValueChanged(position.value)
                    }
                )
                .constrainAs(decrease) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(mute.end, margin = spaceM)
                },
        ) {

            Image(
                painter = painterResource(id = R.drawable.ic_minus),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
            )
        }
        Spacer(modifier = Modifier.width(SpaceUtils.xxsmall))
        // No steps are set, so dragging can yield any value in the range, such as 0.3. This is why
        // the buttons round to the nearest step in their direction.
        Slider(
            value = position.value,
            onValueChange = {
                position.value = it
                onValueChanged(it)
            },
            colors = SliderDefaults.colors(
                activeTrackColor = ColorUtils.getBlueSystem(),
                thumbColor = ColorUtils.getBlueSystem(),
                inactiveTrackColor = ColorUtils.getDisableTextLight()
            ),
            modifier = Modifier
                .constrainAs(slider) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(decrease.end, margin = spaceS)
                    end.linkTo(increase.start)
                    // Fills the space left between the minus and plus buttons, so the slider takes
                    // whatever width the row has after them.
                    width = Dimension.fillToConstraints
                },
        )

        // Plus button: moves to the next higher step, so a slider value of 0.3 becomes 0.5.
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(
                    color = ColorUtils.getPointWhite(),
                    shape = RoundedCornerShape(1.dp)
                )
                .clickable(
                    onClick = {
                            position.value = increaseToNextStep(position.value)
                            onValueChanged(position.value)
                    }
                )
                .constrainAs(increase) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(slider.end, margin = spaceS)
                    // Pinned to the parent end, so the plus button sits at the right edge and
                    // fixes where the slider ends.
                    end.linkTo(parent.end)
                },
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_plus),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Returns the largest step below the current value. For 0.5 the filter keeps 0 and 0.25, and last
 * gives 0.25. At 0 the value is returned unchanged, since no step lies below it.
 */
private fun decreaseToNextStep(position: Float): Float {
    return if (position == 0f)
        position
    else
        volumeStepList
            .filter { it < position }
            .last()
}

/**
 * Returns the smallest step above the current value. For 0.3 the filter keeps 0.5, 0.75 and 1, and
 * first gives 0.5; for 0.75 only 1 remains. At 1 the value is returned unchanged.
 */
private fun increaseToNextStep(position: Float): Float {
    return if (position == 1f)
        position
    else
        volumeStepList
            .filter { it > position }
            .first()
}
