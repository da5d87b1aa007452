/*
 * Shows a modal list of MyRoutePlan entries and reports the row the user taps back through
 * onClick, by row index. The SelectMode argument switches the layout. TEMPLATE adds a message
 * under the title, and SCHEDULE adds a checkbox row whose toggles go to onCheck. The caller
 * controls visibility: Dialog stays on screen while MyRoutePlanItemSelectDialog is in the
 * composition, so onDismiss has to make the caller stop composing it. The back key, an outside tap
 * and the close button all call onDismiss. Two private previews build sample plans and pass no-op
 * callbacks.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanItemView
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentTransparentButton

/**
 * Apart from the checkbox flag, this function holds no state. itemList is read by index on every
 * composition, so the index passed to onClick refers to the list the caller passed in, and the
 * caller must resolve it against that same list. The three callbacks are only forwarded, never
 * combined, so tapping a row does not close the dialog by itself.
 */
@Composable
fun MyRoutePlanItemSelectDialog(
    mode: SelectMode,
    itemList: List<MyRoutePlan>,
    onClick: (Int) -> Unit,
    onCheck: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // usePlatformDefaultWidth is false, so the platform's default dialog width is not imposed and
    // the compose_dialog_width dimension on the Column below sets the width. dismissOnBackPress
    // and dismissOnClickOutside both route to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // These dimensions and the background colour are resolved once here and shared by several
        // children. Changing one resource moves every spacing or background that uses it.
        val space_xsmall = dimensionResource(R.dimen.considered_tablet_design_space_xsmall)
        val space_medium = dimensionResource(R.dimen.considered_tablet_design_space_medium)
        val space_large = dimensionResource(R.dimen.considered_tablet_design_space_large)
        val text_size_xsmall = dimensionResource(R.dimen.considered_tablet_design_text_size_xsmall)
        val color_gray_item_background = colorResource(R.color.gray_item_background)

        // Children stack in this order: title, optional message, spacer, scrollable list, optional
        // checkbox row, close button. The Column has top padding of space_large but no bottom
        // padding; the close button's Box supplies the bottom spacing.
        Column(
            modifier = Modifier
                .background(color_gray_item_background, RoundedCornerShape(2.dp))
                .width(dimensionResource(R.dimen.compose_dialog_width))
                .padding(top = space_large),
        ) {
            // This when is used as an expression, so it must cover every SelectMode value, and a
            // new value fails to compile until it gets a title string here. The other mode checks
            // below use ==, so a new value quietly takes their non-matching branch.
            val titleRes = when (mode) {
                SelectMode.TEMPLATE -> {
                    R.string.user_data_my_route_plan_template
                }
                SelectMode.SCHEDULE -> {
                    R.string.user_data_my_route_plan_schedule
                }
            }
            // The title is limited to one line and cut with an ellipsis, so a long title string
            // never pushes the list down.
            Text(
                text = stringResource(id = titleRes),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = space_medium),
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) {
                    // Dp.toSp divides by the current fontScale, so the text keeps the same
                    // physical size whatever the user's font scaling. For example, at fontScale
                    // 1.5 a 15dp dimension becomes 10sp, which renders back as 15dp.
                    dimensionResource(id = R.dimen.considered_tablet_design_text_size_small).toSp()
                },
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Only the TEMPLATE layout shows this message; in SCHEDULE mode the title is followed
            // directly by the spacer.
            if (mode == SelectMode.TEMPLATE) {
                Text(
                    text = stringResource(id = R.string.user_data_my_route_plan_template_select_dialog_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = space_medium, top = space_xsmall, end = space_medium),
                    color = colorResource(id = R.color.secondary_text_light),
                    fontSize = with(LocalDensity.current) { text_size_xsmall.toSp() },
                    textAlign = TextAlign.Start,
                )
            }

            Spacer(modifier = Modifier.height(space_large))

            // weight(1f, fill = false) gives this Box at most the height left after the other
            // children are measured. It also lets the Box shrink to the list's own height when the
            // list is short. Without it, a long list could push the checkbox row and close button
            // out of the dialog.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false),
            ) {
                // Rows are emitted by index with items(itemList.size), and that index is what
                // flows to onClick. An empty itemList produces no rows and no dividers, leaving
                // only the header and the buttons.
                LazyColumn {
                    items(itemList.size) {
                        // The first row draws an extra divider above itself, and every row draws
                        // one below, so n rows get n + 1 dividers. With 4 plans, for example,
                        // dividers sit above row 0 and below each of rows 0 to 3.
                        if (it == 0) {
                            Divider(color = colorResource(id = R.color.app_contents_divider))
                        }
                        // checkBoxVisibility is false, so the rows show no checkbox of their own.
                        // The also block names its value item, so the it in the click lambda
                        // resolves to the nearest implicit parameter. That is the row index from
                        // items when MyRoutePlanItemView's onClick takes no argument.
                        itemList[it].also { item ->
                            MyRoutePlanItemView(
                                item = item,
                                checkBoxVisibility = false,
                                onClick = { onClick.invoke(it) },
                            )
                        }
                        Divider(color = colorResource(id = R.color.app_contents_divider))
                    }
                }
            }

            // The checkbox row exists only in SCHEDULE mode, and its state lives only while this
            // branch stays composed.
            if (mode == SelectMode.SCHEDULE) {
                // remember keeps the flag across recompositions but not across a fresh showing of
                // the dialog, so each time the caller composes the dialog again the box starts
                // unchecked. onCheck is not called for that initial false, and the caller has no
                // parameter to preset it.
                var checkState by remember { mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = space_xsmall)
                        .background(color_gray_item_background),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The local flag is set before onCheck runs, so the box redraws with the new
                    // value even if the callback ignores it. onCheck receives every toggle:
                    // checking and then unchecking delivers true, then false.
                    Checkbox(
                        checked = checkState,
                        onCheckedChange = {
                            checkState = it
                            onCheck.invoke(it)
                        }
                    )
                    Text(
                        text = stringResource(id = R.string.user_data_my_route_plan_schedule_no_more_today),
                        modifier = Modifier,
                        color = colorResource(id = R.color.primary_text_light),
                        fontSize = with(LocalDensity.current) { text_size_xsmall.toSp() },
                    )
                }
            }

            // Top padding is space_xsmall in TEMPLATE mode and 0 in SCHEDULE mode, where the
            // checkbox row above already carries space_xsmall of top padding. The bottom padding
            // of space_xsmall closes off the Column, which has none of its own.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = if (mode == SelectMode.TEMPLATE) space_xsmall else 0.dp, bottom = space_xsmall)
                    .background(color_gray_item_background),
            ) {
                // The close button calls the same onDismiss as back press and outside taps, so the
                // caller handles all three ways of closing in one place.
                ComponentTransparentButton(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = space_medium),
                    textResId = R.string.common_text_close,
                    isEnable = true,
                    onClick = onDismiss)
            }
        }
    }
}

/**
 * Renders the TEMPLATE layout with four sample plans that differ in name length and spot count,
 * using callbacks that do nothing.
 */
@Preview(showBackground = false)
@Composable
private fun Preview_template() {
    val mode = SelectMode.TEMPLATE

    // Inside each spot's also block, it is the spot rather than the plan, because the inner
    // lambda's implicit parameter shadows the outer one. So it.name there names the spot, and only
    // the outer it.name names the plan. The spots are passed to
    // MyRoutePlan.convertToRouteParameter in list order.
    val plan0 = MyRoutePlan().also {
        it.name = "テストルート"

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = "出発地点" }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "到着地点" }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
        ))
    }
    // plan1 uses the same long string for the plan name and for its first and last spots, with
    // four spots in total.
    val plan1 = MyRoutePlan().also {
        val maxStr = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
        it.name = maxStr

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = maxStr }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = maxStr }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
        ))
    }
    // plan2 holds 21 spots, with the first and last named by the long string; it is the sample
    // with the most spots.
    val plan2 = MyRoutePlan().also {
        val maxStr = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"
        it.name = maxStr

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = maxStr }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "経由地４" }
        val waypointSpot5 = MyRoutePlanSpot().also { it.name = "経由地５" }
        val waypointSpot6 = MyRoutePlanSpot().also { it.name = "経由地６" }
        val waypointSpot7 = MyRoutePlanSpot().also { it.name = "経由地７" }
        val waypointSpot8 = MyRoutePlanSpot().also { it.name = "経由地８" }
        val waypointSpot9 = MyRoutePlanSpot().also { it.name = "経由地９" }
        val waypointSpot10 = MyRoutePlanSpot().also { it.name = "経由地１０" }
        val waypointSpot11 = MyRoutePlanSpot().also { it.name = "経由地１１" }
        val waypointSpot12 = MyRoutePlanSpot().also { it.name = "経由地１２" }
        val waypointSpot13 = MyRoutePlanSpot().also { it.name = "経由地１３" }
        val waypointSpot14 = MyRoutePlanSpot().also { it.name = "経由地１４" }
        val waypointSpot15 = MyRoutePlanSpot().also { it.name = "経由地１５" }
        val waypointSpot16 = MyRoutePlanSpot().also { it.name = "経由地１６" }
        val waypointSpot17 = MyRoutePlanSpot().also { it.name = "経由地１７" }
        val waypointSpot18 = MyRoutePlanSpot().also { it.name = "経由地１８" }
        val waypointSpot19 = MyRoutePlanSpot().also { it.name = "経由地１９" }
        val waypointSpot20 = MyRoutePlanSpot().also { it.name = maxStr }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
            waypointSpot5,
            waypointSpot6,
            waypointSpot7,
            waypointSpot8,
            waypointSpot9,
            waypointSpot10,
            waypointSpot11,
            waypointSpot12,
            waypointSpot13,
            waypointSpot14,
            waypointSpot15,
            waypointSpot16,
            waypointSpot17,
            waypointSpot18,
            waypointSpot19,
            waypointSpot20,
        ))
    }
    // plan3 has a shorter plan name and 11 spots, with plain names at both ends.
    val plan3 = MyRoutePlan().also {
        val maxStr = "あいうえおかきくけこさしすせそたちつてとなにぬねの"
        it.name = maxStr

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = "あいうえおかきくけこ" }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "経由地４" }
        val waypointSpot5 = MyRoutePlanSpot().also { it.name = "経由地５" }
        val waypointSpot6 = MyRoutePlanSpot().also { it.name = "経由地６" }
        val waypointSpot7 = MyRoutePlanSpot().also { it.name = "経由地７" }
        val waypointSpot8 = MyRoutePlanSpot().also { it.name = "経由地８" }
        val waypointSpot9 = MyRoutePlanSpot().also { it.name = "経由地９" }
        val waypointSpot10 = MyRoutePlanSpot().also { it.name = "さしすせそたちつてと" }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
            waypointSpot5,
            waypointSpot6,
            waypointSpot7,
            waypointSpot8,
            waypointSpot9,
            waypointSpot10,
        ))
    }

    // List order fixes the index a click would report: plan0 is 0 through plan3 at 3.
    val dummyDataList = listOf(plan0, plan1, plan2, plan3)

    // Every callback ignores its argument. In an interactive preview, tapping a row or the close
    // button therefore changes nothing, and the dialog stays composed.
    val onClick: (Int) -> Unit = { /* Do Nothing */ }
    val onCheck: (Boolean) -> Unit = { /* Do Nothing */ }
    val onDismiss: () -> Unit = { /* Do Nothing */ }
    MyRoutePlanItemSelectDialog(mode, dummyDataList, onClick, onCheck, onDismiss)
}

/**
 * Renders the SCHEDULE layout with the same spot arrangements as the template preview. Every plan
 * gets the same name string, and the checkbox row appears under the list.
 */
@Preview(showBackground = false)
@Composable
private fun Preview_schedule() {
    val mode = SelectMode.SCHEDULE

    val plan0 = MyRoutePlan().also {
        it.name = "2022/12/24"

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = "出発地点" }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "到着地点" }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
        ))
    }
    // Unlike its template counterpart, plan1 here keeps the short plan name; only its first and
    // last spots use the long string.
    val plan1 = MyRoutePlan().also {
        it.name = "2022/12/24"

        val maxStr = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = maxStr }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = maxStr }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
        ))
    }

    // plan2 again holds 21 spots, with the long string on the first and last.
    val plan2 = MyRoutePlan().also {
        it.name = "2022/12/24"

        val maxStr = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめも（４０字）"

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = maxStr }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "経由地４" }
        val waypointSpot5 = MyRoutePlanSpot().also { it.name = "経由地５" }
        val waypointSpot6 = MyRoutePlanSpot().also { it.name = "経由地６" }
        val waypointSpot7 = MyRoutePlanSpot().also { it.name = "経由地７" }
        val waypointSpot8 = MyRoutePlanSpot().also { it.name = "経由地８" }
        val waypointSpot9 = MyRoutePlanSpot().also { it.name = "経由地９" }
        val waypointSpot10 = MyRoutePlanSpot().also { it.name = "経由地１０" }
        val waypointSpot11 = MyRoutePlanSpot().also { it.name = "経由地１１" }
        val waypointSpot12 = MyRoutePlanSpot().also { it.name = "経由地１２" }
        val waypointSpot13 = MyRoutePlanSpot().also { it.name = "経由地１３" }
        val waypointSpot14 = MyRoutePlanSpot().also { it.name = "経由地１４" }
        val waypointSpot15 = MyRoutePlanSpot().also { it.name = "経由地１５" }
        val waypointSpot16 = MyRoutePlanSpot().also { it.name = "経由地１６" }
        val waypointSpot17 = MyRoutePlanSpot().also { it.name = "経由地１７" }
        val waypointSpot18 = MyRoutePlanSpot().also { it.name = "経由地１８" }
        val waypointSpot19 = MyRoutePlanSpot().also { it.name = "経由地１９" }
        val waypointSpot20 = MyRoutePlanSpot().also { it.name = maxStr }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
            waypointSpot5,
            waypointSpot6,
            waypointSpot7,
            waypointSpot8,
            waypointSpot9,
            waypointSpot10,
            waypointSpot11,
            waypointSpot12,
            waypointSpot13,
            waypointSpot14,
            waypointSpot15,
            waypointSpot16,
            waypointSpot17,
            waypointSpot18,
            waypointSpot19,
            waypointSpot20,
        ))
    }

    // plan3 holds 11 spots, with plain names at both ends.
    val plan3 = MyRoutePlan().also {
        it.name = "2022/12/24"

        val waypointSpot0 = MyRoutePlanSpot().also { it.name = "あいうえおかきくけこ" }
        val waypointSpot1 = MyRoutePlanSpot().also { it.name = "経由地１" }
        val waypointSpot2 = MyRoutePlanSpot().also { it.name = "経由地２" }
        val waypointSpot3 = MyRoutePlanSpot().also { it.name = "経由地３" }
        val waypointSpot4 = MyRoutePlanSpot().also { it.name = "経由地４" }
        val waypointSpot5 = MyRoutePlanSpot().also { it.name = "経由地５" }
        val waypointSpot6 = MyRoutePlanSpot().also { it.name = "経由地６" }
        val waypointSpot7 = MyRoutePlanSpot().also { it.name = "経由地７" }
        val waypointSpot8 = MyRoutePlanSpot().also { it.name = "経由地８" }
        val waypointSpot9 = MyRoutePlanSpot().also { it.name = "経由地９" }
        val waypointSpot10 = MyRoutePlanSpot().also { it.name = "さしすせそたちつてと" }

        it.routeParameter = MyRoutePlan.convertToRouteParameter(arrayListOf(
            waypointSpot0,
            waypointSpot1,
            waypointSpot2,
            waypointSpot3,
            waypointSpot4,
            waypointSpot5,
            waypointSpot6,
            waypointSpot7,
            waypointSpot8,
            waypointSpot9,
            waypointSpot10,
        ))
    }

    val dummyDataList = listOf(plan0, plan1, plan2, plan3)

    // In an interactive preview the checkbox still toggles, because its state is held inside the
    // dialog, while onCheck discards the value.
    val onClick: (Int) -> Unit = { /* Do Nothing */ }
    val onCheck: (Boolean) -> Unit = { /* Do Nothing */ }
    val onDismiss: () -> Unit = { /* Do Nothing */ }
    MyRoutePlanItemSelectDialog(mode, dummyDataList, onClick, onCheck, onDismiss)
}
