/*
 * Draws the live camera spot selection screen from a view model: a top bar with the road name, a
 * back action and a favourite toggle, and, when there are pages, a horizontal pager of spots with
 * an acquisition-time strip under it. Data flows one way, from the view model's observable states
 * into the layout. User and layout events flow back as calls such as onPageSelect, onSpotSelect,
 * onPagerSizeChanged and onInitPage. A jump to a page is read from pageScrollUiState right after
 * onPagerSizeChanged returns, so only a Scroll state set by then is applied. A preview builds a
 * filled view model with three sample spots.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.gson.Gson
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.ILiveCameraSelectSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.MapTopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LiveCameraSelectSpotMainView(
    modifier: Modifier,
    viewModel: ILiveCameraSelectSpotViewModel
) {
    // A delegated read of a Compose state, so any change of mainUiState recomposes this layout and
    // re-derives the title, pages and start page below.
    val mainUiState by viewModel.mainUiState

    ConstraintLayout(
        modifier = modifier
    ) {
        // acquisitionTime is placed by reference under pager, so both are constrained in the same
        // composition; neither is used when pages is empty.
        val (acquisitionTime, pager) = createRefs()

        val roadName: String
        val pages: ArrayList<LiveCameraSelectSpotViewModel.PageData>
        val showPageNumber: Int

        // Ready and Loading both title the bar with the spot at position, so position must be a
        // valid index into pages or this throws. Initial and any other state fall back to an empty
        // title and no pages. Example: Ready(position = 1) with three pages shows the second
        // spot's road name, or an empty string if it has none.
        when (val state = mainUiState) {
            LiveCameraSelectSpotViewModel.MainUiState.Initial -> {
                roadName = ""
                pages = arrayListOf()
                showPageNumber = 0
            }
            is LiveCameraSelectSpotViewModel.MainUiState.Ready -> {
                roadName = state.pages[state.position].spotInfo.roadName ?: ""
                pages = state.pages
                showPageNumber = state.position
            }
            is LiveCameraSelectSpotViewModel.MainUiState.Loading -> {
                roadName = state.pages[state.position].spotInfo.roadName ?: ""
                pages = state.pages
                showPageNumber = state.position
            }
            else -> {
                roadName = ""
                pages = arrayListOf()
                showPageNumber = 0
            }
        }

        MapTopAppBar(
            roadName,
            { viewModel.onArrowBackTapped() }
        ) {
            // The button stays tappable even while its icon is hidden in the Init state.
            IconButton(onClick = { viewModel.onMenuFavoriteTapped() }) {
                // Init shows no icon; On shows the filled drawable and any other state the off
                // drawable.
                if (viewModel.favoriteIconUiState.value != LiveCameraSelectSpotViewModel.FavoriteIconUiState.Init) {
                    Image(
                        painter = painterResource(
                            if (viewModel.favoriteIconUiState.value == LiveCameraSelectSpotViewModel.FavoriteIconUiState.On) {
                                R.drawable.toolbar_ic_favorite_on
                            } else {
                                R.drawable.toolbar_ic_favorite_off
                            }
                        ),
                        contentDescription = stringResource(id = R.string.livecamera_favorite_menu_title)
                    )
                }
            }
        }

        // With no pages nothing is drawn below the top bar, which covers Initial and the fallback
        // state.
        if (pages.size > 0) {
            Box(
                Modifier
                    .height(dimensionResource(id = R.dimen.livecamera_acquisition_time_height))
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.livecamera_acquisition_time_bg))
                    .constrainAs(acquisitionTime) {
                        // Sits 1dp under the pager, so the strip always follows the pager's
                        // height.
                        top.linkTo(pager.bottom, margin = 1.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            ) {
                // None maps to a null calendar, which formatAcquisitionTime turns into the no-data
                // text.
                val acquisitionTimeUiState by viewModel.acquisitionTimeUiState
                Text(
                    text = formatAcquisitionTime(
                        calendar = when (val state = acquisitionTimeUiState) {
                            LiveCameraSelectSpotViewModel.AcquisitionTimeUiState.None -> null
                            is LiveCameraSelectSpotViewModel.AcquisitionTimeUiState.Acquired -> state.cal
                        }
                    ),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center),
                    fontSize = LocalDensity.current.run { 14.sp },
                    textAlign = TextAlign.Center,
                    color = colorResource(id = R.color.primary_text_light)
                )
            }

            // Each listed rotate state renders the same pager, so this when only decides whether
            // the pager is composed at all.
            when (viewModel.rotateUiState.value) {
                LiveCameraSelectSpotViewModel.RotateUiState.Init,
                LiveCameraSelectSpotViewModel.RotateUiState.Landscape,
                LiveCameraSelectSpotViewModel.RotateUiState.Portrait -> {

                    // initialPage is used only when the state is first remembered, so a later
                    // change of position reaches the pager through scrollToPage, not through this
                    // argument. The page-count lambda is read live and follows pages.size.
                    val pagerState = rememberPagerState(initialPage = showPageNumber) { pages.size }
                    val pagerScope = rememberCoroutineScope()
                    // ページ変更時の処理
                    LaunchedEffect(pagerState) {
                        // snapshotFlow emits the current page once when collection starts and
                        // again on each distinct change, so the view model hears the starting page
                        // as well as every swipe.
                        snapshotFlow { pagerState.currentPage }.collect {
                            viewModel.onPageSelect(it)
                        }
                    }

                    // Each page reports its own index to onSpotSelect on tap. selected is
                    // constant, so selectable here only supplies click handling and semantics.
                    HorizontalPager(
                        modifier = Modifier
                            .testTag("SpotPager")
                            .constrainAs(pager) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                            .background(colorResource(id = R.color.app_contents_bg_transparent))
                            .fillMaxWidth()
                            .height(dimensionResource(id = R.dimen.livecamara_select_spot_item_height))
                            .onSizeChanged {
                                // Every size change, including the first layout, reports to the
                                // view model and then applies any pending jump. The launch is
                                // needed because scrollToPage suspends.
                                pagerScope.launch {
                                    viewModel.onPagerSizeChanged()
                                    val pageScrollUiState by viewModel.pageScrollUiState
                                    // Checked after onPagerSizeChanged returns, so a Scroll
                                    // position set by that call is applied. Example:
                                    // Scroll(position = 2) moves the pager to the third spot,
                                    // which then fires onPageSelect(2) through the flow above.
                                    if (pageScrollUiState is LiveCameraSelectSpotViewModel.PageScrollUiState.Scroll) {
                                        pagerState.scrollToPage(
                                            (pageScrollUiState as LiveCameraSelectSpotViewModel.PageScrollUiState.Scroll).position
                                        )
                                    }
                                }
                            },
                        state = pagerState,
                    ) { index ->

                        LiveCameraSelectSpotPageView(
                            Modifier
                                .fillMaxSize()
                                .selectable(
                                    selected = true,
                                    onClick = { viewModel.onSpotSelect(index) }
                                )
                                .padding(
                                    start = dimensionResource(id = R.dimen.livecamara_select_spot_item_side_padding),
                                    top = dimensionResource(id = R.dimen.livecamara_select_spot_item_top_padding),
                                    end = dimensionResource(id = R.dimen.livecamara_select_spot_item_side_padding)
                                ),
                            viewModel,
                            index,
                            LocalConfiguration.current.orientation
                        )

                        // Runs on every composition of a page, not just the first. onInitPage is
                        // called again whenever a page recomposes or comes back into view after
                        // being disposed.
                        viewModel.onInitPage(index)
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun LiveCameraSelectSpotMainViewPreview() {
    // Ready at position 0 with three pages, three successful page states, the favourite shown as
    // On, the current time as acquisition time, and Init for both rotation and scrolling.
    val viewModel = LiveCameraSelectSpotViewModelForPreview(
        LiveCameraSelectSpotViewModel.MainUiState.Ready(
            position = 0,
            pages = createPages()
        ),
        arrayListOf<MutableState<LiveCameraSelectSpotViewModel.PageUiState>>().apply {
            // Each createPages call builds new lists, so these page states hold PageData objects
            // separate from the Ready pages but with the same sample data.
            add(
                mutableStateOf(
                    LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess(
                        createPages()[0]
                    )
                )
            )
            add(
                mutableStateOf(
                    LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess(
                        createPages()[1]
                    )
                )
            )
            add(
                mutableStateOf(
                    LiveCameraSelectSpotViewModel.PageUiState.CameraImageSuccess(
                        createPages()[2]
                    )
                )
            )
        },
        LiveCameraSelectSpotViewModel.FavoriteIconUiState.On,
        LiveCameraSelectSpotViewModel.AcquisitionTimeUiState.Acquired(
            Calendar.getInstance()
        ),
        LiveCameraSelectSpotViewModel.RotateUiState.Init,
        LiveCameraSelectSpotViewModel.PageScrollUiState.Init
    )

    LiveCameraSelectSpotMainView(
        modifier = Modifier.fillMaxSize(),
        viewModel = viewModel
    )
}

@Composable
private fun createPages(): ArrayList<LiveCameraSelectSpotViewModel.PageData> {
    // One decoded image backs all three sample pages.
    val image = ImageBitmap.imageResource(id = R.drawable.map_dialog_mode_satellite)
    return arrayListOf<LiveCameraSelectSpotViewModel.PageData>().apply {
        add(
            LiveCameraSelectSpotViewModel.PageData(
                spotInfo = createSpotInfoForPreview(1),
                image.asAndroidBitmap(),
                LiveCameraSelectSpotViewModel.PageDataState.IMAGE_COMPLETE
            )
        )
        add(
            LiveCameraSelectSpotViewModel.PageData(
                spotInfo = createSpotInfoForPreview(2),
                image.asAndroidBitmap(),
                LiveCameraSelectSpotViewModel.PageDataState.IMAGE_COMPLETE
            )
        )
        add(
            LiveCameraSelectSpotViewModel.PageData(
                spotInfo = createSpotInfoForPreview(3),
                image.asAndroidBitmap(),
                LiveCameraSelectSpotViewModel.PageDataState.IMAGE_COMPLETE
            )
        )
    }
}

/*
* プレビュー用にLiveCameraSpotInfoを作成する
*/
private fun createSpotInfoForPreview(index: Int): LiveCameraSpotInfo {
    // The index is inserted into the name and location values so the three sample pages can be
    // told apart.
    return Gson().fromJson(
        """{"road":テスト自動車道,"name":サンプル${index}SA,"location":住所${index}}""",
        LiveCameraSpotInfo::class.java
    ) as LiveCameraSpotInfo
}

/**
 * 撮影時刻表示用の文字列を生成する
 *
 * @param calendar 撮影時刻
 */
@Composable
private fun formatAcquisitionTime(calendar: Calendar?): String {
    // Starts from the no-data text and replaces it only when a time is known.
    var time = stringResource(id = R.string.livecamera_acquisition_time_for_no_data)
    if (calendar != null) {
        // The Calendar is the only format argument, so the format resource must use date/time
        // conversions. The suffix text is appended after the formatted time.
        time = String.format(stringResource(id = R.string.livecamera_acquisition_time_format), calendar) +
                stringResource(id = R.string.livecamera_acquisition_time_text)
    }
    return time
}
