/*
 * Renders a vertical footer with up to two buttons. The first is a full-width button that uses
 * either a negative or a positive variant, and an optional centered transparent second button sits
 * below it. Each button takes its own label resource, enabled flag, visibility flag and click
 * callback. A spacer is added only when both buttons are shown. The private previews cover the
 * default pair, the negative variant, and each single-button case.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.sysazo.local.navitimetruck.R
import elretra.SpaceUtils

/**
 * Both click callbacks are required even when a button is hidden; a hidden button's label and
 * callback are simply never used. The caller's modifier applies only to the outer Column, and each
 * button gets its own fixed modifier.
 */
@Composable
internal fun ComponentFooterOptionButton(
    modifier: Modifier,
    @StringRes firstTextResId: Int = 0,
    isFirstEnable: Boolean = true,
    isFirstVisible: Boolean = true,
    @StringRes secondTextResId: Int = 0,
    isSecondEnable: Boolean = true,
    isSecondVisible: Boolean = true,
    isFirstNegative: Boolean = false,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
) {
    Column(
        modifier = modifier
    ) {
        if (isFirstVisible) {
            // This flag only chooses which composable draws the first slot; label, enabled state
            // and click handler are passed the same way either way, and it does nothing when
            // isFirstVisible is false.
            if (isFirstNegative) {
                ComponentNegativeButton(
                    modifier = Modifier.fillMaxWidth(),
                    textResId = firstTextResId,
                    isEnable = isFirstEnable,
                    onClick = onFirstClick
                )
            } else {
                ComponentPositiveButton(
                    modifier = Modifier.fillMaxWidth(),
                    textResId = firstTextResId,
                    isEnable = isFirstEnable,
                    onClick = onFirstClick
                )
            }
        }

        // The gap appears only between two visible buttons, so a lone button gets no extra
        // spacing; for example, isFirstVisible=true with isSecondVisible=false yields just the
        // first button.
        if (isFirstVisible && isSecondVisible) {
            Spacer(
                modifier = Modifier.height(SpaceUtils.xxsmallConsideredTablet),
            )
        }

        if (isSecondVisible) {
            // Unlike the first button, this one is not stretched to full width but centered
            // horizontally in the Column.
            ComponentTransparentButton(
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                textResId = secondTextResId,
                isEnable = isSecondEnable,
                onClick = onSecondClick
            )
        }
    }
}

/**
 * Default case: both buttons are visible and the first uses the positive variant.
 */
@Preview
@Composable
private fun Preview() {
    ComponentFooterOptionButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = SpaceUtils.mediumConsideredTablet,
                end = SpaceUtils.mediumConsideredTablet,
                top = SpaceUtils.largeConsideredTablet,
                bottom = SpaceUtils.smallConsideredTablet
            ),
        firstTextResId = R.string.common_text_registering,
        secondTextResId = R.string.common_text_cancel,
        onFirstClick = { },
        onSecondClick = { }
    )
}

/**
 * Same layout, with the first slot drawn by the negative variant.
 */
@Preview
@Composable
private fun Preview_FirstNegative() {
    ComponentFooterOptionButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = SpaceUtils.mediumConsideredTablet,
                end = SpaceUtils.mediumConsideredTablet,
                top = SpaceUtils.largeConsideredTablet,
                bottom = SpaceUtils.smallConsideredTablet
            ),
        firstTextResId = R.string.common_text_registering,
        secondTextResId = R.string.common_text_cancel,
        isFirstNegative = true,
        onFirstClick = { },
        onSecondClick = { }
    )
}

/**
 * The second button is hidden, so neither the spacer nor that button is composed.
 */
@Preview
@Composable
private fun Preview_OnlyFirst() {
    ComponentFooterOptionButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = SpaceUtils.mediumConsideredTablet,
                end = SpaceUtils.mediumConsideredTablet,
                top = SpaceUtils.largeConsideredTablet,
                bottom = SpaceUtils.smallConsideredTablet
            ),
        firstTextResId = R.string.common_text_registering,
        isSecondVisible = false,
        onFirstClick = { },
        onSecondClick = { }
    )
}

/**
 * The first button is hidden, leaving only the centered second button and no spacer.
 */
@Preview
@Composable
private fun Preview_OnlySecond() {
    ComponentFooterOptionButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = SpaceUtils.mediumConsideredTablet,
                end = SpaceUtils.mediumConsideredTablet,
                top = SpaceUtils.largeConsideredTablet,
                bottom = SpaceUtils.smallConsideredTablet
            ),
        isFirstVisible = false,
        secondTextResId = R.string.common_text_cancel,
        onFirstClick = { },
        onSecondClick = { }
    )
}
