/*
 * Draws a clickable card for one vehicle: a photo with an optional dangerous-goods badge, the
 * vehicle name with its car type name, a row of length, width and height values split by thin
 * dividers, and a full-width divider at the bottom. Values come from a MyTruck when one is given
 * and otherwise from a CarRouteSearchValuesSample. If neither supplies a name and a car type, the
 * function returns before drawing anything. Layout uses one ConstraintLayout whose references are
 * tied together by two bottom barriers and a horizontal chain. The three previews cover a sample,
 * a medium truck, and a long-named truck carrying dangerous goods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample
import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.util.TextLayoutUtils
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import java.text.NumberFormat

/**
 * 選択中の車両の情報を表示
 *
 * @param modifier [Modifier]
 * @param truck [MyTruck]
 * @param vehicleImage [Painter]
 * @param sample [CarRouteSearchValuesSample]
 * @param onClick [OnClick listener]
 */
@Composable
fun VehicleInfoItem(
    modifier: Modifier,
    truck: MyTruck? = null,
    vehicleImage: Painter,
    sample: CarRouteSearchValuesSample? = null,
    onClick: () -> Unit,
) {
    // The formatter follows the default locale, so grouping separators are added; in a locale that
    // groups with commas, 7480 is shown as "7,480".
    val numberFormat = NumberFormat.getNumberInstance()
    // The truck's name wins, then the sample's string resource; when both are null the composable
    // returns early and emits no UI at all.
    val displayName = truck?.displayName ?: sample?.nameResId?.let { stringResource(id = it) } ?: return
    // A truck supplies its stored car type code directly, while a sample has its type computed
    // from weight and maximum capacity; with neither, the function again returns without drawing.
    val carType = truck?.carType ?: sample?.let {
        CarTypeUtil.getCarType(it.weight, it.maxCapacity)
    } ?: return
    // The type code is turned into the display text shown under the vehicle name.
    val carTypeName = CarTypeUtil.getCarTypeName(carType)
    // Each dimension falls back from truck to sample to 0, so a missing value is still shown as
    // "0" rather than hiding the cell.
    val length = truck?.length ?: sample?.length ?: 0
    val lengthString = numberFormat.format(length.toLong())
    val width = truck?.width ?: sample?.width ?: 0
    val widthString = numberFormat.format(width.toLong())
    val height = truck?.height ?: sample?.height ?: 0
    val heightString = numberFormat.format(height.toLong())
    // Only a truck can raise the dangerous-goods flag, so a sample-only item never shows the
    // badge.
    val isCarryingDangerousGoods = truck?.carryingDangerousGoods ?: false
    // The whole card is one click target, and the ripple uses the app's ripple colour; remember
    // keeps the same interaction source across recompositions so ripple state is not lost.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                indication = ripple(
                    color = ColorUtils.getRippleColor(),
                ),
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick,
            ),
    ) {
        // Each reference names one child placed below; the barriers and the chain refer to these
        // names, so every reference must be bound by a constrainAs call.
        val (
            vehicleImageView,
            dangerIconView,
            vehicleNameView,
            lengthTitleView,
            widthTitleView,
            heightTitleView,
            lengthValueView,
            widthValueView,
            heightValueView,
            leftDivider,
            rightDivider,
            bottomDivider,
        ) = createRefs()
        val marginTopForVehicleImage = SpaceUtils.gapBetweenRelatedItems
        // This side space serves both as the image's start margin and as part of the width
        // subtracted when measuring the name, so changing it here affects both.
        val width4For = dimensionResource(id = R.dimen.component_dialog_side_space)
        val vehicleImageWidth = dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_image_width)
        Image(
            modifier = Modifier
                .constrainAs(vehicleImageView) {
                    // The image is pinned to the parent's top-start, and every other element is
                    // placed relative to it or to the barriers derived from it.
                    top.linkTo(parent.top, margin = marginTopForVehicleImage)
                    start.linkTo(parent.start, margin = width4For)
                }
                .width(vehicleImageWidth)
                .height(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_image_height))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_image_corner_radius))),
            painter = vehicleImage,
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        val dangerMargin = SpaceUtils.edgeOfDialog
        Text(
            modifier = Modifier
                .constrainAs(dangerIconView) {
                    // Gone removes the badge from layout, but its constraints stay declared, so
                    // toggling the flag needs no other change.
                    visibility = if (isCarryingDangerousGoods) Visibility.Visible else Visibility.Gone
                    // The same margin on top and start places the badge inside the image's
                    // top-left corner, overlaying the photo.
                    top.linkTo(vehicleImageView.top, margin = dangerMargin)
                    start.linkTo(vehicleImageView.start, margin = dangerMargin)
                }
                .width(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_danger_icon_width))
                .height(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_danger_icon_height))
                .border(
                    width = dimensionResource(id = R.dimen.design_list_divider_height),
                    color = ColorUtils.getDialogOthersTextColor(),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_danger_icon_corner_radius))
                )
                .background(
                    color = ColorUtils.getDialogLayerColor(),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.route_search_top_sc_vehicle_dialog_danger_icon_corner_radius))
                ),
            text = stringResource(id = R.string.route_search_dangerous_goods_short_label),
            color = ColorUtils.getDialogOthersTextColor(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.caption.toSp() },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        val startMargin = SpaceUtils.gridDefault
        val endMargin = dimensionResource(id = R.dimen.component_dialog_side_space)
        val vehicleNameFontSize = with(LocalDensity.current) {
            dimensionResource(id = R.dimen.route_search_top_sc_vehicle_name_text_size).toSp()
        }
        // The space for the name is the dialog width minus the image width, the image start margin
        // and the name's own start and end margins. For example, with a 300dp dialog, a 100dp
        // image and margins of 16, 8 and 16, the name gets 160dp. The .value calls pass the bare
        // numbers, and 3 is the line limit checked.
        val isWrapTextForVehicleName = TextLayoutUtils.fitsWithinLines(
            displayName,
            vehicleNameFontSize.value,
            (dimensionResource(id = R.dimen.compose_dialog_width) - vehicleImageWidth - (width4For + startMargin + endMargin)).value,
            3,
        )
        Column(
            modifier = Modifier
                .constrainAs(vehicleNameView) {
                    start.linkTo(vehicleImageView.end, margin = startMargin)
                    top.linkTo(vehicleImageView.top)
                    end.linkTo(parent.end, margin = endMargin)
                    // When the check is false, the column is bound to both the image's top and
                    // bottom, so it is centred beside the photo; when true, only the top is bound
                    // and the column grows downward from the image top.
                    if (!isWrapTextForVehicleName) {
                        bottom.linkTo(vehicleImageView.bottom)
                    }

                    // Filling the constraints makes the column span exactly from the image end to
                    // the parent end margin, so long names wrap instead of running past the card.
                    this.width = Dimension.fillToConstraints
                }
                .wrapContentHeight(),
        ) {
            Text(
                text = displayName,
                color = ColorUtils.getDialogTextColor(),
                fontSize = vehicleNameFontSize,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(SpaceUtils.gridLarge))
            Text(
                text = carTypeName,
                color = ColorUtils.getDialogTextColor(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.subText.toSp() },
            )
        }
        // The upper barrier sits below whichever is taller, the image or the name column, so a
        // wrapped name pushes the dimension row down instead of overlapping it.
        val barrierAbove = createBottomBarrier(vehicleImageView, vehicleNameView)
        // The lower barrier follows the tallest value text; the dividers stretch down to it and
        // the bottom divider hangs below it.
        val barrierBelow = createBottomBarrier(lengthValueView, widthValueView, heightValueView)
        val marginBarrierBottom = SpaceUtils.gapBetweenRelatedItems
        val lengthTitle = stringResource(id = R.string.selected_vehicle_length_title)
        Text(
            modifier = Modifier
                .constrainAs(lengthTitleView) {
                    start.linkTo(parent.start)
                    // All three titles share the same top anchor and margin, so they line up on
                    // one baseline row under the barrier.
                    top.linkTo(barrierAbove, margin = marginBarrierBottom)
                },
            text = lengthTitle,
            color = ColorUtils.getOthersGrayTextColor(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.footnote.toSp() },
        )
        // The divider's height is fill-to-constraints between the title row's top and the lower
        // barrier, so it spans both the title and the value beneath it.
        Box(
            modifier = Modifier
                .constrainAs(leftDivider) {
                    start.linkTo(lengthTitleView.end)
                    top.linkTo(barrierAbove, margin = marginBarrierBottom)
                    end.linkTo(widthTitleView.start)
                    // Binding the bottom to the lower barrier lets the divider grow if a value
                    // text is taller than expected.
                    bottom.linkTo(barrierBelow)
                    this.height = Dimension.fillToConstraints
                }
                .width(dimensionResource(id = R.dimen.design_list_divider_height))
                .background(color = ColorUtils.getDialogSeparatorColor()),
        )
        val widthTitle = stringResource(id = R.string.selected_vehicle_width_title)
        Text(
            modifier = Modifier
                .constrainAs(widthTitleView) {
                    start.linkTo(leftDivider.end)
                    top.linkTo(barrierAbove, margin = marginBarrierBottom)
                    end.linkTo(rightDivider.start)
                },
            text = widthTitle,
            color = ColorUtils.getOthersGrayTextColor(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.footnote.toSp() },
        )
        Box(
            modifier = Modifier
                .constrainAs(rightDivider) {
                    start.linkTo(widthTitleView.end)
                    top.linkTo(barrierAbove, margin = marginBarrierBottom)
                    end.linkTo(heightTitleView.start)
                    bottom.linkTo(barrierBelow)
                    this.height = Dimension.fillToConstraints
                }
                .width(dimensionResource(id = R.dimen.design_list_divider_height))
                .background(color = ColorUtils.getDialogSeparatorColor()),
        )
        val heightTitle = stringResource(id = R.string.selected_vehicle_height_title)
        Text(
            modifier = Modifier
                .constrainAs(heightTitleView) {
                    start.linkTo(rightDivider.end)
                    top.linkTo(barrierAbove, margin = marginBarrierBottom)
                    end.linkTo(parent.end)
                },
            text = heightTitle,
            color = ColorUtils.getOthersGrayTextColor(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.footnote.toSp() },
        )
        // SpreadInside puts the length title flush at the parent's start and the height title
        // flush at its end, then spaces the dividers and the width title evenly between them. This
        // works because each chained element's start and end are linked to its neighbours above.
        createHorizontalChain(
            lengthTitleView,
            leftDivider,
            widthTitleView,
            rightDivider,
            heightTitleView,
            chainStyle = ChainStyle.SpreadInside,
        )
        // This gap separates each title from the value printed under it.
        val marginTitleBottom = SpaceUtils.gridLarge
        // Linking both start and end to the title's edges centres each value under its own column,
        // e.g. "7,480" under the length title.
        Text(
            modifier = Modifier
                .constrainAs(lengthValueView) {
                    start.linkTo(lengthTitleView.start)
                    top.linkTo(lengthTitleView.bottom, margin = marginTitleBottom)
                    end.linkTo(lengthTitleView.end)
                },
            text = lengthString,
            color = ColorUtils.getDialogTextColor(),
            fontSize = with(LocalDensity.current) {
                // The value size is converted the same way as the name size, from a dimension
                // resource into sp.
                dimensionResource(id = R.dimen.route_search_top_sc_vehicle_param_text_size).toSp()
            },
            fontWeight = FontWeight.Bold,
        )
        Text(
            modifier = Modifier
                .constrainAs(widthValueView) {
                    start.linkTo(widthTitleView.start)
                    top.linkTo(widthTitleView.bottom, margin = marginTitleBottom)
                    end.linkTo(widthTitleView.end)
                },
            text = widthString,
            color = ColorUtils.getDialogTextColor(),
            fontSize = with(LocalDensity.current) {
                // The width value uses the same text size resource as the other two values, so all
                // three cells match.
                dimensionResource(id = R.dimen.route_search_top_sc_vehicle_param_text_size).toSp()
            },
            fontWeight = FontWeight.Bold,
        )
        Text(
            modifier = Modifier
                .constrainAs(heightValueView) {
                    start.linkTo(heightTitleView.start)
                    top.linkTo(heightTitleView.bottom, margin = marginTitleBottom)
                    end.linkTo(heightTitleView.end)
                },
            text = heightString,
            color = ColorUtils.getDialogTextColor(),
            fontSize = with(LocalDensity.current) {
                // Keeping this size in step with the other two values keeps the lower barrier
                // level across all three columns.
                dimensionResource(id = R.dimen.route_search_top_sc_vehicle_param_text_size).toSp()
            },
            fontWeight = FontWeight.Bold,
        )
        // The bottom divider sits this far below the tallest value and is stretched across the
        // full card width.
        val marginDividerTop = SpaceUtils.gapBetweenRelatedItems
        Box(
            modifier = Modifier
                .constrainAs(bottomDivider) {
                    start.linkTo(parent.start)
                    top.linkTo(barrierBelow, margin = marginDividerTop)
                    end.linkTo(parent.end)
                    this.width = Dimension.fillToConstraints
                }
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.design_list_divider_height))
                .background(color = ColorUtils.getDialogSeparatorColor()),
        )
    }
}

/**
 * Sample-only preview: the name resource and computed car type come from the LARGE sample, and no
 * badge is shown because there is no truck.
 */
@Preview
@Composable
private fun Preview() {
    Box(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.compose_dialog_width))
            .background(ColorUtils.getDialogBackgroundColor())
            .padding(SpaceUtils.gapBetweenRelatedItems),
    ) {
        VehicleInfoItem(
            modifier = Modifier.background(ColorUtils.getDialogLayerColor()),
            vehicleImage = painterResource(id = R.drawable.vehicle_register_default_truck_image),
            sample = CarRouteSearchValuesSample.LARGE,
        ) {}
    }
}

/**
 * Truck preview with the badge off; the raw millimetre-style integers exercise the number
 * formatting in each column.
 */
@Preview
@Composable
private fun Preview2() {
    Box(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.compose_dialog_width))
            .background(ColorUtils.getDialogBackgroundColor())
            .padding(SpaceUtils.gapBetweenRelatedItems),
    ) {
        VehicleInfoItem(
            modifier = Modifier.background(ColorUtils.getDialogLayerColor()),
            truck = MyTruck().apply {
                displayName = "リメイク版BOSSトラック（中型）"
                carType = RegulationCarType.MIDDLE_TRUCK.carTypeCode
                carryingDangerousGoods = false
                // Formatted through the locale number format, this appears with grouping, as in
                // "7,480".
                length = 7480
                width = 2196
                height = 2790
            },
            vehicleImage = painterResource(id = R.drawable.vehicle_register_default_truck_image),
        ) {}
    }
}

/**
 * A very long display name exercises the name-fitting path and the taller name column, and the
 * flag set to true makes the dangerous-goods badge visible over the image.
 */
@Preview
@Composable
private fun Preview3() {
    Box(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.compose_dialog_width))
            .background(ColorUtils.getDialogBackgroundColor())
            .padding(SpaceUtils.gapBetweenRelatedItems),
    ) {
        VehicleInfoItem(
            modifier = Modifier.background(ColorUtils.getDialogLayerColor()),
            truck = MyTruck().apply {
                displayName = "眠眠打破コラボ特別企画・眠眠三兄弟プリント・アドトラック（大型）"
                carType = RegulationCarType.LARGE_TRUCK.carTypeCode
                // Setting this to true is the only way the badge appears, since samples never
                // carry the flag.
                carryingDangerousGoods = true
                length = 11997
                width = 2496
                height = 3796
            },
            vehicleImage = painterResource(id = R.drawable.vehicle_register_default_truck_image),
        ) {}
    }
}
