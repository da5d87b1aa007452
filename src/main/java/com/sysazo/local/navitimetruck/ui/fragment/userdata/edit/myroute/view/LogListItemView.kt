/*
 * Draws one row of a log list in Jetpack Compose: the log name, an author line, a row of car tags,
 * the log date and, at the trailing end, a warning icon or an empty placeholder. A
 * ConstraintLayout stacks the name, author and tag row from the top down. The date and the icon
 * are centred on the tag row, with the date's end tied to the icon's start. A tap anywhere on the
 * row calls onClick. CarInfoTag draws each bordered tag, and the two previews render sample logs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Visibility

import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogShareInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.util.FriendsManagePrefs

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

import okhttp3.internal.format

@Composable
fun LogListItemView(
    log: ShareLogCustomLogInfo,
    onClick: () -> Unit = {}
) {
    // Modifier order matters here. The background comes first, and padding comes after clickable,
    // so both the ripple and the touch area cover the padded region. The interaction source is
    // remembered so that it lasts across recompositions.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = colorResource(id = R.color.gray_item_background)
            )
            .clickable(
                onClick = onClick,
                indication = ripple(
                    color = colorResource(id = R.color.point_white)
                ),
                interactionSource = remember { MutableInteractionSource() }
            )
            .padding(
                dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
            )
    ) {
        val spaceS = SpaceUtils.smallConsideredTablet
        val spaceXs = SpaceUtils.xsmallConsideredTablet
        val spaceXxs = SpaceUtils.xxsmallConsideredTablet
        val textSizeXs = TextSizeUtils.xsmallConsideredTablet
        // Each of the five refs is bound by exactly one constrainAs call. warningIconRef is bound
        // in both branches of the spot check, so the date's end anchor always exists.
        val (logNameRef, logAuthorRef, carInfoRef, dateRef, warningIconRef) = createRefs()
        Text(
            text = log.logName,
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { TextSizeUtils.smallConsideredTablet.toSp() },
            fontWeight = FontWeight.Bold,
            modifier = Modifier.constrainAs(logNameRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )
        // The author is chosen in a fixed order. If parent is present, its displayName is used;
        // otherwise the name stored in FriendsManagePrefs is used. A parent whose displayName is
        // an empty string also falls through to the default user name below, not to the prefs
        // value.
        val author = log.parent?.displayName
            ?: FriendsManagePrefs.getFriendManageDisplayName(LocalContext.current)
        val fixAuthor = author.ifEmpty {
            LocalContext.current.getString(R.string.drawer_my_page_default_user_name)
        }
        // Puts fixAuthor into the placeholder of the author string resource.
        val logAuthor = format(stringResource(id = R.string.log_manage_author), fixAuthor)
        Text(
            text = logAuthor,
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { textSizeXs.toSp() },
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(logAuthorRef) {
                    start.linkTo(parent.start)
                    top.linkTo(logNameRef.bottom, margin = spaceXs)
                }
        )
        // Sits spaceS below the author line. The date and warning icon are aligned to this row's
        // top and bottom.
        Row(
            modifier = Modifier
                .constrainAs(carInfoRef) {
                    start.linkTo(parent.start)
                    top.linkTo(logAuthorRef.bottom, margin = spaceS)
                }
                .wrapContentHeight()
                .wrapContentWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The car type tag is always shown. Its label comes from ShareLogUtils, given the
            // context and carType as a string.
            CarInfoTag(
                ShareLogUtils.getTagTextFrom(LocalContext.current, log.carType.toString()),
                Visibility.Visible
            )
            // Passing Gone makes CarInfoTag emit nothing, so a log without dangerous goods shows
            // only the car type tag.
            CarInfoTag(
                stringResource(id = R.string.log_manage_log_manage_dangerous_goods),
                if (log.carryingDangerousGoods) Visibility.Visible else Visibility.Gone
            )
        }

        // Linking both top and bottom to the tag row centres the date vertically on that row.
        Text(
            text = log.logDateForSort(),
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) { textSizeXs.toSp() },
            textAlign = TextAlign.End,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .constrainAs(dateRef) {
                    top.linkTo(carInfoRef.top)
                    bottom.linkTo(carInfoRef.bottom)
                    // The date ends where the icon starts. When there is no icon, the zero-size
                    // Spacer sits at the parent's end, so the date lines up flush with the right
                    // edge.
                    end.linkTo(warningIconRef.start)
                }
        )
        // The warning icon is shown only when the log has no spots
        if (log.spotList.isNullOrEmpty()) {
            // The start padding is applied before the size. The icon therefore takes
            // SpaceUtils.xsmall plus spaceXxs in width, and the padding becomes the gap after the
            // date.
            Image(
                painter = painterResource(id = R.drawable.ic_warning),
                contentDescription = stringResource(id = R.string.log_manage_warning_icon),
                modifier = Modifier
                    .padding(start = spaceXxs)
                    .constrainAs(warningIconRef) {
                        top.linkTo(carInfoRef.top)
                        bottom.linkTo(carInfoRef.bottom)
                        end.linkTo(parent.end)
                    }
                    .height(SpaceUtils.xsmall)
                    .width(SpaceUtils.xsmall)
            )
        } else {
            // Has no size of its own and exists only as the anchor that the date links to.
            Spacer(
                modifier = Modifier
                    .constrainAs(warningIconRef) {
                        top.linkTo(carInfoRef.top)
                        bottom.linkTo(carInfoRef.bottom)
                        end.linkTo(parent.end)
                    }
            )
        }
    }
}

@Composable
private fun CarInfoTag(text: String, visibility: Visibility) {
    // Only Gone suppresses the tag; Visible and any other value still draw it.
    if (visibility == Visibility.Gone) return
    // The first end padding lies outside the border and spaces neighbouring tags apart. Background
    // and border then share the same 2dp rounded shape, and the last padding is the inner space
    // between the border and the text.
    val CarInfoTagModifier = Modifier
        .padding(end = SpaceUtils.xsmall)
        .wrapContentHeight()
        .wrapContentWidth()
        .background(
            color = colorResource(id = R.color.gray_item_background),
            shape = RoundedCornerShape(2.dp)
        )
        .border(
            width = 1.dp,
            color = ColorUtils.getSecondaryTextLight(),
            shape = RoundedCornerShape(2.dp)
        )
        .padding(
            start = SpaceUtils.xsmallConsideredTablet,
            end = SpaceUtils.xsmallConsideredTablet,
            top = SpaceUtils.xxsmallConsideredTablet,
            bottom = SpaceUtils.xxsmallConsideredTablet
        )

    Box(
        modifier = CarInfoTagModifier
    ) {
        Text(
            text = text,
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmallConsideredTablet.toSp() },
            modifier = Modifier
        )
    }
}

/**
 * Preview of a log with no share info and null in its last argument.
 */
@Preview
@Composable
fun PreviewLogItemView() {
    LogListItemView(
        ShareLogCustomLogInfo(
            "0",
            "20200720", "0",
            "おすすめ配送ルート",
            "出発地",
            "到着地",
            "2023/07/20",
            0,
            true,
            null,
            null,
            null
        )
    )
}

/**
 * Same sample as the preview above, except that a ShareLogShareInfo is passed as the eleventh
 * constructor argument.
 */
@Preview
@Composable
fun PreviewLogItemViewFromPartner() {
    LogListItemView(
        ShareLogCustomLogInfo(
            "0",
            "20200720", "0",
            "おすすめ配送ルート",
            "出発地",
            "到着地",
            "2023/07/20",
            0,
            true,
            null,
            ShareLogShareInfo("0", "テスト", "test", "2023/5/30"),
            null
        )
    )
}
