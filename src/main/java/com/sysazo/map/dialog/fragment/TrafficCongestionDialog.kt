/*
 * Shows the details of one traffic congestion record as a Compose dialog: an icon chosen from the
 * congestion type beside a from–to title, then length and travel-time lines, a road-type badge
 * beside the street name, and a provider line. All children sit in one ConstraintLayout and are
 * chained top to bottom through bottom barriers and spacers, so a row set to Gone collapses and
 * the rows below it move up. Private helpers turn each nullable field into display text and return
 * an empty string when the value is missing, while isVisible hides the matching view when its
 * source field is null. isTitleDrawOver3Line measures the title with an android.graphics.Paint to
 * decide whether the title hangs from the icon's top edge or is centered against it.
 */
package com.sysazo.map.dialog.fragment

import android.graphics.Paint
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.value.MapTrafficCongestionData

/**
 * 渋滞情報のダイアログ.
 *
 * @param data ダイアログ表示用のデータ.
 * @param onDismiss ダイアログ閉じた時に呼ばれる.
 */
@Composable
fun TrafficCongestionDialog(
    data: MapTrafficCongestionData,
    onDismiss: () -> Unit,
) {
    // Back press and a tap outside both call onDismiss; usePlatformDefaultWidth = false lets
    // dialogWidth on the ConstraintLayout set the size instead of the platform's default dialog
    // width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // Material Text below takes its default typography from this theme wherever no explicit
        // value is given.
        MaterialTheme {
            // ダイアログの幅.
            val dialogWidth = dimensionResource(R.dimen.compose_dialog_width)

            // 渋滞アイコンのサイズ.
            val iconSize = dimensionResource(R.dimen.traffic_regulation_icon_size)
            // 道路種別の表示幅.
            val roadTypeWidth = dimensionResource(R.dimen.traffic_road_type_view_width)

            // The border (8.dp corners) is applied before the background (4.dp corners), and
            // padding comes last, so content is inset by design_space_large on every side; the
            // width sums below subtract largeSize twice for that inset.
            ConstraintLayout(
                modifier = Modifier
                    .width(dialogWidth)
                    .wrapContentHeight()
                    .border(
                        width = 4.dp,
                        color = colorResource(R.color.point_white),
                        shape = RoundedCornerShape(
                            size = 8.dp,
                        )
                    )
                    .background(
                        color = colorResource(R.color.map_road_regulation_gray_background),
                        shape = RoundedCornerShape(
                            size = 4.dp,
                        )
                    )
                    .padding(dimensionResource(R.dimen.design_space_large))
            ) {
                // createRefs gives one fresh reference per name, and each is bound to exactly one
                // child through constrainAs below.
                val (congestion, title, space,
                    distance, time,
                    roadInfoSpace, roadType, street,
                    providerSpace, providerText) = createRefs()

                // A barrier lies below the lower of its pair, so when the title wraps past the
                // icon's height, the spacer below follows the title's bottom rather than the
                // icon's.
                val mainInfoBarrier = createBottomBarrier(congestion, title)
                // Marks the end of the length and time rows for roadInfoSpace; the next barrier
                // does the same for the badge and street name before providerSpace.
                val roadInfoBarrier = createBottomBarrier(distance, time)
                val providerBarrier = createBottomBarrier(roadType, street)
                // Same value as the container padding; titleTextArea and the unnumbered width
                // spacer subtract it twice, once for each side.
                val largeSize = dimensionResource(R.dimen.design_space_large)
                val spaceXSmall = dimensionResource(R.dimen.design_space_xsmall)

                // Vertical gaps grow down the dialog: medium after the road info rows, large after
                // the title row, xlarge before the provider line.
                val regulationItemSpaceSize = dimensionResource(R.dimen.design_space_medium)
                val regulationInfoSpaceSize = dimensionResource(R.dimen.design_space_large)
                val providerInfoSpaceSize = dimensionResource(R.dimen.design_space_xlarge)

                // Any type other than the three listed, such as UNKNOWN in a preview, gives null;
                // that hides the icon and makes getCongestionIcon use its fallback drawable.
                val iconRes = when (data.jamType) {
                    NTMapDataType.NTTrafficCongestionType.JAM -> R.drawable.map_dialog_traffic_congestion_congestion
                    NTMapDataType.NTTrafficCongestionType.CONGESTION -> R.drawable.map_dialog_traffic_congestion_jam
                    NTMapDataType.NTTrafficCongestionType.SUPER_CONGESTION -> R.drawable.map_dialog_traffic_congestion_jam
                    else -> null
                }

                // 内容の表示幅を確保する.
                Spacer(
                    modifier = Modifier
                        .width(dialogWidth - largeSize * 2.0f),
                )

                // painterResource needs a real id even when the image will be hidden, so a null
                // iconRes is replaced inside getCongestionIcon.
                val congestionIconData = getCongestionIcon(
                    resId = iconRes
                )

                Image(
                    painter = congestionIconData,
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .constrainAs(congestion) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            // Gone when iconRes is null; the title's constraints still point at
                            // this image either way.
                            visibility = isVisible(iconRes)
                        },
                )


                val titleText = createTitleText(
                    fromName = data.fromName,
                    toName = data.toName
                )
                // The same dimension feeds both the line estimate and the rendered font size
                // below, so the estimate stays tied to what is drawn only while both use this one
                // value.
                val textSize = dimensionResource(R.dimen.design_text_size_medium)
                // タイトル表示領域 ＝ (ダイアログ幅 - 左右の余白 - 渋滞アイコン - アイコンとの余白)
                val titleTextArea = dialogWidth - largeSize * 2.0f - iconSize - spaceXSmall

                // タイトルが3行以上になる場合はアイコンの上端に揃える.
                val isAlignIconTop = isTitleDrawOver3Line(
                    text = titleText,
                    width = titleTextArea.value,
                    textSize = textSize.value
                )

                Text(
                    modifier = Modifier
                        .constrainAs(title) {
                            top.linkTo(congestion.top)
                            start.linkTo(congestion.end, spaceXSmall)
                            end.linkTo(parent.end)
                            // With top and bottom both linked to the icon, a short title is
                            // centered on the icon; a title needing three or more lines keeps only
                            // the top link and grows downward from the icon's top edge.
                            if (!isAlignIconTop) {
                                bottom.linkTo(congestion.bottom)
                            }

                            // fillToConstraints gives the title exactly the span from the icon's
                            // end plus spaceXSmall to the parent's end, the width estimated as
                            // titleTextArea for the line check.
                            width = Dimension.fillToConstraints
                        },
                    text = titleText,
                    fontSize = with(LocalDensity.current) {
                        // Dp.toSp divides by the current font scale, so the rendered text keeps
                        // the dimension's physical size whatever font scale the user has set.
                        textSize.toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_light
                    ),
                    textAlign = TextAlign.Start,
                )

                // 規制情報スペース下.
                Spacer(
                    modifier = Modifier
                        .height(regulationInfoSpaceSize)
                        .constrainAs(space) {
                            start.linkTo(parent.start)
                            top.linkTo(mainInfoBarrier)
                            // This gap is dropped only when there is neither an icon nor title
                            // text; otherwise the distance row starts regulationInfoSpaceSize
                            // below the taller of icon and title.
                            visibility = if (iconRes == null && titleText.isEmpty()) {
                                Visibility.Gone
                            } else {
                                Visibility.Visible
                            }
                        },
                )


                val lengthText = createLengthText(
                    length = data.length
                )

                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .constrainAs(distance) {
                            start.linkTo(parent.start)
                            top.linkTo(space.bottom)
                            // Hidden when length is null, in which case createLengthText also
                            // returned an empty string.
                            visibility = isVisible(data.length)
                        },
                    text = lengthText,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.design_text_size_xsmall).toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_light
                    ),
                )

                val timeText = createTimeText(
                    time = data.time
                )
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .constrainAs(time) {
                            start.linkTo(parent.start)
                            // spaceXSmall separates the time line from the length line above it.
                            top.linkTo(distance.bottom, spaceXSmall)
                            visibility = isVisible(data.time)
                        },
                    text = timeText,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.design_text_size_xsmall).toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_light
                    ),
                )

                // 道路情報スペース下.
                Spacer(
                    modifier = Modifier
                        .height(regulationItemSpaceSize)
                        .constrainAs(roadInfoSpace) {
                            start.linkTo(parent.start)
                            top.linkTo(roadInfoBarrier)
                            // Removed only when both length and time are null, so one present
                            // value keeps the gap before the road row.
                            visibility = if (data.length == null && data.time == null) {
                                Visibility.Gone
                            } else {
                                Visibility.Visible
                            }
                        },
                )

                val roadTypeName = createRoadTypeText(
                    type = data.roadType
                )
                // 高速・一般道路名表示.
                Text(
                    modifier = Modifier
                        .width(roadTypeWidth)
                        .wrapContentHeight()
                        .background(
                            color = colorResource(R.color.traffic_road_type_background),
                            shape = RoundedCornerShape(
                                size = 2.dp
                            )
                        )
                        .padding(
                            horizontal = 0.dp,
                            vertical = 2.dp,
                        )
                        .constrainAs(roadType) {
                            start.linkTo(parent.start)
                            top.linkTo(roadInfoSpace.bottom)
                            // Hidden when roadType is null, matching the empty string from
                            // createRoadTypeText.
                            visibility = isVisible(data.roadType)
                        },
                    text = roadTypeName,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.traffic_road_type_font_size).toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_dark
                    ),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                )

                // orEmpty gives Text a non-null string; the visibility check below still tests
                // data.street itself, so an empty string stays Visible.
                val streetName = data.street.orEmpty()
                Text(
                    modifier = Modifier
                        .constrainAs(street) {
                            // The street name starts spaceXSmall after the badge and fills up to
                            // the parent's end.
                            start.linkTo(roadType.end, spaceXSmall)
                            top.linkTo(roadInfoSpace.bottom)
                            end.linkTo(parent.end)

                            width = Dimension.fillToConstraints
                            visibility = isVisible(data.street)
                        }
                    ,
                    text = streetName,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.design_text_size_xsmall).toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_light
                    ),
                )

                // 配信元スペース。
                Spacer(
                    modifier = Modifier
                        .height(providerInfoSpaceSize)
                        .constrainAs(providerSpace) {
                            start.linkTo(parent.start)
                            top.linkTo(providerBarrier)
                            // Uses isNullOrEmpty for street, unlike isVisible, so an empty street
                            // with no road type also removes the gap before the provider line.
                            visibility = if (data.roadType == null && data.street.isNullOrEmpty()) {
                                Visibility.Gone
                            } else {
                                Visibility.Visible
                            }
                        },
                )


                val providerInfo = createProviderText()
                // 配信元.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .constrainAs(providerText) {
                            // No visibility rule is set, so the provider line is always shown,
                            // aligned to the right below providerSpace.
                            top.linkTo(providerSpace.bottom)
                            end.linkTo(parent.end)
                        },
                    text = providerInfo,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.design_text_size_xxsmall).toSp()
                    },
                    color = colorResource(
                        id = R.color.primary_text_light
                    ),
                )
            }
        }
    }
}

/** 渋滞アイコンの取得.*/
@Composable
private fun getCongestionIcon(
    @DrawableRes resId: Int?
) = if (resId != null) {
    // Called only with an id chosen in the when over data.jamType.
    painterResource(id = resId)
} else {
    // Fallback drawable, painted only into an image that the caller marks Gone.
    painterResource(id = R.drawable.map_dialog_traffic_congestion_jam)
}


/**
 * Only null hides a view; an empty string or zero still counts as present.
 */
private fun isVisible(value: Any?) = when (value != null) {
    true -> Visibility.Visible
    false -> Visibility.Gone
}

/**
 * タイトルの表示文字列を作成する.
 *
 * @param fromName 始点名.
 * @param toName 終点名.
 * @return タイトル.
 */
@Composable
private fun createTitleText(
    fromName: String?,
    toName: String?
): String {
    val isFromEmpty = fromName.isNullOrEmpty()
    val isToEmpty = toName.isNullOrEmpty()

    // Four cases from the two emptiness flags; with both names the arrow resource sits between
    // them with a space on each side, e.g. "大崎駅前交番 <arrow> 西五反田１丁目".
    return when {
        isFromEmpty && isToEmpty -> {
            ""
        }
        // Destination only: the arrow resource leads, then a space and the name.
        isFromEmpty && isToEmpty.not() -> {
            stringResource(id = R.string.map_dialog_traffic_congestion_arrow) + " $toName"
        }
        // Origin only: the name alone with no arrow, as in the first preview, whose toName is "".
        isFromEmpty.not() && isToEmpty -> {
            "$fromName"
        }
        else -> {
            "$fromName ${stringResource(id = R.string.map_dialog_traffic_congestion_arrow)} $toName"
        }
    }
}

/**
 * 規制長さ文字列作成する.
 *
 * @param length 長さ(m).長さが取得できなかった場合はnull.
 * @return 規制長さ.
 */
@Composable
private fun createLengthText(
    length: Int?
) = when {
    // Length is in metres; a null length gives "" and the row is hidden by isVisible.
    length != null -> {
        val distanceText = when {
            // Below 1,000 m the integer is shown with the metre unit, e.g. 400 → "400" plus the
            // unit string.
            length < 1000 -> {
                val strMeter = stringResource(R.string.traffic_distance_unit_meter)
                "$length$strMeter"
            }
            // From 1,000 m to 99,999 m the value is divided by 1000.0f and passed to the float
            // format resource, e.g. 1800 → 1.8f and 18000 → 18.0f before formatting.
            length < 100 * 1000 -> {
                val unit1 = stringResource(R.string.traffic_distance_float_format, length / 1000.0f)
                val strKilometer = stringResource(R.string.traffic_distance_unit_kilometer)
                "$unit1$strKilometer"
            }
            else -> {
                // From 100,000 m up, integer division drops the remainder, e.g. 180000 → 180 and
                // 123456 → 123, shown with the same kilometre unit.
                val unit100 = length / 1000
                val strHundredKilometer = stringResource(R.string.traffic_distance_unit_kilometer)
                "$unit100$strHundredKilometer"
            }
        }
        // The finished distance string is inserted into the item template resource.
        stringResource(R.string.traffic_distance_item, distanceText)
    }
    else -> {
        ""
    }
}

/**
 * 所要時間文字列作成する.
 *
 * @param time 所要時間.
 * @return 所要時間.
 */
@Composable
private fun createTimeText(
    time: Int?,
) = when {
    // The raw number gets the unit resource appended with no conversion, e.g. 13 → "13" plus unit
    // and 1930 → "1930" plus unit, and is then inserted into the pass-item template.
    time != null -> {
        val strTime = stringResource(R.string.traffic_time_unit)
        val strTimeText = "$time$strTime"
        stringResource(R.string.traffic_time_pass_item, strTimeText)
    }
    else -> {
        ""
    }
}

/**
 * 高速・一般種別文字列作成する.
 *
 * @param type 高速・一般種別.
 * @return 高速・一般種別.
 */
@Composable
private fun createRoadTypeText(
    type: NTMapDataType.NTTrafficRoadType?
) = when (type) {
    // The when has no else branch, so adding a constant to NTTrafficRoadType breaks compilation
    // here until it is handled.
    NTMapDataType.NTTrafficRoadType.EXPRESS -> {
        stringResource(R.string.traffic_road_type_express)
    }
    NTMapDataType.NTTrafficRoadType.ORDINARY -> {
        stringResource(R.string.traffic_road_type_ordinary)
    }
    // A null type gives "", and the badge is also hidden by isVisible.
    null -> ""
}

/**
 * 配信元情報作成する.
 *
 */
@Composable
private fun createProviderText() = stringResource(
    R.string.map_dialog_traffic_regulation_info_provision
)

/** タイトルが指定幅で3行以上になるかを判定する. */
private fun isTitleDrawOver3Line(text: String, width: Float, textSize: Float): Boolean {
    // The check measures at most two lines; if text is left over after them, a third line is
    // needed.
    val maxVisibleLine = 3
    // A new anti-aliased Paint is built on each call, with its textSize set straight from the
    // argument.
    val paint = Paint()
        .apply {
            isAntiAlias = true
            this.textSize = textSize
        }

    var lineText = text
    var measureTextCount = 0
    for (line in 1 until maxVisibleLine) {
        // On the first pass measureTextCount is 0, so the whole title is measured.
        lineText = lineText.substring(measureTextCount)
        measureTextCount = paint.breakText(
            /* text = */ lineText,
            /* measureForwards = */ true,
            /* maxWidth = */ width,
            /* measuredWidth = */ null
        )

        val drawText = lineText.substring(0, measureTextCount)
        // If everything left fits on this line, the title ends within two lines; an empty title
        // also returns false here, because breakText of "" yields "".
        if (drawText == lineText) {
            return false
        }
    }
    // Text remained after two full lines, so the title needs three or more.
    return true
}

/**
 * Origin only, so the title has no arrow; 1800 m takes the kilometre format branch, and
 * SUPER_CONGESTION picks the jam drawable.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = NTMapDataType.NTTrafficRoadType.EXPRESS,
            jamType = NTMapDataType.NTTrafficCongestionType.SUPER_CONGESTION,
            fromName = "相模原愛川ＩＣ",
            toName = "",
            length = 1800,
            time = 13,
            street = "首都圏中央自動車連絡道（矛ヶ先-大栄）"
        )
    )
}

/**
 * Both names give the arrow title; 400 m takes the metre branch.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview2() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = NTMapDataType.NTTrafficRoadType.ORDINARY,
            jamType = NTMapDataType.NTTrafficCongestionType.JAM,
            fromName = "大崎駅前交番",
            toName = "西五反田１丁目",
            length = 400,
            time = 2,
            street = "山手通り"
        )
    )
}

/**
 * A long destination name makes the title wrap across several lines.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview3() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = NTMapDataType.NTTrafficRoadType.ORDINARY,
            jamType = NTMapDataType.NTTrafficCongestionType.JAM,
            fromName = "東急バス目黒車庫前",
            toName = "めぐろゆうびんきょくまえです",
            length = 400,
            time = 2,
            street = "目黒通り"
        )
    )
}

/**
 * 18000 m still takes the fractional kilometre branch, and 193 is shown unchanged with the time
 * unit.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview4() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = NTMapDataType.NTTrafficRoadType.EXPRESS,
            jamType = NTMapDataType.NTTrafficCongestionType.SUPER_CONGESTION,
            fromName = "相模原愛川ＩＣ",
            toName = "",
            length = 18000,
            time = 193,
            street = "首都圏中央自動車連絡道（矛ヶ先-大栄）"
        )
    )
}

/**
 * 180000 m reaches the whole-kilometre branch, showing 180.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview5() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = NTMapDataType.NTTrafficRoadType.EXPRESS,
            jamType = NTMapDataType.NTTrafficCongestionType.SUPER_CONGESTION,
            fromName = "相模原愛川ＩＣ",
            toName = "",
            length = 180000,
            time = 1930,
            street = "首都圏中央自動車連絡道（矛ヶ先-大栄）"
        )
    )
}

/**
 * UNKNOWN hides the icon, and all optional fields are null, so the length, time, badge and street
 * rows disappear along with roadInfoSpace and providerSpace.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview6() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = null,
            jamType = NTMapDataType.NTTrafficCongestionType.UNKNOWN,
            fromName = "あ",
            toName = "い",
            length = null,
            time = null,
            street = null
        )
    )
}

/**
 * Same null fields as the previous preview, but CONGESTION keeps an icon beside the short title.
 */
@Preview
@Composable
fun TrafficCongestionDialogPreview7() {
    TrafficCongestionDialog(
        onDismiss = {},
        data = MapTrafficCongestionData(
            roadType = null,
            jamType = NTMapDataType.NTTrafficCongestionType.CONGESTION,
            fromName = "あ",
            toName = "い",
            length = null,
            time = null,
            street = null
        )
    )
}
