/*
 * Renders one tappable row in a list of break spots with Jetpack Compose: a category icon, its
 * category label beside it, and the spot name on a line below. A ConstraintLayout places both
 * texts relative to the icon. Both texts switch between primary and disabled colors based on
 * spotData.enabled. A preview function renders the row with sample BreakSpotData.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.sysazo.contents.data.gson.spot.item.Coordinate
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotData

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

@Composable
fun PostBreakSpotListItemView(
    spotData: BreakSpotData,
    onClickItem: () -> Unit,
) {
    // Padding with a single argument applies this value to all four edges, not only the horizontal
    // ones.
    val itemHorizontalPadding = SpaceUtils.mediumConsideredTablet
    // Modifier order matters here: clickable comes before padding, so taps on the padded border
    // also fire onClickItem, and the gray background also fills that border.
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .background(color = ColorUtils.getGrayItemBackground())
            .clickable(enabled = true, onClick = onClickItem)
            .padding(itemHorizontalPadding),
    ) {
        // Each reference is bound to exactly one child through constrainAs below.
        val (icon, categoryText, nameText) = createRefs()
        val spaceS = SpaceUtils.smallConsideredTablet
        Image(
            painter = painterResource(id = spotData.categoryIcon),
            contentDescription = "カテゴリアイコン",
            modifier = Modifier.size(28.dp)
                .constrainAs(icon) {
                    // The icon is anchored to the top-start corner, and the other children are
                    // placed relative to it.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
        )
        // Category text sits to the right of the icon, aligned to its bottom
        Text(
            text = spotData.categoryName,
            modifier = Modifier.constrainAs(categoryText) {
                // The top is linked to the parent and the bottom to the icon's bottom, so with the
                // default 0.5 bias the label is vertically centered within the 28dp icon height.
                top.linkTo(parent.top)
                start.linkTo(icon.end, spaceS)
                bottom.linkTo(icon.bottom)
            },
            color = if (spotData.enabled) {
                // A disabled spot keeps the same layout and only changes its text colors.
                ColorUtils.getPrimaryTextLight()
            } else {
                ColorUtils.getDisableTextLight()
            },
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmallConsideredTablet.toSp() },
        )
        // Spot name goes on its own line below the icon row
        Text(
            text = spotData.name,
            modifier = Modifier.constrainAs(nameText) {
                // Linking the bottom to the parent makes the wrapped row height end below the
                // name.
                top.linkTo(icon.bottom, spaceS)
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
            },
            color = if (spotData.enabled) {
                ColorUtils.getPrimaryTextLight()
            } else {
                ColorUtils.getDisableTextLight()
            },
            fontSize = with(LocalDensity.current) { TextSizeUtils.mediumConsideredTablet.toSp() },
        )
    }
}

@Preview
@Composable
fun PostBreakSpotListItemViewPreview() {
    // Only the fields shown by the row matter for the preview, and coord is a default Coordinate.
    PostBreakSpotListItemView(
        spotData = BreakSpotData(
            name = "地点名",
            code = "code",
            categoryName = "カテゴリー名",
            category = "TRUCK_STATION",
            iconColor = "icon_color",
            coord = Coordinate(),
            address = "address",
            addressCode = "addressCode",
            phone = "phone",
            displayPhone = "displayPhone",
            enabled = true,
        ),
        onClickItem = {},
    )
}
