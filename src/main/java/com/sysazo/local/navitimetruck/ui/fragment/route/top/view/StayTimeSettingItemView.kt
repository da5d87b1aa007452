/*
 * Renders one row of a stay-time settings list: a card with the point's details, plus a route icon
 * and vertical connector lines to its left, so that consecutive rows read as one continuous route.
 * A single when block classifies the item and sets the icon, its size, the card opacity, which
 * lines appear, whether stay time shows and whether the row can be tapped. An isLast override then
 * dims and locks the last row. A non-null isChecked swaps the trailing navigation icon for a
 * checkbox row whose state is held locally and reported through onItemCheckChanged. The preview
 * composes one row for each kind of item.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.google.gson.Gson
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointData
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils

/**
 * 経由地設定リストのアイテムView.
 *
 * @param item 経由地情報
 * @param itemIndex アイテムのindex ( 0 ~𝑛 )
 * @param isLast 最後のアイテムであるか
 * @param isChecked  チェックボックスの状態
 * @param onItemSelected アイテム選択時
 * @param onItemCheckChanged チェックボックス変更時
 */
@Composable
fun StayTimeSettingItemView(
    item: MasterViaPoint,
    itemIndex: Int,
    isLast: Boolean = false,
    isChecked: Boolean? = null,
    onItemSelected: () -> Unit,
    onItemCheckChanged: (checked: Boolean) -> Unit
) {
    // Spacing comes from dimension resources, so the card padding and the icon start margin
    // computed below follow whatever those resources define.
    val xxSmallSpace = dimensionResource(R.dimen.design_space_xxsmall)
    val xSmallSpace = dimensionResource(R.dimen.design_space_xsmall)
    val mediumSpace = dimensionResource(R.dimen.design_space_medium)
    // Start padding of the item content inside the card. The icon is centred within this band, so
    // if the band is narrower than iconSize, the icon's start margin below drops under
    // mediumSpace.
    val itemStartSpace = dimensionResource(R.dimen.stay_time_setting_item_start_space)
    // Width of each connector line. Both lines are centred on the icon, so changing this value
    // does not move them sideways.
    val listDividerWidth = 2.dp
    val settingType = item.settingType

    // 設定時間テキストの色
    val settingTextColor = colorResource(
        if (item.stayTime > 0) R.color.primary_text_light else R.color.secondary_text_light
    )
    // アイコンのサイズ
    var iconSize = dimensionResource(R.dimen.design_icon_size_system)
    // アイコン、ラインの不透明度
    var alpha = 0.5f
    // アイコン
    val icon: Int
    // 設定時間(h)
    var stayTimeHour: Int
    // 設定時間(min)
    var stayTimeMin: Int
    // 設定時間View表示可否
    var isStayTimeView: Boolean
    // 上部ライン表示可否
    var isTopList: Boolean
    // 下部ライン表示可否
    var isBottomList: Boolean
    // アイテム選択可否
    var isSelectable: Boolean

    // Branches are tried in order, so the first row always shows as the start point whatever its
    // settingType or isPassing, and interchange types take precedence over isPassing. The
    // declarations above have no initial values, so every branch must assign all of them or the
    // function will not compile.
    when {
        // Start row: larger icon, no line above since nothing precedes it, no stay time and no
        // tapping.
        itemIndex == 0 -> {
            icon = R.drawable.stay_time_setting_start_disable_icon
            iconSize =
                dimensionResource(R.dimen.route_search_top_point_item_icon_size)
            isTopList = false
            isBottomList = true
            stayTimeHour = 0
            stayTimeMin = 0
            isStayTimeView = false
            isSelectable = false
        }
        // This case, the next two interchange cases and the isPassing case differ only in icon.
        // Each keeps both lines, hides stay time, blocks selection and leaves alpha at 0.5 so the
        // card looks disabled.
        settingType == InterchangeSettingType.GETTING_ON -> {
            icon = R.drawable.stay_time_setting_getting_on_ic_disable_icon
            isTopList = true
            isBottomList = true
            stayTimeHour = 0
            stayTimeMin = 0
            isStayTimeView = false
            isSelectable = false
        }
        settingType == InterchangeSettingType.GETTING_OFF -> {
            icon = R.drawable.stay_time_setting_getting_off_ic_disable_icon
            isTopList = true
            isBottomList = true
            stayTimeHour = 0
            stayTimeMin = 0
            isStayTimeView = false
            isSelectable = false
        }
        settingType == InterchangeSettingType.VIA_JUNCTION -> {
            icon = R.drawable.stay_time_setting_via_junction_disable_icon
            isTopList = true
            isBottomList = true
            stayTimeHour = 0
            stayTimeMin = 0
            isStayTimeView = false
            isSelectable = false
        }
        item.isPassing -> {
            icon = R.drawable.stay_time_setting_via_disable_icon
            isTopList = true
            isBottomList = true
            stayTimeHour = 0
            stayTimeMin = 0
            isStayTimeView = false
            isSelectable = false
        }
        else -> {
            // Ordinary point. As the last row it gets the larger goal icon and is unselectable;
            // otherwise this is the only path that makes a row tappable.
            icon = if (isLast) {
                iconSize =
                    dimensionResource(R.dimen.route_search_top_point_item_icon_size)
                isSelectable = false
                R.drawable.stay_time_setting_goal_disable_icon
            } else {
                isSelectable = true
                R.drawable.contents_ic_route_detail_goal
            }
            // Full opacity is set only here; the isLast override below puts it back to 0.5 for the
            // last row.
            alpha = 1.0f
            isTopList = true
            isBottomList = true
            // item.stayTime is passed to DateUtils to get separate hour and minute values for the
            // list item; every other branch passes zeros.
            stayTimeHour = DateUtils.secondsToHours(item.stayTime)
            stayTimeMin = DateUtils.secondsToMinuteOfHour(item.stayTime)
            isStayTimeView = true
        }
    }
    // 最後のアイテムの時の見た目とデータ変更
    if (isLast) {
        // Runs after the when, so it overrides every branch: the last row is always dimmed, has no
        // line below it, hides stay time and cannot be tapped, even if the when classified it as
        // the first row or an interchange.
        alpha = 0.5f
        isBottomList = false
        isStayTimeView = false
        isSelectable = false
    }
    // Because remember has no key, the caller's isChecked is read only on first composition. After
    // that, both the checkbox and its label flip this local state and report each new value. A
    // null isChecked starts it at false, but no checkbox is shown in that case.
    val checkedState = remember { mutableStateOf(isChecked ?: false) }
    // アイテム
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.gray_app_background))
    ) {
        // The card, the icon and the two connector lines; the lines are placed relative to the
        // icon so that they meet at its centre.
        val (itemCard, iconRef, upperLine, lowerLine) = createRefs()
        // The alpha modifier applies to this card only; the icon and connector lines drawn later
        // in this layout keep full opacity whatever the branch chose.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = mediumSpace)
                .padding(end = mediumSpace)
                .alpha(alpha)
                .constrainAs(itemCard) {
                    // The small top and bottom margins leave a gap between cards. The connector
                    // lines span the full parent height, so they bridge that gap to the
                    // neighbouring rows.
                    top.linkTo(parent.top, xxSmallSpace)
                    bottom.linkTo(parent.bottom, xxSmallSpace)
                },
            shape = RoundedCornerShape(4.dp),
            elevation = 4.dp
        ) {
            // Nested layout so that the optional checkbox row can stack under the details inside
            // the same card.
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
            ) {
                val (itemView, checkboxView) = createRefs()

                // アイテム
                StayTimeSettingListItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(itemView) {
                            top.linkTo(parent.top)
                        }
                        .clickable(isSelectable) {
                            // Reached only when isSelectable is true, because clickable takes it
                            // as its enabled flag. clickable comes before padding in the chain, so
                            // the padded margins are tappable too.
                            onItemSelected()
                        }
                        .padding(start = itemStartSpace, end = mediumSpace),
                    point = item,
                    stayTimeHour = stayTimeHour,
                    stayTimeMin = stayTimeMin,
                    settingTextColor = settingTextColor,
                    isStayTimeView = isStayTimeView,
                    navigationIcon = {
                        if (isChecked == null) {
                            // The next arrow appears only in selection mode (isChecked null); in
                            // checkbox mode this slot stays empty.
                            SelectNextIcon()
                        }
                    }
                )

                // Checkbox mode: the row is added under the details and takes its state from
                // checkedState, not directly from isChecked.
                if (isChecked != null) {
                    Row(
                        modifier = Modifier
                            .constrainAs(checkboxView) {
                                // Anchoring to the item's bottom stacks the checkbox row beneath
                                // the details, which makes the card taller in this mode.
                                top.linkTo(itemView.bottom)
                            }
                            .padding(start = itemStartSpace, end = mediumSpace)
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Local state is updated before onItemCheckChanged is called, so the box
                        // redraws even if the caller ignores the event.
                        Checkbox(
                            modifier = Modifier
                                .wrapContentSize(),
                            checked = checkedState.value,
                            onCheckedChange = { checked ->
                                checkedState.value = checked
                                onItemCheckChanged(checked)
                            },
                            colors = CheckboxDefaults.colors(
                                checkedColor = colorResource(R.color.background_navigation),
                                uncheckedColor = colorResource(R.color.gray_50)
                            )
                        )
                        // The label is tappable as well and toggles the same state, so a tap on
                        // either the box or the text reports the same new value.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable {
                                    // The current value is negated, then read back, so the
                                    // callback receives the new state; for example, tapping a
                                    // checked row sends false.
                                    checkedState.value = !checkedState.value
                                    onItemCheckChanged(checkedState.value)
                                }
                                .padding(start = xSmallSpace, bottom = xSmallSpace),
                            text = stringResource(R.string.stay_time_setting_check_box_label),
                            color = colorResource(R.color.gray_50)
                        )
                    }
                }
            }
        }

        // 上線
        if (isTopList) {
            Box(
                modifier = Modifier
                    .width(listDividerWidth)
                    .background(colorResource(R.color.point_white))
                    .constrainAs(upperLine) {
                        top.linkTo(parent.top)
                        // Linking to the icon's bottom with a margin of iconSize / 2 ends the line
                        // at the icon's vertical centre. With a 24dp icon, it stops 12dp above the
                        // icon's bottom edge; fillToConstraints stretches it up to the row's top.
                        bottom.linkTo(iconRef.bottom, iconSize / 2)
                        centerHorizontallyTo(iconRef)
                        height = Dimension.fillToConstraints
                    }
            )
        }

        // 下線
        if (isBottomList) {
            Box(
                modifier = Modifier
                    .width(listDividerWidth)
                    .background(colorResource(R.color.point_white))
                    .constrainAs(lowerLine) {
                        // Mirror of the upper line: it starts iconSize / 2 below the icon's top,
                        // at its centre, and runs to the row's bottom. Only the last row omits it,
                        // just as only the first row omits the upper line.
                        top.linkTo(iconRef.top, iconSize / 2)
                        bottom.linkTo(parent.bottom)
                        centerHorizontallyTo(iconRef)
                        height = Dimension.fillToConstraints
                    }
            )
        }
        // アイコン
        Image(
            modifier = Modifier.size(iconSize).constrainAs(iconRef) {
                // Linking to both card edges centres the icon vertically on the card, so it stays
                // aligned when the checkbox row makes the card taller. The icon is drawn after
                // both lines, so it sits over the point where they meet.
                top.linkTo(itemCard.top)
                bottom.linkTo(itemCard.bottom)
                // The card padding, plus half the spare room in the itemStartSpace band, centres
                // the icon in that band. For example, with mediumSpace 16dp, itemStartSpace 56dp
                // and iconSize 24dp, the margin is 16 + 16 = 32dp, which puts the icon's centre at
                // 44dp, the middle of the 16 to 72dp band.
                start.linkTo(parent.start, mediumSpace + (itemStartSpace - iconSize) / 2)
            },
            painter = painterResource(icon),
            contentDescription = null
        )
    }
}

/**
 * Stacks nine rows: the start row, rows varying the MasterViaPoint constructor arguments, a
 * checkbox row, the three interchange types and the last row.
 */
@Preview(showBackground = true)
@Composable
private fun StayTimeSettingItemPreview() {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // itemIndex 0, so the start branch applies whatever the item holds.
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                false,
                true,
                0
            ),
            itemIndex = 0,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        // Same data as the first row except the last constructor argument. The nonzero index lets
        // it fall through to a later branch.
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                false,
                true,
                10800
            ),
            itemIndex = 1,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        // Differs from the plain rows only in the first constructor argument.
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                true,
                true,
                0
            ),
            itemIndex = 2,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                false,
                true,
                0
            ),
            itemIndex = 3,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        // The only preview with isChecked set, so it shows the checkbox row in place of the next
        // icon.
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                false,
                true,
                0
            ),
            itemIndex = 4,
            isLast = false,
            isChecked = true,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        val masterViaPoint2 = MasterViaPoint(
            Gson().fromJson(
                "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                RoutePointData::class.java
            ) as RoutePointData,
            false,
            true,
            0
        ).apply {
            // settingType is assigned after construction; together with a nonzero itemIndex, this
            // reaches the GETTING_ON branch. The next two items do the same for VIA_JUNCTION and
            // GETTING_OFF.
            settingType = InterchangeSettingType.GETTING_ON
        }
        StayTimeSettingItemView(
            item = masterViaPoint2,
            itemIndex = 5,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        val masterViaPoint3 = MasterViaPoint(
            Gson().fromJson(
                "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                RoutePointData::class.java
            ) as RoutePointData,
            false,
            true,
            0
        ).apply {
            settingType = InterchangeSettingType.VIA_JUNCTION
        }
        StayTimeSettingItemView(
            item = masterViaPoint3,
            itemIndex = 6,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        val masterViaPoint4 = MasterViaPoint(
            Gson().fromJson(
                "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                RoutePointData::class.java
            ) as RoutePointData,
            false,
            true,
            0
        ).apply {
            settingType = InterchangeSettingType.GETTING_OFF
        }
        StayTimeSettingItemView(
            item = masterViaPoint4,
            itemIndex = 7,
            isLast = false,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
        // isLast is true, so the override dims the row, hides stay time and drops the lower line.
        StayTimeSettingItemView(
            item = MasterViaPoint(
                Gson().fromJson(
                    "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
                    RoutePointData::class.java
                ) as RoutePointData,
                false,
                true,
                0
            ),
            itemIndex = 8,
            isLast = true,
            onItemSelected = {},
            onItemCheckChanged = {}
        )
    }
}
