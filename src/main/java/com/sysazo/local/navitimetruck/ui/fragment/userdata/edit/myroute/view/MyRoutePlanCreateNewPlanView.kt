/*
 * Draws a full-width tappable row for creating a new plan. It has an add icon at the start, a
 * label beside it and a right arrow pinned to the end. Tapping anywhere on the row runs the
 * caller's onClick with a white ripple. The label and arrow take their vertical position from the
 * icon, so the icon's margins set the row's height.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayout
import com.sysazo.local.navitimetruck.R

@Composable
fun MyRoutePlanCreateNewPlanView(onClick: () -> Unit) {
    // The whole row is the click target, and the interaction source is remembered so it is kept
    // across recompositions.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(colorResource(R.color.gray_item_background))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = colorResource(R.color.point_white)
                ),
                enabled = true,
                onClick = onClick
            )
    ) {
        // The three refs let each child be placed relative to the others, not only to the parent.
        val (imageAddIcon, textCreateNew, imageArrowRight) = createRefs()
        // Only the icon links to the parent's top and bottom, so these vertical margins plus the
        // icon's height decide the row height.
        val marginSpaceVertical = dimensionResource(R.dimen.considered_tablet_design_space_small)
        val marginSpaceHorizontal = dimensionResource(R.dimen.considered_tablet_design_space_medium)
        val marginSpaceEnd = dimensionResource(R.dimen.considered_tablet_design_space_xsmall)

        Image(
            painter = painterResource(R.drawable.contents_ic_route_add),
            contentDescription = stringResource(R.string.user_data_my_route_plan_create_new_text),
            modifier = Modifier.constrainAs(imageAddIcon) {
                top.linkTo(parent.top, marginSpaceVertical)
                bottom.linkTo(parent.bottom, marginSpaceVertical)
                start.linkTo(parent.start, marginSpaceHorizontal)
                end.linkTo(textCreateNew.start)
            }
        )
        Text(
            text = stringResource(id = R.string.user_data_my_route_plan_create_new_text),
            modifier = Modifier.constrainAs(textCreateNew) {
                // Linking top and bottom to the icon centres the label vertically on it.
                top.linkTo(imageAddIcon.top)
                bottom.linkTo(imageAddIcon.bottom)
                start.linkTo(imageAddIcon.end, marginSpaceHorizontal)
            },
            color = colorResource(R.color.primary_text_light),
            fontSize = with(LocalDensity.current) {
                // toSp turns a dimension into sp that renders at the same pixel size whatever the
                // font scale, so text ignores the user's font setting: at font scale 1.3, a 14dp
                // dimension becomes about 10.8sp.
                dimensionResource(R.dimen.considered_tablet_design_text_size_small).toSp()
            }
        )
        Image(
            painter = painterResource(R.drawable.route_search_top_point_arrow_right),
            contentDescription = stringResource(R.string.user_data_my_route_plan_point_arrow),
            modifier = Modifier.constrainAs(imageArrowRight) {
                top.linkTo(imageAddIcon.top)
                bottom.linkTo(imageAddIcon.bottom)
                // The arrow is placed from the parent's end alone, so its position does not depend
                // on how wide the label is.
                end.linkTo(parent.end, marginSpaceEnd)
            }
        )
    }
}

@Preview
@Composable
private fun PreviewCreateNewPlan() {
    // The preview passes a no-op click because only the layout is shown.
    MyRoutePlanCreateNewPlanView(onClick = { })
}
