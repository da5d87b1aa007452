/*
 * Renders a camera spot dialog in Compose from a single view model state. It shows the spot's name
 * and address, an image area holding a spinner, a no-image placeholder or the camera bitmap, a
 * slider under the image, and a close button. The composable reads uiState, maps each state to six
 * display values in one when, and then lays everything out from those values alone. User actions
 * flow back only through onDismiss and onProgressImageChanged. The dialog leaves the screen only
 * when the view model moves uiState to Dismiss, and preview functions feed fixed states through a
 * preview view model.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.google.gson.Gson
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.ILiveCameraSelectSpotDialogViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.TruckSliderColors

/**
 * Takes the view model interface, so previews can pass a substitute. All layout decisions come
 * from uiState; the only local state is the address text size and the slider position.
 */
@Composable
fun LiveCameraSelectSpotDialog(
    viewModel: ILiveCameraSelectSpotDialogViewModel,
) {
    // Reading uiState through the delegate subscribes this composable, so every state change from
    // the view model recomposes the whole dialog.
    val uiState by viewModel.uiState

    // These six values are declared without initializers, so each branch of the when below must
    // assign all of them, and a new state needs a branch that does so. Result per state: a spinner
    // in SpotLoading, SpotSuccess and ImageLoading; the placeholder in SpotFailure and
    // ImageFailure; the bitmap and slider only in ImageSuccess.
    val spotInfo: LiveCameraSpotInfo?
    val cameraImage: Bitmap?
    val isVisibilitySlider: Boolean
    val isVisibilityNoImage: Boolean
    val isVisibilityProgressIndicator: Boolean
    val isVisibilityCameraImage: Boolean

    when (val state = uiState) {
        // Returning before Dialog removes the dialog from composition, which is how it closes;
        // calling onDismiss alone does not hide it.
        LiveCameraSelectSpotDialogViewModel.UiState.Dismiss -> return

        LiveCameraSelectSpotDialogViewModel.UiState.SpotLoading -> {
            spotInfo = null
            cameraImage = null
            isVisibilitySlider = false
            isVisibilityNoImage = false
            isVisibilityProgressIndicator = true
            isVisibilityCameraImage = false
        }

        is LiveCameraSelectSpotDialogViewModel.UiState.SpotSuccess -> {
            // The spot is known but no image has arrived yet, so the name and address appear while
            // the spinner stays up.
            spotInfo = state.spotInfo
            cameraImage = null
            isVisibilitySlider = false
            isVisibilityNoImage = false
            isVisibilityProgressIndicator = true
            isVisibilityCameraImage = false
        }

        // No spotInfo exists in this state, so the name and address render as empty strings above
        // the placeholder.
        LiveCameraSelectSpotDialogViewModel.UiState.SpotFailure -> {
            spotInfo = null
            cameraImage = null
            isVisibilitySlider = false
            isVisibilityNoImage = true
            isVisibilityProgressIndicator = false
            isVisibilityCameraImage = false
        }

        is LiveCameraSelectSpotDialogViewModel.UiState.ImageLoading -> {
            spotInfo = state.spotInfo
            cameraImage = null
            isVisibilitySlider = false
            isVisibilityNoImage = false
            isVisibilityProgressIndicator = true
            isVisibilityCameraImage = false
        }

        is LiveCameraSelectSpotDialogViewModel.UiState.ImageSuccess -> {
            // This is the only state that carries a bitmap, and it also turns on the slider, so
            // the slider appears and disappears together with the image.
            spotInfo = state.spotInfo
            cameraImage = state.image
            isVisibilitySlider = true
            isVisibilityNoImage = false
            isVisibilityProgressIndicator = false
            isVisibilityCameraImage = true
        }

        is LiveCameraSelectSpotDialogViewModel.UiState.ImageFailure -> {
            spotInfo = state.spotInfo
            cameraImage = null
            isVisibilitySlider = false
            isVisibilityNoImage = true
            isVisibilityProgressIndicator = false
            isVisibilityCameraImage = false
        }
    }

    // Back press, an outside tap and the close button all route to viewModel.onDismiss, and the
    // view model decides when to switch to Dismiss.
    Dialog(
        // NOTE: プラットフォーム既定のダイアログ幅を使わない
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
        onDismissRequest = {
            viewModel.onDismiss()
        },
    ) {
        // With the platform width turned off, this width resource sets the dialog width. Vertical
        // scroll keeps the close button reachable when the content is taller than the window.
        Column(
            modifier = Modifier
                .background(color = colorResource(id = R.color.gray_item_background))
                .wrapContentHeight()
                .width(dimensionResource(id = R.dimen.compose_dialog_width))
                .verticalScroll(rememberScrollState())
                .padding(dimensionResource(id = R.dimen.design_space_medium)),
        ) {
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        bottom = dimensionResource(id = R.dimen.design_space_xxsmall),
                    ),
                text = spotInfo?.spotName ?: "",
                fontSize = with(LocalDensity.current) {
                    // Dp.toSp divides by both density and font scale, so the text takes the
                    // dimension's pixel size and does not grow with the system font setting. The
                    // address and the button label use the same conversion.
                    dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium_regular).toSp()
                },
                color = colorResource(id = R.color.secondary_text_light),
                textAlign = TextAlign.Center,
            )

            // 住所
            val defaultAddressTextSize =
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall)
            // Lower bound for the shrink loop below; once the size reaches it, the address keeps
            // its size and is cut with an ellipsis.
            val minAddressTextSize = dimensionResource(id = R.dimen.considered_tablet_design_text_size_xxsmall)
            // Keyed on the address, the size resets to the default whenever a different address
            // arrives, so shrinking for a long address does not carry over to a short one. Say the
            // default were 14dp and the minimum 10dp: at most four 1dp steps run, then the
            // ellipsis takes over.
            val addressTextSize = remember(spotInfo?.location) {
                mutableStateOf(defaultAddressTextSize)
            }
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        bottom = dimensionResource(id = R.dimen.design_space_xxsmall),
                    ),
                text = spotInfo?.location ?: "",
                fontSize = with(LocalDensity.current) { addressTextSize.value.toSp() },
                color = colorResource(id = R.color.primary_text_light),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                onTextLayout = { textLayoutResult ->
                    // 1行に収まらない間は文字サイズを 1dp ずつ小さくする
                    val isTextOverflow = textLayoutResult.hasVisualOverflow
                    if (isTextOverflow && addressTextSize.value > minAddressTextSize) {
                        // Each layout that still overflows shrinks the size by 1dp. That state
                        // change lays the text out again, so the loop repeats until the address
                        // fits on one line. The size stops at the smallest text size; past that
                        // the ellipsis applies.
                        addressTextSize.value -= 1.dp
                    }
                },
            )

            // 画像関連エリア
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.livecamera_select_spot_dialog_image_height)),
            ) {
                // The weight fills whatever height the fixed-height column leaves after the 10dp
                // spacer and, when shown, the slider, so the image area is taller when the slider
                // is hidden.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, true),
                ) {
                    // The three overlays share this Box, and the when above turns on exactly one
                    // of them in every state, so they never stack.
                    if (isVisibilityNoImage) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(id = R.color.livecamera_no_image_bg)),
                        ) {
                            Image(
                                modifier = Modifier
                                    .size(dimensionResource(id = R.dimen.livecamera_select_spot_dialog_no_image_size))
                                    .align(Alignment.Center),
                                painter = painterResource(id = R.drawable.livecamera_ic_no_image),
                                contentDescription = null,
                            )
                        }
                    }

                    if (isVisibilityProgressIndicator) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = colorResource(id = R.color.blue_system),
                        )
                    }

                    // The null check also smart-casts cameraImage for asImageBitmap; ImageSuccess
                    // sets both the flag and the bitmap.
                    if (isVisibilityCameraImage && cameraImage != null) {
                        // Fit scales the bitmap into the box while keeping its aspect ratio, so
                        // bands of background may show on two sides.
                        Image(
                            modifier = Modifier
                                .testTag("CameraImage")
                                .fillMaxSize(),
                            bitmap = cameraImage.asImageBitmap(),
                            contentScale = ContentScale.Fit,
                            contentDescription = null,
                        )
                    }
                }

                // The gap stays even when the slider is hidden, so the image box gives up 10dp in
                // every state.
                Spacer(modifier = Modifier.width(0.dp).height(10.dp))

                // スライダー (範囲 0〜120, 初期値 120)
                if (isVisibilitySlider) {
                    // The remembered position lives inside the if, so it is dropped when the
                    // slider leaves composition and starts again at 120 the next time an image
                    // succeeds. This 120, the maxProgress argument and the end of the value range
                    // must stay equal.
                    val sliderPosition = remember { mutableStateOf(120f) }
                    // Each drag step reports the raw value together with the maximum. For example,
                    // dragging to the midpoint sends progress 60f with maxProgress 120f, and
                    // dragging fully left sends 0f.
                    Slider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        value = sliderPosition.value,
                        onValueChange = {
                            sliderPosition.value = it
                            viewModel.onProgressImageChanged(
                                progress = it,
                                maxProgress = 120f,
                            )
                        },
                        valueRange = 0f..120f,
                        colors = TruckSliderColors(),
                    )
                }
            }

            // ボタン
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.component_dialog_button_height))
                    .background(color = colorResource(id = android.R.color.transparent))
                    .selectable(
                        selected = true,
                        onClick = {
                            viewModel.onDismiss()
                        },
                    ),
            ) {
                // The label sits on a transparent, full-width selectable box. Because selected is
                // fixed at true, the box serves only as the click target that calls onDismiss.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = R.string.common_text_close),
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(id = R.dimen.component_dialog_button_text_size).toSp()
                    },
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.primary_text_light),
                )
            }
        }
    }
}

/**
 * Each preview renders at 330 by 600 dp and wraps one fixed UiState in the preview view model.
 */
@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
private fun LiveCameraSelectSpotDialogSpotLoadingPreview() {
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.SpotLoading,
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
private fun LiveCameraSelectSpotDialogSpotSuccessPreview() {
    // The spot is parsed but no image is given, so this preview shows the name and address over
    // the spinner.
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.SpotSuccess(
            spotInfo = createSpotInfoForPreview(),
        ),
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
private fun LiveCameraSelectSpotDialogSpotFailurePreview() {
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.SpotFailure,
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
private fun LiveCameraSelectSpotDialogImageLoadingPreview() {
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.ImageLoading(
            spotInfo = createSpotInfoForPreview(),
        ),
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
fun LiveCameraSelectSpotDialogImageSuccessPreview() {
    // Loads a drawable as the camera bitmap, so the success layout, including the slider, can be
    // seen without a network image.
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.ImageSuccess(
            spotInfo = createSpotInfoForPreview(),
            image = ImageBitmap.imageResource(id = R.drawable.drawer_vehicle_image_free).asAndroidBitmap(),
        ),
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
fun LiveCameraSelectSpotDialogTooLongTextPreview() {
    // Pairs an over-long name and address with a success image. The address shrink loop then runs
    // toward the minimum size, and the name, which has no line limit, wraps.
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.ImageSuccess(
            spotInfo = createTextTooLongSpotInfoForPreview(),
            image = ImageBitmap.imageResource(id = R.drawable.drawer_vehicle_image_free).asAndroidBitmap(),
        ),
    )
    LiveCameraSelectSpotDialog(model)
}

@Preview(showBackground = true, widthDp = 330, heightDp = 600)
@Composable
private fun LiveCameraSelectSpotDialogDismissPreview() {
    // Renders nothing, because the composable returns before Dialog in this state.
    val model = LiveCameraSelectSpotDialogViewModelForPreview(
        initialState = LiveCameraSelectSpotDialogViewModel.UiState.Dismiss,
    )
    LiveCameraSelectSpotDialog(model)
}

/**
 * ダイアログに表示するスポット情報のテストデータ.
 */
private fun createSpotInfoForPreview(): LiveCameraSpotInfo {
    // Creates a fresh Gson on each call to parse the inline JSON into the spot model used by the
    // SpotSuccess, ImageLoading and ImageSuccess previews.
    val gson = Gson()
    return gson.fromJson(
        "{\"name\":ミドリヤマSA,\"location\":住所だよ}",
        LiveCameraSpotInfo::class.java,
    )
}

/**
 * Uses the same parsing as the short version, with a name and address long enough to overflow one
 * line in the 330dp preview.
 */
private fun createTextTooLongSpotInfoForPreview(): LiveCameraSpotInfo {
    val gson = Gson()
    return gson.fromJson(
        "{\"name\":ミドリヤマミドリヤマミドリヤマミドリヤマミドリヤマミドリヤマ," +
                "\"location\":住所１２３４５６７８９０１２３４５６７８９０１２３４５６７}",
        LiveCameraSpotInfo::class.java,
    )
}
