/*
 * Renders the body of the break-spot bottom sheet and switches between a loading or error view and
 * the spot details based on the view model's current UI state. BreakSpotBottomSheetBodyMain maps
 * that state to a ComponentLoadingLayoutState. On DetailReady it hands the detail info and spot to
 * ShowBody, which stacks address and phone, coupon banners, facility icons and the newest review.
 * Coupon page views are logged whenever bottomSheetState takes a new value while isPageView is
 * true. Coupon and review taps send route-result or map analytics depending on isRouteResult.
 * Reviews with an empty comment and no car info are dropped from both the review list and the
 * review shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotCarInfo
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotCoupon
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailInfo
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.convertCarTypeTag
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.convertTimeStringFormat
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.getFacilityList
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.isTieUpCampaignPeriod
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayoutState
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.StringUtils
import elretra.TextSizeUtils
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The current UI state is read once per composition and decides the whole branch. A null model
 * makes the state null, which falls to the else branch as UNKNOWN and reaches ShowLoadingView.
 * That view then returns without drawing, so a null model renders nothing at all.
 */
@Composable
fun BreakSpotBottomSheetBodyMain(
    model: BreakSpotViewModel?,
    info: BreakSpotInfo,
    onClickImage: (String) -> Unit,
    onClickReview: (List<BreakSpotReview>) -> Unit,
    isRouteResult: Boolean,
    bottomSheetState: MutableState<Int>,
    isPageView: MutableState<Boolean>,
) {
    // This is remembered so ComponentLoadingLayout always gets the same MutableState instance. Its
    // value is overwritten with the freshly derived state on every composition, so the view
    // model's state always wins over anything the layout might have set.
    val loadingState0 = remember { mutableStateOf(ComponentLoadingLayoutState.LOADING) }
    // Starts as true and is changed only when a DetailError arrives. After that it keeps the last
    // error's flag until this composable leaves the composition.
    val showRetry = remember { mutableStateOf(true) }
    // These are plain locals, not remembered state. They are filled only in the DetailReady branch
    // and stay null in every other branch. Because they are rebuilt on each composition, they
    // always match the state just read.
    var spot: Spot? = null
    var detailInfo: BreakSpotDetailInfo? = null
    val state = model?.uiState?.value
    // MapError is grouped with the loading states, so a map failure shows the loading layout
    // rather than the error one. Only DetailError produces ERROR. Null, meaning there is no model,
    // and any state not listed here fall through to UNKNOWN.
    val loadingState = when (state) {
        is BreakSpotViewModel.UiState.Initial,
        is BreakSpotViewModel.UiState.MapLoading,
        is BreakSpotViewModel.UiState.MapReady,
        is BreakSpotViewModel.UiState.MapError,
        is BreakSpotViewModel.UiState.DetailLoading -> {
            ComponentLoadingLayoutState.LOADING
        }
        is BreakSpotViewModel.UiState.DetailReady -> {
            detailInfo = state.detailInfo
            spot = state.spot
            ComponentLoadingLayoutState.SUCCESS
        }
        is BreakSpotViewModel.UiState.DetailError -> {
            // This write to remembered state happens during composition. It is what lets the error
            // view hide or show its retry control for this particular error.
            showRetry.value = state.showRetry
            ComponentLoadingLayoutState.ERROR
        }
        else -> {
            ComponentLoadingLayoutState.UNKNOWN
        }
    }
    loadingState0.value = loadingState
    // UNKNOWN is routed to the same view as LOADING and ERROR. Only SUCCESS reaches ShowBody.
    when (loadingState0.value) {
        ComponentLoadingLayoutState.LOADING,
        ComponentLoadingLayoutState.ERROR,
        ComponentLoadingLayoutState.UNKNOWN -> {
            ShowLoadingView(
                model = model,
                info = info,
                state = loadingState0,
                showRetry = showRetry,
            )
        }
        ComponentLoadingLayoutState.SUCCESS -> {
            ShowBody(
                model = model,
                info = detailInfo,
                spot = spot,
                onClick = onClickImage,
                onClickReview = {
                    detailInfo?.reviewList?.filter {
                        // Keeps a review when it has a comment, a car info, or both. For example,
                        // a review with an empty comment but a non-null carInfo is kept. A review
                        // with an empty comment and a null carInfo is dropped. When detailInfo is
                        // null, the let is skipped and onClickReview is not called.
                        !(it.comment.isEmpty() && it.carInfo == null)
                    }?.let(onClickReview)
                },
                isRouteResult = isRouteResult,
                bottomSheetState = bottomSheetState,
                isPageView = isPageView,
            )
        }
        else -> {}
    }
}

/**
 * Draws nothing when there is no model, because the retry action needs model to request the detail
 * again.
 */
@Composable
private fun ShowLoadingView(
    model: BreakSpotViewModel?,
    info: BreakSpotInfo,
    state: MutableState<ComponentLoadingLayoutState>,
    showRetry: MutableState<Boolean>,
) {
    if (model == null) return
    ComponentLoadingLayout(
        Modifier
            .fillMaxSize()
            .background(ColorUtils.getGrayTransparent()),
        state,
        showRetry,
    ) {
        // The retry action asks the model for this spot's detail again. The resulting state change
        // is picked up the next time BreakSpotBottomSheetBodyMain composes.
        model.requestSpotDetail(info)
    }
}

/**
 * The sections are stacked in a fixed order: base info, banners, facilities, review. Each section
 * decides on its own whether to draw anything, so any section can collapse to nothing.
 */
@Composable
private fun ShowBody(
    model: BreakSpotViewModel?,
    info: BreakSpotDetailInfo?,
    spot: Spot?,
    onClick: (String) -> Unit,
    onClickReview: () -> Unit,
    isRouteResult: Boolean,
    bottomSheetState: MutableState<Int>,
    isPageView: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        // 地点情報
        BreakSpotBottomSheetBodyBaseInfo(spot)

        // バナー情報
        BreakSpotBottomSheetBodyBanner(
            info = info,
            onClickImage = onClick,
            isRouteResult = isRouteResult,
            bottomSheetState = bottomSheetState,
            isPageView = isPageView,
        )

        // 施設情報
        BreakSpotBottomSheetBodyFacility(spot)

        // クチコミ
        BreakSpotBottomSheetBodyComment(
            model = model,
            info = info,
            onClickReview = onClickReview,
            isRouteResult = isRouteResult
        )

    }
}

/**
 * A null spot, or an empty address or phone, shows StringUtils.unknownText in that row instead of
 * leaving it blank.
 */
@Composable
private fun BreakSpotBottomSheetBodyBaseInfo(spot: Spot?) {
    val address = spot?.addressName ?: ""
    val addressText = address.isEmpty().let {
        if (it) {
            StringUtils.unknownText
        } else {
            address
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorUtils.getGrayItemBackground())
            .padding(SpaceUtils.xsmall),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_place),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(R.dimen.design_icon_size_system))
            )
            Text(
                text = addressText,
                style = TextStyle(
                    color = ColorUtils.getPrimaryTextDark(),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
                ),
                modifier = Modifier.padding(start = SpaceUtils.xxsmall),
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(top = SpaceUtils.small)
        ) {
            val tel = spot?.phone ?: ""
            val telText = tel.isEmpty().let {
                if (it) {
                    StringUtils.unknownText
                } else {
                    tel
                }
            }
            Image(
                painter = painterResource(R.drawable.spot_detail_ic_point_tel),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(R.dimen.design_icon_size_system))
            )
            Text(
                text = telText,
                style = TextStyle(
                    color = ColorUtils.getPrimaryTextDark(),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
                ),
                modifier = Modifier.padding(start = SpaceUtils.xxsmall),
            )
        }
    }
}

/**
 * Returns without drawing in three cases: outside the tie-up campaign period, when info or its
 * coupon list is null, or when the list is empty. Those returns happen before any page-view effect
 * starts, so no coupon page view is logged in those cases.
 */
@Composable
private fun BreakSpotBottomSheetBodyBanner(
    info: BreakSpotDetailInfo?,
    onClickImage: (String) -> Unit,
    isRouteResult: Boolean,
    bottomSheetState: MutableState<Int>,
    isPageView: MutableState<Boolean>,
) {
    if (!isTieUpCampaignPeriod()) return
    val couponList = info?.couponList ?: return
    if (couponList.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = SpaceUtils.large),
        verticalArrangement = Arrangement.Top,
    ) {
        // The index i counts every coupon, including ones skipped below. The spacer checks
        // therefore use positions in the full list. For example, if coupon 0 is skipped, coupon 1
        // still gets the leading spacer from the i != 0 check.
        for ((i, coupon) in couponList.withIndex()) {

            // A coupon whose image URL is set but whose image is not loaded is not shown
            if (coupon.imageUrl.isNotEmpty() && coupon.image == null) continue

            // The effect is keyed on the MutableState object itself, not its value. It therefore
            // starts once per shown coupon and keeps collecting while that coupon stays composed.
            // snapshotFlow emits the current value first and then each change, and
            // distinctUntilChanged drops repeats. For example, sheet values 5, 3, 3, 5 log three
            // page views for each coupon.
            LaunchedEffect(bottomSheetState) {
                snapshotFlow {
                    bottomSheetState.value
                }.distinctUntilChanged().collect {
                    // isPageView is read only when the sheet value changes. Flipping isPageView on
                    // its own neither triggers nor repeats a log.
                    if (isPageView.value) {
                        if (isRouteResult) {
                            TruckAnalytics.RouteResultAnalytics.logCp2023CouponPv(
                                info.spotName,
                                coupon.providerKey,
                                coupon.type,
                            )
                        } else {
                            TruckAnalytics.BreakSpotMapAnalytics.sendCouponPv(
                                info.spotName,
                                coupon.providerKey,
                                coupon.type,
                            )
                        }
                    }
                }
            }
            // Adds a gap above every coupon except the one at list index 0.
            if (i != 0) Spacer(modifier = Modifier.height(SpaceUtils.xxsmall))
            if (coupon.prText.isNotEmpty()) {
                Text(
                    text = coupon.prText,
                    style = TextStyle(
                        color = ColorUtils.getPrimaryTextDark(),
                        fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                    ),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally),
                )
            }
            // The gap between the PR text and the image is added only when both are present, so a
            // coupon with just one of them gets no inner spacing.
            if (coupon.prText.isNotEmpty() && coupon.image != null) {
                Spacer(modifier = Modifier.height(SpaceUtils.xxsmall))
            }
            // When the bitmap is null, no image is drawn. Because of the skip check above, this
            // only happens for coupons whose imageUrl is empty.
            coupon.image?.let { image ->
                Image(
                    painter = BitmapPainter(image.asImageBitmap()),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .widthIn(max = 492.dp)
                        .fillMaxWidth()
                        .padding(horizontal = SpaceUtils.regular)
                        .clickable {
                            // The link opens before the analytics event is sent. Route results
                            // report this tap through logBreakSpotTapMarker, while the map
                            // reports it through sendCouponTap.
                            onClickImage(coupon.linkUrl)
                            if (isRouteResult) {
                                TruckAnalytics.RouteResultAnalytics.logBreakSpotTapMarker(
                                    info.spotName,
                                    coupon.providerKey,
                                    coupon.type
                                )
                            } else {
                                TruckAnalytics.BreakSpotMapAnalytics.sendCouponTap(
                                    info.spotName,
                                    coupon.providerKey,
                                    coupon.type
                                )
                            }
                        },
                    contentScale = ContentScale.Crop,
                )
            }
            // Adds a trailing gap after every coupon but the last. Combined with the leading gap
            // above, two shown neighbours end up with two xxsmall spacers between them.
            if (couponList.size > 1 && i < couponList.lastIndex) {
                Spacer(modifier = Modifier.height(SpaceUtils.xxsmall))
            }
        }
    }
}

/**
 * getFacilityList turns the spot into a list of drawable IDs. An empty list, which can include the
 * case of a null spot, hides the whole section including its title.
 */
@Composable
private fun BreakSpotBottomSheetBodyFacility(spot: Spot?) {
    val list = getFacilityList(
        LocalContext.current, spot
    )
    if (list.isEmpty()) return
    Column(
        modifier = Modifier
            .padding(top = SpaceUtils.large)
    ) {
        Text(
            text = stringResource(R.string.break_spot_map_facility),
            style = TextStyle(
                fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                color = ColorUtils.subText,
                fontWeight = FontWeight.Bold,
            ),
            modifier = Modifier.padding(
                start = SpaceUtils.regular,
                bottom = SpaceUtils.xlarge
            )
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(ColorUtils.getGrayItemBackground())
                .padding(SpaceUtils.regular)
        ) {
            for ((index, iconId) in list.withIndex()) {
                Image(
                    painter = painterResource(iconId),
                    contentDescription = "",
                    modifier = Modifier
                )
                // Places a gap between icons but not after the last one, so a single icon gets no
                // spacer.
                if (index != list.lastIndex) {
                    Spacer(modifier = Modifier.width(SpaceUtils.small))
                }
            }
        }
    }
}

/**
 * Draws only when the model is in DetailReady. Reviews come from uiState.detailInfo, while the
 * analytics names come from the info parameter. Inside ShowBody both come from the same state.
 */
@Composable
private fun BreakSpotBottomSheetBodyComment(
    model: BreakSpotViewModel?,
    info: BreakSpotDetailInfo?,
    onClickReview: () -> Unit,
    isRouteResult: Boolean,
) {
    val uiState = model?.uiState?.value
    if (uiState is BreakSpotViewModel.UiState.DetailReady) {
        val reviewList = uiState.detailInfo.reviewList
        val commentList = reviewList.filter {
            // Uses the same rule as the list passed to onClickReview. validReviewCount therefore
            // equals the size of the list the review screen would receive.
            !(it.comment.isEmpty() && it.carInfo == null)
        }
        val validReviewCount = commentList.size

        // Falls back to all reviews when none has a comment or car info
        val review = validReviewCount.let {
            // When no review passes the filter, the newest review is picked from the full list
            // instead. For example, with three reviews that all have empty comments and no car
            // info, the newest of the three is shown. In that case the link is hidden and the box
            // cannot be tapped.
            if (it == 0) reviewList else commentList
        }.maxByOrNull {
            // maxByOrNull returns null only when reviewList is empty, and then the whole review
            // section is omitted.
            it.registerTime
        } ?: return

        // A review without car info passes car type 0 to convertCarTypeTag.
        val carType = review.carInfo?.carType ?: 0
        val registerTime = review.registerTime
        val comment = review.comment
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = SpaceUtils.medium)
        ) {
            val (title, showList, reviewBox) = createRefs()
            // The barrier lies below whichever of the title and the link is lower. This lets the
            // review box clear both whatever their heights.
            val barrier = createBottomBarrier(title, showList)
            val smallSpace = SpaceUtils.small
            val regularSpace = SpaceUtils.regular
            // The "show list" link appears only when at least one review passes the filter. This
            // matches when the review box below becomes tappable.
            if (validReviewCount > 0) {
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(SpaceUtils.tiny)
                        .clickable(enabled = true) {
                            // The review screen is opened first and the analytics event is sent
                            // afterwards. A null info sends empty strings for the spot name and
                            // category.
                            onClickReview()
                            if (isRouteResult) {
                                TruckAnalytics.RouteResultAnalytics.logBreakSpotTapReviewDetail(info?.spotName ?: "", info?.spotCategory.orEmpty())
                            } else {
                                TruckAnalytics.BreakSpotMapAnalytics.sendMapTapReviewDetail(info?.spotName ?: "", info?.spotCategory.orEmpty())
                            }
                        }
                        .constrainAs(showList) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end, margin = smallSpace)
                        }
                ) {
                    Text(
                        text = stringResource(R.string.break_spot_map_review_list_show),
                        style = TextStyle(
                            fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                            color = ColorUtils.linkText,
                        ),
                        modifier = Modifier.padding(SpaceUtils.tiny),
                    )
                }
            }
            Text(
                text = stringResource(R.string.break_spot_map_review),
                style = TextStyle(
                    fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                    color = ColorUtils.subText,
                    fontWeight = FontWeight.Bold,
                ),
                modifier = Modifier
                    .padding(vertical = SpaceUtils.small)
                    .constrainAs(title) {
                        start.linkTo(parent.start, margin = regularSpace)
                        // The title is pinned to the link's top and bottom, which centres it
                        // vertically on the link.
                        top.linkTo(showList.top)
                        bottom.linkTo(showList.bottom)
                    },
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(ColorUtils.getGrayItemBackground())
                    .clickable(enabled = validReviewCount != 0) {
                        onClickReview()
                        if (isRouteResult) {
                            TruckAnalytics.RouteResultAnalytics.logBreakSpotTapReviewDetail(info?.spotName ?: "", info?.spotCategory.orEmpty())
                        } else {
                            TruckAnalytics.BreakSpotMapAnalytics.sendMapTapReviewDetail(info?.spotName ?: "", info?.spotCategory.orEmpty())
                        }
                    }
                    .padding(SpaceUtils.regular)
                    .constrainAs(reviewBox) {
                        top.linkTo(barrier)
                    }
            ) {
                Row {
                    Text(
                        text = convertTimeStringFormat(
                            registerTime,
                        ),
                        style = TextStyle(
                            color = ColorUtils.subText,
                            fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                        ),
                    )
                    Spacer(
                        modifier = Modifier.width(
                            SpaceUtils.xxsmall,
                        )
                    )
                    Text(
                        text = convertCarTypeTag(
                            carType,
                        ),
                        style = TextStyle(
                            color = ColorUtils.subText,
                            fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                        ),
                    )
                }
                Spacer(
                    modifier = Modifier.height(
                        SpaceUtils.regular,
                    )
                )
                Text(
                    text = if (comment.isEmpty()) {
                        // An empty comment is shown as the unknown text. This happens for reviews
                        // that have only car info, and for the fallback case when no review passes
                        // the filter.
                        stringResource(R.string.common_text_unknown)
                    } else {
                        comment
                    },
                    style = TextStyle(
                        color = ColorUtils.getPrimaryTextDark(),
                        fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
                    ),
                )
            }
        }
    }
}

/**
 * With a null model the state maps to UNKNOWN and ShowLoadingView returns early, so this preview
 * renders an empty body.
 */
@Preview
@Composable
private fun Preview() {
    BreakSpotBottomSheetBodyMain(
        model = null,
        info = BreakSpotInfo(),
        onClickImage = { link: String -> },
        onClickReview = { reviewList -> },
        isRouteResult = false,
        bottomSheetState = remember { mutableStateOf(0) },
        isPageView = remember { mutableStateOf(true) },
    )
}

/**
 * This preview calls ShowBody directly and skips the state mapping. With a null model the review
 * section draws nothing. With a null spot the base-info rows show the unknown text and the
 * facility section depends on what getFacilityList returns. The banner appears only inside the
 * campaign period.
 */
@Preview
@Composable
private fun ShowBodyPreview() {
    // This car info is attached to the one sample review.
    val carInfo = BreakSpotCarInfo(5, 1000, 1000, 1000, 1000, 1000)
    ShowBody(
        model = null,
        info = BreakSpotDetailInfo(
            "地点名",
            "SAPA",
            reviewList = listOf(
                BreakSpotReview(
                    "口コミ",
                    false,
                    0,
                    carInfo,
                    "2023-10-25 15:00:00",
                )
            ),
            couponList = listOf(
                BreakSpotCoupon(
                    "",
                    "",
                    """\PR文言！/""",
                    "https://hogehoge",
                    "https://fugafuga",
                    AppCompatResources.getDrawable(
                        LocalContext.current,
                        R.drawable.premium_plus_banner
                    )?.toBitmap()
                )
            ),
        ),
        spot = null,
        onClick = {},
        onClickReview = {},
        isRouteResult = false,
        bottomSheetState = remember { mutableStateOf(5) },
        isPageView = remember { mutableStateOf(true) },
    )
}
