/*
 * Renders one saved route plan as a list row showing its name, the first and last spot names each
 * beside a coloured dot, the number of spots, and an optional check box. On each composition the
 * row decodes the item's routeParameter into a spot list with
 * MyRoutePlan.convertToMyRouteSpotList. A ConstraintLayout places every child against references
 * made by createRefs, so a child can anchor to one declared later. The checked flag lives in a
 * MutableState that a caller may pass in, and hiding the check box resets that flag to false.
 * Three previews build sample plans with MyRoutePlan.convertToRouteParameter and render them with
 * different name lengths and spot counts.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.background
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
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot
import com.sysazo.local.navitimetruck.R

/**
 * Tapping anywhere on the row calls onClick, and toggling the check box calls onCheckChanged. The
 * default isChecked is remembered at this call site only, so a caller that needs to read or keep
 * the flag must pass its own state. The decoded spot list must hold at least one spot, because
 * first() and last() throw on an empty list. With a single spot, the start and goal lines show the
 * same name and the count receives 1.
 */
@Composable
fun MyRoutePlanItemView(
    item: MyRoutePlan,
    checkBoxVisibility: Boolean = false,
    onClick: () -> Unit = {},
    onCheckChanged: (Boolean) -> Unit = {},
    isChecked: MutableState<Boolean> = remember { mutableStateOf(false) }
) {
    // The interaction source is remembered so the ripple, tinted with point_white, keeps the same
    // source across recompositions.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = colorResource(id = R.color.gray_item_background))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = colorResource(id = R.color.point_white)),
                enabled = true,
                onClick = onClick
            )
    ) {
        // This call is not wrapped in remember, so the route parameter is decoded again on every
        // recomposition of the row.
        val spotList = MyRoutePlan.convertToMyRouteSpotList(item.routeParameter)

        // These dimensions are read here once so the constrainAs lambdas below can reuse them as
        // margins and sizes.
        val spaceM = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
        val spaceXs = dimensionResource(id = R.dimen.considered_tablet_design_space_xsmall)
        val spaceXxs = dimensionResource(id = R.dimen.considered_tablet_design_space_xxsmall)
        val textSizeXS = dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall)

        // There are seven references, and checkBox is bound in both branches below (to the
        // Checkbox or to the Spacer), so title and count always have a right-hand anchor.
        val (title, startName, startPoint, goalName, goalPoint, count, checkBox) = createRefs()

        Text(
            text = item.name,
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) {
                // The dimension resource is a Dp, and toSp inside the Density scope turns it into
                // a font size in sp.
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_small).toSp()
            },
            fontWeight = FontWeight.Normal,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start, margin = spaceM)
                top.linkTo(parent.top, margin = spaceM)
                end.linkTo(checkBox.start)
                // Stretching between the left margin and the check box start makes a long title
                // wrap inside that span. Title sets no maxLines, so it can take several lines and
                // push the rows below it down.
                width = Dimension.fillToConstraints
            }
        )
        // This start dot is centred vertically on the start name, because its top and bottom are
        // both linked to startName.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.design_space_xsmall))
                .background(
                    color = colorResource(id = R.color.user_data_my_route_plan_item_departure),
                    shape = CircleShape
                )
                .constrainAs(startPoint) {
                    start.linkTo(parent.start, margin = spaceM)
                    top.linkTo(startName.top)
                    bottom.linkTo(startName.bottom)
                }
        )
        Text(
            text = spotList.first().name,
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { textSizeXS.toSp() },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(startName) {
                    start.linkTo(startPoint.end, margin = spaceXxs)
                    top.linkTo(title.bottom, margin = spaceM)
                    // The start name's right edge is tied to the goal name's right edge, which
                    // stops before the count column. Both names therefore share one width, and a
                    // long start name ends in an ellipsis on one line.
                    end.linkTo(goalName.end)
                    width = Dimension.fillToConstraints
                }
        )
        // This goal dot is centred on goalName in the same way the start dot is centred on
        // startName.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.design_space_xsmall))
                .background(
                    color = colorResource(id = R.color.user_data_my_route_plan_item_destination),
                    shape = CircleShape
                )
                .constrainAs(goalPoint) {
                    start.linkTo(parent.start, margin = spaceM)
                    top.linkTo(goalName.top)
                    bottom.linkTo(goalName.bottom)
                }
        )
        Text(
            text = spotList.last().name,
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { textSizeXS.toSp() },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.constrainAs(goalName) {
                start.linkTo(goalPoint.end, margin = spaceXxs)
                top.linkTo(startName.bottom, margin = spaceXs)
                end.linkTo(count.start, margin = spaceXxs)
                // Linking to the parent bottom closes the vertical chain of title, start name and
                // goal name. That chain sets the row height under wrapContentHeight, with spaceM
                // above the title and below the goal name.
                bottom.linkTo(parent.bottom, margin = spaceM)
                width = Dimension.fillToConstraints
            }
        )
        // The count text has a fixed width and right-aligned text, sits on the goal name's line,
        // and ends at the check box start. The whole spot list size goes into the format string,
        // start and goal included, so the five-spot preview passes 5.
        Text(
            text = stringResource(id = R.string.user_data_my_route_plan_item_count, spotList.size),
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { textSizeXS.toSp() },
            textAlign = TextAlign.End,
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.user_data_my_route_plan_item_spot_count_width))
                .constrainAs(count) {
                    top.linkTo(goalName.top)
                    end.linkTo(checkBox.start)
                    bottom.linkTo(goalName.bottom)
                }
        )
        if (checkBoxVisibility) {
            // The new value is stored in isChecked before onCheckChanged runs, so the callback can
            // read the shared state and find it already updated.
            Checkbox(
                checked = isChecked.value,
                onCheckedChange = {
                    isChecked.value = it
                    onCheckChanged(it)
                },
                modifier = Modifier
                    .padding(start = spaceXxs)
                    .constrainAs(checkBox) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end, margin = spaceXxs)
                        bottom.linkTo(parent.bottom)
                    }
            )
        } else {
            // A hidden check box also clears the checked state
            isChecked.value = false
            // This Spacer takes the checkBox reference when no check box is shown. Title and count
            // then keep a right gap of spaceM instead of touching the parent's end.
            Spacer(
                modifier = Modifier
                    .width(spaceM)
                    .constrainAs(checkBox) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
            )
        }
    }
}

@Composable
@Preview
private fun Preview() {
    // This sample has a start spot, three via spots and a goal spot. It is encoded with
    // convertToRouteParameter, so the preview also runs the decode inside the view.
    val item =
        MyRoutePlan().apply {
            name = "テストルート"
            routeParameter = MyRoutePlan.convertToRouteParameter(
                arrayListOf(
                    MyRoutePlanSpot().apply {
                        name = "出発地点"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地２"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地３"
                    },
                    MyRoutePlanSpot().apply {
                        name = "到着地点"
                    }
                )
            )
        }
    // With checkBoxVisibility false, this preview renders the Spacer branch and forces the
    // remembered flag to false.
    MyRoutePlanItemView(item = item, checkBoxVisibility = false, onClick = {})
}

@Composable
@Preview
private fun Preview_longName() {
    // Long text is placed in the title, the first spot and the last spot. This checks that the
    // title wraps and that both spot lines end in an ellipsis, with the count still visible.
    val item =
        MyRoutePlan().apply {
            name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
            routeParameter = MyRoutePlan.convertToRouteParameter(
                arrayListOf(
                    MyRoutePlanSpot().apply {
                        name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地２"
                    },
                    MyRoutePlanSpot().apply {
                        name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
                    }
                )
            )
        }
    // This preview uses only default arguments, so the check box is hidden and the click and check
    // callbacks do nothing.
    MyRoutePlanItemView(item = item)
}

@Composable
@Preview
private fun Preview_maxCount() {
    // This sample holds 21 spots, counting the start, nineteen via spots and the goal. The count
    // text therefore gets 21, which checks a two-digit value inside the fixed count width.
    val item =
        MyRoutePlan().apply {
            name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
            routeParameter = MyRoutePlan.convertToRouteParameter(
                arrayListOf(
                    MyRoutePlanSpot().apply {
                        name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地２"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地３"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地４"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地５"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地６"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地７"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地８"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地９"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１０"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１１"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１２"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１３"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１４"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１５"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１６"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１７"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１８"
                    },
                    MyRoutePlanSpot().apply {
                        name = "経由地１９"
                    },
                    MyRoutePlanSpot().apply {
                        name = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
                    }
                )
            )
        }
    // The long first and last names are combined here with the large count, so the ellipsis on the
    // goal name and the count column must share one line.
    MyRoutePlanItemView(item = item)
}
