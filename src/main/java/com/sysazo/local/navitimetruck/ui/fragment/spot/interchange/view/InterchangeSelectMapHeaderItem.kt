/*
 * Draws one header row of the interchange selection map. The row has a title on the left and,
 * filling the rest of the width, a tappable field that shows the chosen name or a hint. The field
 * shows a search icon when isSetting is false and a close icon when it is true. An outer
 * ConstraintLayout places the title and the field, and an inner one splits the field into the
 * clickable Row and a trailing delete anchor. The caller owns all state and gets taps through the
 * two callbacks, since nothing is remembered here.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.sysazo.local.navitimetruck.R

import theme.AppColors
import theme.AppSpacing
import theme.AppTextSize

/**
 * The isVia flag only narrows the gap after the title. The isSetting flag swaps the search icon
 * and white text for primary-colored text and a close icon. The isViaSetting flag only shrinks the
 * field's end padding to AppSpacing.small.
 */
@Composable
fun InterchangeSelectMapHeaderItem(
    modifier: Modifier,
    titleText: String,
    name: String,
    isVia: Boolean = false,
    isSetting: Boolean = false,
    isViaSetting: Boolean = false,
    onClickCell: () -> Unit = {},
    onClickDelete: () -> Unit = {}
) {
    ConstraintLayout(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.spot_ic_setting_header_list_item_height))
            .fillMaxWidth()
            .background(AppColors.surfacePrimary)
    ) {
        val (text, content) = createRefs()
        Text(
            text = titleText,
            modifier = Modifier.constrainAs(text) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
            },
            color = AppColors.white,
            fontSize = with(LocalDensity.current) { AppTextSize.medium.toSp() }
        )
        // The margin is the space between the title's end and the field's start, so via rows sit
        // closer to their title.
        val margin = if (isVia) AppSpacing.small else AppSpacing.medium
        // The background is applied before the padding, so the secondary color also fills the
        // padded area around the row and icon.
        ConstraintLayout(
            modifier = Modifier
                .wrapContentSize()
                .constrainAs(content) {
                    // With fillToConstraints the field spans from the title's end plus margin to
                    // the parent's end, so a longer title leaves less width for the name.
                    width = Dimension.fillToConstraints
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(text.end, margin)
                    end.linkTo(parent.end)
                }
                .background(AppColors.surfaceSecondary)
                .padding(
                    start = AppSpacing.small,
                    top = AppSpacing.semiHeavy,
                    end = if (isViaSetting) AppSpacing.small else dimensionResource(id = R.dimen.spot_ic_setting_header_close_button_margin_end),
                    bottom = AppSpacing.semiHeavy
                )
        ) {
            val (row, delete) = createRefs()
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .constrainAs(row) {
                        // The row stretches from the parent's start to the start of the delete
                        // anchor, so a long name is cut before it reaches the close icon.
                        width = Dimension.fillToConstraints
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(delete.start)
                    }
                    .clickable { onClickCell() }
                    .background(AppColors.surfaceSecondary, RoundedCornerShape(2.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The search icon and the spacer after it appear only while isSetting is false.
                if (!isSetting) {
                    Image(
                        painter = painterResource(id = R.drawable.footer_ic_search),
                        contentDescription = stringResource(id = R.string.spot_ic_setting_select_map_search_description)
                    )
                    Spacer(modifier = Modifier.width(AppSpacing.extraSmall))
                }
                // Show the hint while no name has been set
                val displayName = if (name.isEmpty()) stringResource(id = R.string.spot_ic_setting_select_map_hint) else name
                // With maxLines 1 and Ellipsis, a long name is truncated to one line so it fits
                // the fixed header height.
                Text(
                    text = displayName,
                    color = if (isSetting) AppColors.textPrimary else AppColors.white,
                    fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.spot_ic_setting_header_text_size).toSp() },
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // In the setting state the close icon calls onClickDelete, which is separate from the
            // onClickCell tap on the row, so the two actions never share a handler.
            if (isSetting) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = stringResource(id = R.string.spot_ic_setting_select_map_delete_description),
                    modifier = Modifier
                        .clickable { onClickDelete() }
                        .constrainAs(delete) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        }
                )
            } else {
                // Empty anchor so the row still ends at the parent's end
                Spacer(
                    modifier = Modifier.constrainAs(delete) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    }
                )
            }
        }
    }
}

@Preview
@Composable
private fun ItemPreview() {
    // The preview passes an empty name and leaves the flags at their defaults, so it shows the
    // hint text with the search icon.
    InterchangeSelectMapHeaderItem(
        modifier = Modifier,
        titleText = "乗りIC",
        name = ""
    )
}
