/*
 * Draws one row of a stay-time settings list with a Compose ConstraintLayout. The row holds a
 * full-width StayTimeSettingCardView, a circular icon centered vertically on the card, and two
 * thin vertical lines that run from the row's top and bottom toward the icon. The row class reads
 * its Ref holders when it composes and passes the values on. Three Function1 constraint objects
 * place the lines and the icon relative to the card and to each other. The icon size is set once
 * in a shared FloatRef that the icon modifier and all three constraint objects read, so they agree
 * on one size.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import kotlin.jvm.internal.Ref

/**
 * Holds the row's inputs: hour, minute, and the enabled and selectable flags arrive as Ref holders
 * and are unwrapped through element during composition.
 */
private class StayTimeSettingItemRowContent(
    private val isSelectable: Ref.BooleanRef,
    private val isChecked: Boolean?,
    private val checkedState: MutableState<Boolean>,
    private val onItemCheckChanged: (Boolean) -> Unit,
    private val onItemSelected: () -> Unit,
    private val item: MasterViaPoint,
    private val startSpace: Float,
    private val mediumSpace: Float,
    private val stayTimeEnable: Ref.BooleanRef,
    private val xSmallSpace: Float,
    private val stayHour: Ref.IntRef,
    private val stayTimeColor: Long,
    private val stayMin: Ref.IntRef,
) {
    @Composable
    fun invoke() {
        // Tapping the whole row is enabled only while isSelectable holds true. The click lambda is
        // remembered against the four values it captures, so it is rebuilt only when one of them
        // changes.
        ConstraintLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(R.color.gray_item_background))
                .selectable(
                    selected = (isSelectable.element),
                    enabled = isSelectable.element,
                    onClick = remember(isChecked, checkedState, onItemCheckChanged, onItemSelected) {
                        {
                            // A non-null isChecked marks a checkbox row: a tap flips checkedState
                            // and reports the new value, so false becomes true and
                            // onItemCheckChanged(true) runs. A null isChecked means a plain row,
                            // and a tap only calls onItemSelected.
                            if (isChecked != null) {
                                checkedState.value = !checkedState.value
                                onItemCheckChanged(checkedState.value)
                            } else {
                                onItemSelected()
                            }
                        }
                    }
                )
        ) {
            val card = createRef()
            val icon = createRef()
            val upperLine = createRef()
            val lowerLine = createRef()
            // Set before any constraint reads it: 48 gives a 48dp icon and half-size offsets of
            // 24dp.
            val iconSize = Ref.FloatRef()
            iconSize.element = 48f
            StayTimeSettingCardView(
                modifier = Modifier.constrainAs(card) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                isSelectable = isSelectable.element,
                poi = item,
                stayTimeEnable = stayTimeEnable.element,
                dividerStart = xSmallSpace.startUi,
                isChecked = isChecked,
                checkedState = checkedState,
                onItemCheckChanged = onItemCheckChanged,
                stayHour = stayHour.element,
                stayTimeColor = stayTimeColor,
                stayMin = stayMin.element,
            )
            // Children paint in declaration order, so both lines come before the icon and the icon
            // is drawn over them.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .background(colorResource(R.color.gray_divider))
                    .constrainAs(upperLine, ParentStartIconConstraints(icon, iconSize))
            )
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .background(colorResource(R.color.gray_divider))
                    .constrainAs(lowerLine, EndIconConstraints(icon, iconSize))
            )
            // Filled with a fixed color when stay time is enabled and with light gray otherwise.
            Box(
                modifier = Modifier
                    .size(iconSize.element.dp)
                    .background(
                        shape = CircleShape,
                        color = if (stayTimeEnable.element) Color(0xFF007AFF) else Color.LightGray
                    )
                    .constrainAs(icon, CardConstraints(card, mediumSpace, startSpace, iconSize))
            )
        }
    }
}

// Line from the top of the row down to the middle of the icon.
private class ParentStartIconConstraints(
    private val icon: ConstrainedLayoutReference,
    private val iconSize: Ref.FloatRef,
) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // fillToConstraints stretches the height between the top and bottom anchors; a wrapped
        // height would leave an empty Box with zero height.
        scope.height = Dimension.fillToConstraints
        scope.top.linkTo(
            anchor = scope.parent.top,
        )
        // The margin is minus half the icon size, for example -24dp for a 48dp icon, so the line
        // reaches toward the icon's center instead of stopping at its top edge.
        scope.bottom.linkTo(
            anchor = icon.top,
            margin = (-iconSize.element).dp / 2
        )
        // Linking both start and end to the icon centers the 2dp line horizontally on the icon.
        scope.start.linkTo(
            anchor = icon.start,
        )
        scope.end.linkTo(
            anchor = icon.end,
        )
    }
}

// Line from the middle of the icon down to the bottom of the row.
private class EndIconConstraints(private val icon: ConstrainedLayoutReference, private val iconSize: Ref.FloatRef) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.height = Dimension.fillToConstraints
        // Mirrors the upper line: it uses minus half the icon size from the icon's bottom, so the
        // line starts toward the icon's middle.
        scope.top.linkTo(
            anchor = icon.bottom,
            margin = (-iconSize.element).dp / 2
        )
        scope.bottom.linkTo(
            anchor = scope.parent.bottom,
        )
        scope.start.linkTo(
            anchor = icon.start,
        )
        scope.end.linkTo(
            anchor = icon.end,
        )
    }
}

// Places the icon vertically centered on the card, offset from the card's start.
private class CardConstraints(
    private val card: ConstrainedLayoutReference,
    private val mediumSpace: Float,
    private val startSpace: Float,
    private val iconSize: Ref.FloatRef,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // This margin centers the icon on a point mediumSpace + startSpace / 2 from the card's
        // start. For example, mediumSpace 16, startSpace 40 and a 48dp icon give 16 + 20 - 24 =
        // 12dp.
        scope.start.linkTo(
            anchor = card.start,
            margin = (mediumSpace + startSpace / 2 - iconSize.element / 2).dp
        )
        // Anchoring both top and bottom to the card, with no bias set, centers the icon vertically
        // on the card.
        scope.top.linkTo(
            anchor = card.top,
        )
        scope.bottom.linkTo(
            anchor = card.bottom,
        )
    }
}
