/*
 * Draws one page of a live-camera spot picker in Compose: a square thumbnail slot, the spot's name
 * and location, and a select button whose place depends on screen orientation. The page reads its
 * state from the view model's pageUiStateList at the given position. The state's type, and whether
 * a thumbnail bitmap is present, choose between a spinner, the bitmap, an error image or nothing.
 * LiveCameraSelectButtonView is the icon-and-label row that goes beside the text in landscape or
 * at the bottom in portrait.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import android.content.res.Configuration

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.ILiveCameraSelectSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel

import com.sysazo.local.navitimetruck.R

@Composable
internal fun LiveCameraSelectSpotPageView(
    modifier: Modifier,
    viewModel: ILiveCameraSelectSpotViewModel,
    position: Int,
    orientation: Int
) {
    // The list is indexed with position without a bounds check, so the view model must hold an
    // entry for every page index the caller passes.
    val uiState = viewModel.pageUiStateList[position].value
    // Every state except Initial carries the same pageData, so name and location text show while
    // the image is still loading or has failed.
    val pageData: LiveCameraSelectSpotViewModel.PageData = when (uiState) {
        // nothing is drawn until the page has data
        LiveCameraSelectSpotViewModel.PageUiState.Initial -> return
        is LiveCameraSelectSpotViewModel.PageUiState.CameraImageLoading -> {
            uiState.pageData
        }
        is LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess -> {
            uiState.pageData
        }
        is LiveCameraSelectSpotViewModel.PageUiState.CameraImageFailure -> {
            uiState.pageData
        }
        is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoLoading -> {
            uiState.pageData
        }
        is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoSuccess -> {
            uiState.pageData
        }
        is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoFailure -> {
            uiState.pageData
        }
    }
    // Loading also covers SpotInfoSuccess with no bitmap yet, for example spot info has arrived
    // but the camera image has not, so the spinner keeps showing.
    val isCameraImageLoading: Boolean = uiState is LiveCameraSelectSpotViewModel.PageUiState.CameraImageLoading
                || uiState is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoLoading
                || (uiState is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoSuccess && pageData.thumbnailImage == null)
    // Only the two success states with a non-null bitmap show the picture.
    val isCameraImageVisible: Boolean =
        (uiState is LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess
                || uiState is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoSuccess) && pageData.thumbnailImage != null
    // CameraImageSuccess with a null bitmap counts as an error, not as loading. Checked case by
    // case, each non-Initial state sets exactly one of these three flags.
    val isCameraImageError: Boolean = uiState is LiveCameraSelectSpotViewModel.PageUiState.CameraImageFailure
            || uiState is LiveCameraSelectSpotViewModel.PageUiState.SpotInfoFailure
            || (uiState is LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess && pageData.thumbnailImage == null)

    // One size is shared by the spinner box, both images and the text column height, so the row
    // keeps the same height whatever the image state.
    val imageSizeDp: Dp = dimensionResource(id = R.dimen.livecamera_select_spot_thumneil_size)

    Box(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .wrapContentSize()
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .padding(end = dimensionResource(id = R.dimen.design_space_xsmall))
            ) {
                // Branches are tried in order and the first true flag wins. Because the flags
                // exclude each other, reordering them changes nothing for the shown states.
                when (true) {
                    isCameraImageLoading -> {
                        // ローディング状態
                        Box(
                            modifier = Modifier
                                .height(imageSizeDp)
                                .width(imageSizeDp)
                                .align(Alignment.Center)
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .align(Alignment.Center),
                                color = colorResource(id = R.color.blue_system)
                            )
                        }
                    }
                    isCameraImageVisible -> {
                        // The flag already rules out null. The let supplies a non-null local for
                        // asImageBitmap.
                        pageData.thumbnailImage?.let {
                            // The semantics description carries the page index, for example
                            // "CameraImage3" for position 3. The error image uses the same value,
                            // so both states share one node label.
                            Image(
                                modifier = Modifier
                                    .semantics { contentDescription = "CameraImage${position}" }
                                    .height(imageSizeDp)
                                    .width(imageSizeDp)
                                    .align(Alignment.Center),
                                bitmap = it.asImageBitmap(),
                                contentDescription = null,
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    isCameraImageError -> {
                        // The error drawable uses the same square size as the bitmap, so switching
                        // from loading to failure does not shift the text column.
                        Image(
                            modifier = Modifier
                                .semantics { contentDescription = "CameraImage${position}" }
                                .height(imageSizeDp)
                                .width(imageSizeDp)
                                .align(Alignment.Center),
                            painter = painterResource(id = R.drawable.livecamera_loading_error_image),
                            contentDescription = null
                        )
                    }
                    else -> {}
                }
            }
            // A weight with fill set to false lets the column take up to the width left after the
            // image and the landscape button, without stretching past its content.
            Column(
                modifier = Modifier
                    .height(imageSizeDp)
                    .weight(1f, false)
            ) {
                // This spacer and the one below share the leftover height equally, so the name
                // sits between two equal gaps and the address sits above the fixed bottom margin.
                Spacer(modifier = Modifier.weight(1f, true))
                // A null spot name is shown as an empty line rather than removing the Text.
                val text = pageData.spotInfo.spotName ?: ""
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = text,
                    color = colorResource(id = R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) {
                        // Dp.toSp divides by the font scale, so the text's pixel size follows the
                        // dimension resource and ignores the user's font-size setting.
                        dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium_regular)
                            .toSp()
                    },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.weight(1f, true))
                val address = pageData.spotInfo.location ?: ""
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = address,
                    color = colorResource(id = R.color.secondary_text_light),
                    fontSize = with(LocalDensity.current) {
                        // The address size is converted the same way, so it also ignores the font
                        // scale.
                        dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall)
                            .toSp()
                    },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.livecamera_select_spot_address_marginBottom))
                )
            }
            // The button is placed inside the row only in landscape. Any orientation that is
            // neither landscape nor portrait shows no button at all.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横向き
                LiveCameraSelectButtonView(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .wrapContentSize()
                )
            }
        }
        // In portrait the button is drawn in the outer Box, pinned to the bottom centre at the
        // footer height, rather than in the row.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向き
            LiveCameraSelectButtonView(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .wrapContentWidth()
                    .height(
                        dimensionResource(id = R.dimen.footer_bg_height)
                    )
            )
        }
    }
}

/**
 * Draws an icon, a small gap and a label. It has no click handling, so any tap behaviour or size
 * must come from the modifier the caller passes.
 */
@Composable
fun LiveCameraSelectButtonView(
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // fillMaxHeight sizes the icon to the row's height, so in portrait it scales to the footer
        // height, and in landscape to the height the label gives the row.
        Image(
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentWidth(),
            painter = painterResource(id = R.drawable.drawer_ic_livecamera),
            contentDescription = null
        )

        Spacer(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.design_space_xsmall))
        )

        Text(
            modifier = Modifier
                .wrapContentSize(),
            text = stringResource(id = R.string.livecamera_spot_select_image_button),
            color = colorResource(id = R.color.primary_text_light),
            fontSize = with(LocalDensity.current) {
                // The button's text size is converted the same way as the page text, so it too
                // ignores the user's font scale.
                dimensionResource(id = R.dimen.design_text_size_medium).toSp()
            },
            textAlign = TextAlign.Start
        )
    }
}
