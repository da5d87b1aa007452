/*
 * Supplies slider colors from app color resources. The thumb uses the enable color whenever the
 * slider is enabled. Ticks and track use it only when they are both enabled and active, and fall
 * back to the disable color otherwise.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.material.SliderColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.sysazo.local.navitimetruck.R

/**
 * Holds no state, so every instance gives the same colors.
 */
internal class TruckSliderColors : SliderColors {
    @Composable
    override fun thumbColor(enabled: Boolean): State<Color> {
        // The thumb has no active flag, so only enabled decides its color.
        return if (enabled) {
            rememberUpdatedState(colorResource(id = R.color.primary_button_enable))
        } else {
            rememberUpdatedState(colorResource(id = R.color.primary_button_disable))
        }
    }

    @Composable
    override fun tickColor(enabled: Boolean, active: Boolean): State<Color> {
        // An enabled slider still shows inactive ticks in the disable color.
        return if (active && enabled) {
            rememberUpdatedState(colorResource(id = R.color.primary_button_enable))
        } else {
            rememberUpdatedState(colorResource(id = R.color.primary_button_disable))
        }
    }

    @Composable
    override fun trackColor(enabled: Boolean, active: Boolean): State<Color> {
        // With the value at 0.3, the first 30% of the track is active and gets the enable color,
        // and the remainder gets the disable color.
        return if (active && enabled) {
            rememberUpdatedState(colorResource(id = R.color.primary_button_enable))
        } else {
            rememberUpdatedState(colorResource(id = R.color.primary_button_disable))
        }
    }
}
