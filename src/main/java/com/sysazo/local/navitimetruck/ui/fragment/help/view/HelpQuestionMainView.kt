/*
 * Shows a help contact screen whose content follows the view model's uiState: a tappable list of
 * help question items in most states, and a centered spinner while loading. Tapping a row passes
 * its item type to model.onListItemClick. A later Success state may carry a URL, which is opened
 * in a browser with an ACTION_VIEW intent. Failure and offline states keep the list on screen and
 * show a short toast once for each state value.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionItemType
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel.UiState
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

@Composable
fun HelpQuestionMainView(
    activity: Activity?,
    model: HelpQuestionContactViewModel
) {
    // Reading through the delegate subscribes this composable to the state, so it recomposes each
    // time the view model sets a new uiState.
    val uiState by model.uiState
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Only Loading removes the list. Every other branch redraws it so the user can tap another
        // item after a result or an error.
        when (uiState) {
            is UiState.Initial -> {
                HelpQuestionContactItems(model = model)
            }
            is UiState.Loading -> {
                LoadingView()
            }
            is UiState.Success -> {
                HelpQuestionContactItems(model = model)
                // The safe cast re-reads the delegated value, because smart casting does not apply
                // to a delegated property.
                val uiStateSuccess = uiState as? UiState.Success
                val browserUrl = uiStateSuccess?.browserUrl
                // Keyed on the Success value, the effect runs when that value first appears or is
                // replaced, not on every recomposition. Each distinct Success therefore opens the
                // browser once, and nothing is launched when browserUrl or its url is null or
                // activity is null.
                LaunchedEffect(uiStateSuccess) {
                    browserUrl?.url?.let {
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                }
            }
            is UiState.HttpFailure, UiState.ContentsFailure -> {
                // Keying on uiState shows the connection-error toast once per failure value.
                // Recomposition with the same value does not repeat it.
                LaunchedEffect(uiState) {
                    showErrorToast(activity)
                }
                HelpQuestionContactItems(model = model)
            }
            is UiState.RunningOffline -> {
                HelpQuestionContactItems(model = model)
                // The offline toast follows the same once-per-state-value rule as the failure
                // branch.
                LaunchedEffect(uiState) {
                    TruckToast.show(
                        activity,
                        R.string.offline_connection_error_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
            }
        }
    }
}

@Composable
private fun HelpQuestionContactItems(model: HelpQuestionContactViewModel) {
    // The row list is built from the item type enum alone. The view model only receives clicks and
    // supplies no list data.
    LazyColumn {
        // Each enum constant becomes one row, in declaration order, and every row is followed by a
        // divider, including the last.
        items(HelpQuestionItemType.values()) { type ->
            HelpQuestionContactItem(
                model = model,
                type = type
            )
            Divider(
                color = colorResource(id = R.color.gray_divider_light),
            )
        }
        // The trailing gap is banner height plus half the nut size plus the large space, since
        // division binds tighter than addition. For example, with 50dp, 20dp and 16dp the gap is
        // 50 + 10 + 16 = 76dp, so the last row can scroll clear of whatever overlaps the bottom of
        // the list.
        item {
            // リスト末尾の余白
            val verticalSpace = dimensionResource(id = R.dimen.design_banner_height) + dimensionResource(
                id = R.dimen.design_nut_size
            ) / 2 + dimensionResource(
                id = R.dimen.design_space_large
            )
            Spacer(modifier = Modifier.height(verticalSpace))
        }
    }
}

@Composable
private fun HelpQuestionContactItem(
    model: HelpQuestionContactViewModel,
    type: HelpQuestionItemType
) {
    // The whole row is the tap target. selected is fixed at true, so the row carries no selection
    // state and only forwards the click with its own type.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(id = R.color.gray_item_background))
            .selectable(
                selected = true,
                onClick = {
                    model.onListItemClick(type)
                },
            ),
    ) {
        // タイトルテキスト
        Text(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.design_space_large),
                    top = dimensionResource(id = R.dimen.design_space_small),
                    end = dimensionResource(id = R.dimen.design_space_medium),
                    bottom = dimensionResource(id = R.dimen.design_space_small)
                )
                .fillMaxSize()
                .wrapContentWidth(Alignment.Start)
                .wrapContentHeight(Alignment.CenterVertically),
            text = stringResource(id = type.titleResId),
            fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_medium).toSp() },
            color = colorResource(id = R.color.primary_text_light),
        )

        // リスト項目テキスト
        Text(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.design_space_large),
                    end = dimensionResource(id = R.dimen.design_space_medium),
                    bottom = dimensionResource(id = R.dimen.design_space_small)
                )
                .fillMaxSize()
                .wrapContentWidth(Alignment.Start)
                .wrapContentHeight(Alignment.CenterVertically),
            text = stringResource(id = type.descriptionResId),
            fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_xxsmall).toSp() },
            color = colorResource(id = R.color.secondary_text_light),
        )
    }
}

@Composable
private fun LoadingView() {
    // The box fills the whole screen so the spinner sits in its center.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = colorResource(id = R.color.blue_system)
        )
    }
}

/**
 * The error toast is posted to the main looper, so it is shown on the main thread whatever thread
 * the caller is on.
 */
private fun showErrorToast(activity: Activity?) {
    Handler(Looper.getMainLooper()).post {
        // The null check happens inside the posted block. If activity is null, the post does
        // nothing.
        activity ?: return@post
        TruckToast.show(
            activity,
            activity.resources.getString(R.string.common_connection_error),
            TruckToast.Duration.LENGTH_SHORT
        )
    }
}
