/*
 * Builds the help screen's top list in Compose. HelpItems filters the HelpItemType constants and
 * renders each one through the private HelpItem row, which passes taps to
 * HelpTopViewModel.onListItemClick with that row's type. Row height, colors, text size and padding
 * all come from resources. Only the enum and the AppUtils feature check decide which rows appear.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpItemType
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel
import com.sysazo.util.AppUtils

/**
 * One tappable row whose label is itemType.stringResId. It is always marked selected = true, so
 * selectable serves only as the click target that reports this row's type to the view model.
 */
@Composable
private fun HelpItem(viewModel: HelpTopViewModel, itemType: HelpItemType) {
    Box(Modifier
        .fillMaxWidth()
        .height(dimensionResource(id = R.dimen.listitem_height))
        .background(colorResource(id = R.color.gray_item_background))
        .selectable(selected = true, onClick = {viewModel.onListItemClick(itemType)}),
        contentAlignment = Alignment.CenterStart) {
        // Dp.toSp divides by the current font scale. The text therefore renders at the dimension
        // resource's size whatever the system font size setting is.
        Text(stringResource(itemType.stringResId),
            fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_small).toSp() },
            color = colorResource(id = R.color.primary_text_light),
            modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.design_space_large), end = dimensionResource(id = R.dimen.design_space_large))
                .fillMaxHeight()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .wrapContentHeight(Alignment.CenterVertically))
    }
}

@Composable
internal fun HelpItems(viewModel: HelpTopViewModel, modifier: Modifier) {
    LazyColumn(modifier) {
        // An entry is dropped only when the feature is disabled and the entry is hidden for the
        // fixed type; otherwise every entry is listed in enum declaration order.
        items(HelpItemType.values().filter {
            // For example, with the feature enabled the bracketed condition is false whatever the
            // flag says, so entries marked isHiddenForFixedType stay in the list.
            !(AppUtils.isFeatureDisabled() && it.isHiddenForFixedType)
        }) { item ->
            HelpItem(viewModel, item)
            // A divider follows every entry, including the last one.
            Divider(color = colorResource(id = R.color.gray_divider_light))
        }
        // Trailing space below the last entry
        item {
            Spacer(Modifier.height(dimensionResource(id = R.dimen.design_space_large)))
        }
    }
}
