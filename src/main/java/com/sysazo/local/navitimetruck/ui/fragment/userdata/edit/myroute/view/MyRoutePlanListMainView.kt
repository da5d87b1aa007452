/*
 * Draws the my-route-plan list screen in Compose: a tab row over a horizontal pager, then a count
 * line, an optional expired-plan bulk-select row and a delete footer stacked from the bottom.
 * MyRoutePlanListMainView takes all state from its caller and sends page changes, taps and
 * checkbox changes back to the view model. Page content comes from tabState.uiState, with a
 * spinner until it is Ready. ScheduleListView copies the schedule lists and delete-mode maps into
 * file-level variables. isCheckedItem and onCheckChanged then find a plan's checked state by
 * comparing the list they get against those variables, so they depend on ScheduleListView having
 * assigned them first.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.ExpiredPlanSelectUiState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.OperationUiState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.PageModeUiState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.TabState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.UiState
import com.sysazo.local.navitimetruck.ui.widget.ConnectionErrorView
import com.sysazo.local.navitimetruck.ui.widget.compose.BlueFooterCountButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentNegativeButton
import com.sysazo.util.MemberUtils
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.internal.format
import java.util.ArrayList

// Schedule lists and delete-selection maps shared between ScheduleListView and the check helpers
private var expiredPlanList: List<MyRoutePlan> = emptyList()
/**
 * Sorted by key when ScheduleListView assigns it. isCheckedItem and onCheckChanged compare against
 * it with list equality, which compares contents, to decide which delete map a list belongs to.
 */
private var featurePlanList: List<MyRoutePlan> = emptyList()
/**
 * Kept in the order the Ready state gives, unsorted. Any list equal to neither the expired nor the
 * feature list falls to this section's map in the helpers.
 */
private var todayPlanList: List<MyRoutePlan> = emptyList()
/**
 * Assigned only while ScheduleListView composes in delete mode; otherwise each keeps whatever it
 * last held. A nullable map makes the helpers' lookups yield null, so reads fall back to a fresh
 * false state and writes do nothing.
 */
private var expiredPlanDeleteMap: Map<String, MutableState<Boolean>>? = emptyMap()
private var featurePlanDeleteMap: Map<String, MutableState<Boolean>>? = emptyMap()
private var todayPlanDeleteMap: Map<String, MutableState<Boolean>>? = emptyMap()

/**
 * Root screen composable. Every view-model call goes through ?., so with a null viewModel, as in
 * the previews, taps and page changes do nothing. pageIndex is only the pager's starting page;
 * later changes to it are not applied to the remembered pager state.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun MyRoutePlanListMainView(
    modifier: Modifier,
    viewModel: MyRoutePlanListViewModel?,
    operationUiState: OperationUiState,
    tabState: TabState,
    pageModeUiState: PageModeUiState,
    expiredPlanSelectUiState: ExpiredPlanSelectUiState,
    pageIndex: Int
) {
    // Needed by getMyRoutePlanMaxCount, which checks membership with it to pick the plan limit
    // shown in the count line.
    val context = LocalContext.current
    // ViewPager Setup
    val pageState = rememberPagerState(pageIndex)

    // Keyed on pageState, so one collector runs for the life of this pager state. snapshotFlow
    // emits the current page at start and again whenever it changes. That covers swipes, tab taps
    // and the size-change re-snap, so each of them reaches onPageSelect.
    LaunchedEffect(pageState) {
        snapshotFlow {
            pageState.currentPage
        }.collect { page ->
            viewModel?.onPageSelect(page)
        }
    }

    // Scope bound to this composition; tab taps use it to animate the pager, and the animation is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Runs on every recomposition, not once, so the view model is told the operation state each
    // time this function recomposes.
    viewModel?.onChangeOperationUiState(operationUiState)

    // Only the tab row is linked to the top. The footer, count line and bulk-select row each link
    // their bottom to the one below, so they form a stack at the bottom drawn over the pager.
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged {
                // On any size change the pager re-snaps to its current page, so its offset matches
                // the new width. The launch uses a new main-thread scope rather than the
                // composition scope, and nothing happens when viewModel is null.
                CoroutineScope(Dispatchers.Main).launch {
                    viewModel?.let { pageState.scrollToPage(pageState.currentPage) }
                }
            }
    ) {
        // listRef is used by the bulk-select row or its zero-height Spacer, countRef by the count
        // text and footerRef by the delete button.
        val (tabRef, pagerRef, listRef, countRef, footerRef) = createRefs()

        // The highlighted tab follows the pager's current page, so a swipe also moves the
        // selection and indicator.
        TabRow(
            selectedTabIndex = pageState.currentPage,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(tabRef) {
                    top.linkTo(parent.top)
                },
            backgroundColor = colorResource(id = R.color.gray_toolbar),
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.pagerTabIndicatorOffset(pageState, tabPositions)
                )
                // As TabRowContent (this lambda's compiled form) does: the shown tab takes its page's
                // current state on each recomposition, so a list loaded after the first frame replaces Loading.
                viewModel?.changeTabState(pageState.currentPage)
            }
        ) {
            // The tab list depends on operationUiState. The pager below sizes itself from the same
            // call, so there is one page per tab.
            TabTitle.values(operationUiState).forEachIndexed { index, title ->
                Tab(
                    selected = pageState.currentPage == index,
                    onClick = {
                        viewModel?.changeTabState(index)
                        scope.launch { pageState.animateScrollToPage(index) }
                    }) {
                    // The label is the TabTitle's toString() result.
                    Text(text = title.toString())
                }
            }
        }

        // Each page ignores its own index and draws from the single tabState passed in. What
        // appears therefore depends on the tab state the caller supplies; during a swipe,
        // neighbouring pages show the same content.
        HorizontalPager(count = TabTitle.values(operationUiState).size, state = pageState,
            modifier = Modifier.constrainAs(pagerRef) {
                top.linkTo(tabRef.bottom)
            }
        ) { _ ->
            when (val uiState = tabState.uiState) {
                is UiState.Ready -> when (tabState) {
                    is TabState.Template -> if (uiState.templates.isEmpty()) {
                        // An empty template list shows the empty-state page instead of a list.
                        NoMyRoutePlanView(viewModel, operationUiState)
                    } else {
                        TemplateListView(viewModel, uiState.templates, operationUiState, pageModeUiState)
                    }
                    is TabState.Schedule -> if (listCount(tabState) == 0) {
                        // listCount adds the expired, future and today lists, so the empty page
                        // appears only when all three are empty.
                        NoMyRoutePlanView(viewModel, operationUiState)
                    } else {
                        ScheduleListView(viewModel, uiState, operationUiState, pageModeUiState)
                    }
                    is TabState.Log -> if (uiState.logList.isEmpty()) {
                        // The Log tab has its own empty view, without a create button.
                        NoLogView()
                    } else {
                        LogListView(viewModel, uiState.logList)
                    }
                }
                else -> LoadingView()
            }
        }

        // Count of checked entries, used by the delete footer. For example, two expired and one
        // today plan checked gives 3. It is 0 outside delete mode and on the Log tab, and it can
        // be null on the Template tab when its map is null.
        val selectedCount = when (pageModeUiState) {
            is PageModeUiState.DeleteMode -> {
                // Each map's values are MutableState<Boolean>, so reading .value here makes this
                // count recompose whenever a checkbox changes.
                when (tabState) {
                    is TabState.Log -> 0
                    is TabState.Schedule -> (pageModeUiState.expiredPlanDeleteMap?.filter { it.value.value }?.size ?: 0) +
                            (pageModeUiState.featurePlanDeleteMap?.filter { it.value.value }?.size ?: 0) +
                            (pageModeUiState.todayPlanDeleteMap?.filter { it.value.value }?.size ?: 0)
                    is TabState.Template -> pageModeUiState.templatePlanDeleteMap?.filter { it.value.value }?.size
                }
            }
            else -> 0
        }
        // In delete mode the footer's bottom sits on the parent's bottom. Otherwise its top is
        // linked to the parent's bottom, which places it just below the visible area. Null counts
        // are shown as 0, and the button is enabled only when at least one item is checked.
        BlueFooterCountButton(
            Modifier
                .constrainAs(footerRef) {
                    if (pageModeUiState is PageModeUiState.DeleteMode) {
                        bottom.linkTo(parent.bottom)
                    } else {
                        top.linkTo(parent.bottom)
                    }
                },
            R.string.common_text_deletion,
            selectedCount ?: 0,
            selectedCount != null && selectedCount > 0,
            {
                // The footer only reports the tap; the view model decides what happens to the
                // selected plans.
                viewModel?.onFooterDeleteButtonTap()
            }
        )

        // テンプレート/スケジュールトレ件数表示
        val planCountFormat = stringResource(id = R.string.user_data_my_route_plan_count_format)
        // Log tab counts use this separate format, which takes only the number of logs.
        val logCountFormat = stringResource(id = R.string.log_manage_list_count)
        // Empty unless Ready. The padding choice and whether the bulk-select row appears both
        // depend on this list being non-empty.
        val expiredScheduleList: ArrayList<MyRoutePlan> = when (val uiState = tabState.uiState) {
            is UiState.Ready -> uiState.expiredScheduleList
            else -> arrayListOf()
        }
        val logList: ArrayList<ShareLogCustomLogInfo> = when (val uiState = tabState.uiState) {
            is UiState.Ready -> uiState.logList
            else -> arrayListOf()
        }

        // Default vertical padding for the count line, used unless one of the cases below picks
        // planCountPadding or 0.
        val padding = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
        val planCountPadding =
            dimensionResource(id = R.dimen.user_data_my_route_plan_footer_text_padding_vertical)
        // No count line while loading; only a Ready state has lists to count.
        if (tabState.uiState is UiState.Ready) {
            val countTxt =
                when (tabState) {
                    is TabState.Log -> {
                        // Log tab: only the log count is formatted, with no upper limit.
                        format(
                            logCountFormat,
                            logList.size
                        )
                    }
                    else -> {
                        // Template and Schedule tabs get the current count and the member limit.
                        // For example, a free member with 4 templates gets format(planCountFormat,
                        // 4, 30).
                        format(
                            planCountFormat,
                            listCount(tabState),
                            getMyRoutePlanMaxCount(
                                context,
                                tabState
                            )
                        )
                    }
                }

            // The count line sits directly on top of the footer. When the footer is pushed below
            // the parent, this line ends up at the bottom of the screen.
            Text(
                text = countTxt,
                modifier = Modifier
                    .background(colorResource(id = R.color.gray_transparent))
                    .clickable(enabled = false) {}
                    .constrainAs(countRef) {
                        // countRef is later used to place the bulk-select row directly above this
                        // line.
                        bottom.linkTo(footerRef.top)
                    }
                    .padding(
                        top =
                        when {
                            // Top padding: planCountPadding outside delete mode; 0 in delete mode
                            // on Schedule with expired plans, so the line joins the bulk-select
                            // row above; otherwise padding. Bottom padding: planCountPadding in
                            // delete mode on Template or with no expired plans, otherwise padding.
                            // Example: delete mode on Schedule with 2 expired plans gives top 0
                            // and bottom padding.
                            pageModeUiState == PageModeUiState.Default -> {
                                // 削除モードではないときは固定サイズ設定
                                planCountPadding
                            }
                            tabState is TabState.Schedule && expiredScheduleList.isNotEmpty() -> 0.dp
                            else -> padding
                        },
                        bottom = if (pageModeUiState != PageModeUiState.Default && tabState is TabState.Template
                            || pageModeUiState != PageModeUiState.Default && expiredScheduleList.isEmpty()
                        ) planCountPadding else padding
                    ),
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) {
                    // The text size is stored as a dimension, so it is converted to sp with the
                    // current density.
                    dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                },
                textAlign = TextAlign.Center
            )
        }

        // 期限切れスケジュールの一括選択
        if (pageModeUiState != PageModeUiState.Default
            && tabState is TabState.Schedule
            && expiredScheduleList.isNotEmpty()
        ) {
            // Shown only in delete mode on the Schedule tab when expired plans exist; otherwise a
            // zero-height Spacer takes listRef.
            Row(
                modifier = Modifier
                    .background(colorResource(id = R.color.gray_transparent))
                    .clickable(enabled = false) {}
                    .constrainAs(listRef) {
                        bottom.linkTo(countRef.top)
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment =
                Alignment.CenterVertically,
            ) {
                // Checked follows expiredPlanSelectUiState, not a local value. The new checked
                // value is ignored; the view model gets only the cutoff date and decides whether
                // to select or clear.
                Checkbox(
                    checked = (expiredPlanSelectUiState is ExpiredPlanSelectUiState.Select),
                    onCheckedChange = {
                        // The bulk selection of expired plans cuts off at today 00:00.
                        viewModel?.onCheckSelectExpiredPlan(java.util.Calendar.getInstance().apply {
                            set(java.util.Calendar.HOUR_OF_DAY, 0)
                            set(java.util.Calendar.MINUTE, 0)
                            set(java.util.Calendar.SECOND, 0)
                            set(java.util.Calendar.MILLISECOND, 0)
                        }.time)
                    },
                    modifier =
                    Modifier
                        .padding(
                            vertical = dimensionResource(id = R.dimen.considered_tablet_design_space_xxsmall)
                        )
                )
                // Label for the bulk-select checkbox; it shares the row's grey transparent
                // background.
                Text(
                    text = stringResource(id = R.string.user_data_my_route_plan_select_expired_plan),
                    color = colorResource(id = R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                    }
                )
            }
        } else {
            // Zero-height placeholder, so listRef is always constrained to some composable
            // whichever branch runs.
            Spacer(
                modifier =
                Modifier
                    .height(0.dp)
                    .constrainAs(listRef) {
                        bottom.linkTo(countRef.top)
                    }
            )
        }
    }
}

/**
 * Template tab list. Checkbox state comes from the template delete map in delete mode, and taps go
 * to onItemSelect.
 */
@Composable
fun TemplateListView(
    viewModel: MyRoutePlanListViewModel?,
    myRoutePlanList: ArrayList<MyRoutePlan>,
    operationUiState: OperationUiState,
    pageModeUiState: PageModeUiState
) {
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.gray_app_background))
    ) {
        // Outside delete mode an empty map is used, so every item gets the remembered false
        // fallback below. The delete-mode map itself may be null.
        val deleteMap = if (pageModeUiState is PageModeUiState.DeleteMode) {
            pageModeUiState.templatePlanDeleteMap
        } else {
            emptyMap()
        }
        // The create-new button heads the list only in edit mode and not while deleting.
        if (operationUiState == OperationUiState.EditMode && pageModeUiState == PageModeUiState.Default) {
            item {
                ComponentNegativeButton(
                    Modifier.fillMaxWidth(),
                    R.string.user_data_my_route_plan_create_new_text,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                    },
                    onClick = { viewModel?.onCreateNewPlanButtonTapped() }
                )
            }
        }
        // Items are addressed by index, so their order follows the list the caller passes in.
        items(myRoutePlanList.size) { index ->
            val plan = myRoutePlanList[index]
            // When the map holds the plan's key, the checkbox shares that MutableState, so
            // toggling it updates the footer count. Otherwise the item gets its own remembered
            // state starting at false.
            MyRoutePlanItemView(
                item = plan,
                checkBoxVisibility = pageModeUiState is PageModeUiState.DeleteMode,
                onClick = { viewModel?.onItemSelect(plan) },
                onCheckChanged = { checked -> deleteMap?.get(plan.key)?.value = checked },
                isChecked = deleteMap?.get(plan.key) ?: remember { mutableStateOf(false) }
            )
        }
        // In delete mode this adds 100dp of scroll room at the end, since the footer and count
        // line are drawn over the bottom of the list.
        item {
            Spacer(
                modifier = Modifier.height(
                    if (pageModeUiState is PageModeUiState.DeleteMode) 100.dp else 0.dp
                )
            )
        }
    }
}

/**
 * Schedule tab list in three sections: today, future and expired. It also sets the file-level
 * lists and delete maps that isCheckedItem and onCheckChanged compare against.
 */
@Composable
fun ScheduleListView(
    viewModel: MyRoutePlanListViewModel?,
    uiState: UiState,
    operationUiState: OperationUiState,
    pageModeUiState: PageModeUiState
) {
    val spaceM = dimensionResource(id = R.dimen.design_space_medium)
    val consideredTabletSpaceM = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.gray_app_background))
    ) {
        // These assignments run while the lazy list builds its content, before any item calls the
        // helpers. Expired and future lists are sorted by key; today's list keeps its given order.
        if (uiState is UiState.Ready) {
            expiredPlanList = uiState.expiredScheduleList.sortedBy { it.key }
            featurePlanList = uiState.featureScheduleList.sortedBy { it.key }
            todayPlanList = uiState.todayScheduleList
        }
        // Same create-new button as on the template tab, with extra horizontal and vertical
        // padding.
        if (operationUiState == OperationUiState.EditMode && pageModeUiState == PageModeUiState.Default) {
            item {
                ComponentNegativeButton(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = consideredTabletSpaceM, vertical = spaceM),
                    R.string.user_data_my_route_plan_create_new_text,
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                    },
                    onClick = { viewModel?.onCreateNewPlanButtonTapped() }
                )
            }
        }
        // A LinkedHashMap keyed by the lists, so sections appear in insertion order: today,
        // future, expired. Keys are compared by content, so two equal lists would merge into one
        // entry that keeps the later title.
        val planSections = mapOf(
            todayPlanList to R.string.user_data_my_route_plan_today_text,
            featurePlanList to R.string.user_data_my_route_plan_feature_text,
            expiredPlanList to R.string.user_data_my_route_plan_expired_text
        )
        // Published for isCheckedItem and onCheckChanged, which read these variables instead of
        // pageModeUiState.
        if (pageModeUiState is PageModeUiState.DeleteMode) {
            expiredPlanDeleteMap = pageModeUiState.expiredPlanDeleteMap
            featurePlanDeleteMap = pageModeUiState.featurePlanDeleteMap
            todayPlanDeleteMap = pageModeUiState.todayPlanDeleteMap
        }
        // Empty sections produce nothing, not even a title.
        planSections.entries.forEachIndexed { index, (plans, sectionTitle) ->
            if (plans.isNotEmpty()) {
                item {
                    SchedulePlanSectionTitle(sectionTitle)
                }
                // Each item passes its section's list to the helpers, and list equality picks the
                // matching delete map.
                items(plans.size) { itemIndex ->
                    val plan = plans[itemIndex]
                    MyRoutePlanItemView(
                        item = plan,
                        checkBoxVisibility = pageModeUiState is PageModeUiState.DeleteMode,
                        onClick = { viewModel?.onItemSelect(plan) },
                        onCheckChanged = { checked -> onCheckChanged(plans, plan, checked) },
                        isChecked = isCheckedItem(plans, plan)
                    )
                }
                // Spacer between sections, not after the last one
                if (index in 0 until planSections.size - 1) {
                    // The check uses the entry index, not the last non-empty section. With three
                    // entries, indices 0 and 1 get a spacer. If expired is empty, the future
                    // section still gets a spacer after it.
                    item {
                        Spacer(modifier = Modifier.height(spaceM))
                    }
                }
            }
        }
        // As in TemplateListView, this leaves 100dp of extra scroll room in delete mode for the
        // footer overlay.
        item {
            Spacer(
                modifier = Modifier.height(
                    if (pageModeUiState is PageModeUiState.DeleteMode) 100.dp else 0.dp
                )
            )
        }
    }
}

/**
 * sectionTitle is a string resource id; titles are start-aligned with larger top padding than
 * bottom padding.
 */
@Composable
private fun SchedulePlanSectionTitle(sectionTitle: Int) {
    val space = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
    val fontSize = with(LocalDensity.current) {
        dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
    }
    Text(
        text = stringResource(id = sectionTitle),
        modifier = Modifier.padding(
            start = space,
            top = space,
            bottom = dimensionResource(id = R.dimen.considered_tablet_design_space_xsmall)
        ),
        color = colorResource(id = R.color.secondary_text_light),
        fontSize = fontSize
    )
}

/**
 * Error page that sends the retry tap to the view model; in this file only its preview calls it.
 */
@Composable
private fun ErrorView(
    viewModel: MyRoutePlanListViewModel?
) {
    ConnectionErrorView(
        onRetry = {
            viewModel?.onRetryButtonTapped()
        }
    )
}

/**
 * Centred spinner, shown on every page while the tab's state is not Ready.
 */
@Composable
private fun LoadingView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = colorResource(id = R.color.blue_system))
    }
}

/**
 * Empty-state page for Template and Schedule. It scrolls vertically so the image, message and
 * button stay reachable when the height is small.
 */
@Composable
private fun NoMyRoutePlanView(viewModel: MyRoutePlanListViewModel?, operationUiState: OperationUiState) {
    val navigationBarHeight =
        dimensionResource(id = R.dimen.user_data_my_route_plan_no_item_page_padding_bottom)
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                top =
                dimensionResource(id = R.dimen.user_data_my_route_plan_no_item_page_padding_top),
                bottom = navigationBarHeight
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.myrouteplan_nodata),
            contentDescription =
            stringResource(
                id = R.string.user_data_my_route_plan_no_plan_content_description
            )
        )
        val topPadding = dimensionResource(id = R.dimen.design_space_large)
        // In select mode no button follows the message, so its bottom padding is dropped.
        val bottomPadding = if (operationUiState == OperationUiState.SelectMode) {
            0.dp
        } else {
            dimensionResource(id = R.dimen.user_data_my_route_plan_no_item_page_text_padding_bottom)
        }

        // The message follows the view model's current tab state, not the tabState passed to the
        // main view. With a null viewModel the schedule message is shown.
        val titleText = if (viewModel?.getTabState()?.value is TabState.Template) {
            stringResource(id = R.string.user_data_my_route_plan_no_template_message)
        } else {
            stringResource(id = R.string.user_data_my_route_plan_no_schedule_message)
        }

        Text(
            text = titleText,
            modifier = Modifier.padding(top = topPadding, bottom = bottomPadding),
            color = colorResource(id = R.color.secondary_text_light),
            fontSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium).toSp()
            },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Creating a plan is offered only in edit mode, with the button size taken from dimension
        // resources.
        if (operationUiState == OperationUiState.EditMode) {
            val buttonWidth = dimensionResource(
                id = R.dimen.user_data_my_route_plan_no_item_page_create_new_button_width
            )
            val buttonHeight = dimensionResource(
                id = R.dimen.user_data_my_route_plan_no_item_page_create_new_button_height
            )
            ComponentNegativeButton(
                Modifier
                    .background(
                        color = colorResource(id = R.color.gray_app_background)
                    )
                    .height(buttonHeight)
                    .width(buttonWidth),
                R.string.user_data_my_route_plan_create_new_text,
                fontSize = with(LocalDensity.current) {
                    dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                },
                onClick = { viewModel?.onCreateNewPlanButtonTapped() }
            )
        }
    }
}

/**
 * Panel with a title, an image, a description and a pill-shaped link that calls
 * onMoreDetailButtonTapped. RoundedCornerShape(50) rounds by 50 percent. The click modifier comes
 * after the inner padding, so it covers the area inside it and shows no ripple.
 */
@Composable
private fun LogManageInductionView(viewModel: MyRoutePlanListViewModel?) {
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                top = SpaceUtils.medium,
                bottom = 100.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.truck_log_my_route_plan_induction_title_text),
            color = colorResource(id = R.color.secondary_text_light),
            fontSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium).toSp()
            },
            fontWeight = FontWeight.Bold
        )
        Image(
            painter = painterResource(id = R.drawable.myrouteplan_log_induction),
            contentDescription =
            stringResource(
                id = R.string.truck_log_my_route_plan_induction_title_text
            ),
            modifier = Modifier.padding(top = 20.dp)
        )
        val descriptionPadding = dimensionResource(id = R.dimen.design_space_large)
        Text(
            text = stringResource(id = R.string.truck_log_my_route_plan_induction_description_text),
            modifier = Modifier
                .padding(top = descriptionPadding),
            color = colorResource(id = R.color.secondary_text_light),
            fontSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium).toSp()
            },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        val dividerPadding = dimensionResource(id = R.dimen.design_space_medium)
        Box(
            modifier =
            Modifier
                .padding(top = dividerPadding)
                .wrapContentSize()
                .border(
                    width = 1.dp,
                    color = ColorUtils.getBlueMain(),
                    shape = RoundedCornerShape(50),
                )
                .padding(
                    horizontal = SpaceUtils.small,
                    vertical = SpaceUtils.xxsmall
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { viewModel?.onMoreDetailButtonTapped() }
        ) {
            Text(
                text = stringResource(id = R.string.truck_log_my_route_plan_induction_more_detail_text),
                color = ColorUtils.getBlueMain(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() }
            )
        }
    }
}

/**
 * Log tab list. Each item's tap passes that log to the view model, and the top and bottom spacers
 * set the list's leading and trailing gaps.
 */
@Composable
fun LogListView(
    viewModel: MyRoutePlanListViewModel?,
    logList: ArrayList<ShareLogCustomLogInfo>
) {
    LazyColumn(
        Modifier
            .fillMaxSize()
    ) {
        item {
            Spacer(
                modifier =
                Modifier.padding(
                    top = SpaceUtils.medium
                )
            )
        }

        // The log is read by index again when tapped, so the view model gets whatever logList
        // holds at that index at that moment.
        items(logList.size) { index ->
            LogListItemView(
                log = logList[index],
                onClick = { viewModel?.onLogItemTapped(logList[index]) }
            )
        }

        item {
            Spacer(
                modifier =
                Modifier.padding(
                    top = 100.dp
                )
            )
        }
    }
}

/**
 * Empty page for the Log tab, laid out like NoMyRoutePlanView but with no create button.
 */
@Composable
private fun NoLogView() {
    val navigationBarHeight =
        dimensionResource(id = R.dimen.user_data_my_route_plan_no_item_page_padding_bottom)
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                top = dimensionResource(id =
                R.dimen.user_data_my_route_plan_no_item_page_padding_top),
                bottom = navigationBarHeight
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.myrouteplan_log_nodata),
            contentDescription =
            stringResource(
                id = R.string.user_data_my_route_plan_no_plan_content_description
            )
        )
        val topPadding = dimensionResource(id = R.dimen.design_space_large)

        // Unlike NoMyRoutePlanView, the message does not depend on the tab state.
        val titleText = stringResource(id = R.string.truck_log_my_route_plan_no_truck_log_text)

        Text(
            text = titleText,
            modifier = Modifier.padding(top = topPadding),
            color = colorResource(id = R.color.secondary_text_light),
            fontSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium).toSp()
            },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Plan limit shown as the second value in the count line: a paid member gets 300 for both tabs;
 * otherwise 30 templates or 10 schedules. Log falls to else and gets 0, but the main view never
 * asks for it because Log uses its own format.
 */
private fun getMyRoutePlanMaxCount(context: Context, tabState: TabState): Int {
    val isPaidMember = MemberUtils.isPaidMember(context)
    return when (tabState) {
        is TabState.Template -> if (isPaidMember) 300 else 30
        is TabState.Schedule -> if (isPaidMember) 300 else 10
        else -> 0
    }
}

/**
 * Picks the delete map by comparing list contents with expiredPlanList, then featurePlanList. Any
 * other list uses todayPlanList's map. A plan with no entry gets a new false state that no map
 * holds and no remember keeps.
 */
private fun isCheckedItem(list: List<MyRoutePlan>, plan: MyRoutePlan): MutableState<Boolean> {
    return when (list) {
        expiredPlanList -> expiredPlanDeleteMap?.get(plan.key) ?: mutableStateOf(false)
        featurePlanList -> featurePlanDeleteMap?.get(plan.key) ?: mutableStateOf(false)
        else -> todayPlanDeleteMap?.get(plan.key) ?: mutableStateOf(false)
    }
}

/**
 * Total plan count for a tab. It is 0 for a null tab state, a non-Ready state or the Log tab. For
 * example, 2 expired, 3 future and 1 today plans give 6.
 */
private fun listCount(tabState: TabState?): Int {
    val uiState = tabState?.uiState
    var count = 0
    if (uiState is UiState.Ready) {
        if (tabState is TabState.Template) {
            count = uiState.templates.size
        } else if (tabState is TabState.Schedule) {
            count = uiState.expiredScheduleList.size + uiState.featureScheduleList.size +
                    uiState.todayScheduleList.size
        }
    }
    return count
}

/**
 * Writes the new value into the MutableState held by the matching delete map, which also updates
 * the checkbox and the footer count. If the key is missing or the map is null, nothing is written.
 */
private fun onCheckChanged(list: List<MyRoutePlan>, plan: MyRoutePlan, checked: Boolean) {
    when (list) {
        expiredPlanList -> {
            expiredPlanDeleteMap?.get(plan.key)?.value = checked
        }
        featurePlanList -> {
            featurePlanDeleteMap?.get(plan.key)?.value = checked
        }
        else -> {
            todayPlanDeleteMap?.get(plan.key)?.value = checked
        }
    }
}

/**
 * Template tab, Ready with five empty lists, Default mode and no view model. It shows the
 * empty-state page with a count line for zero plans.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    MyRoutePlanListMainView(
        modifier = Modifier,
        viewModel = null,
        operationUiState = OperationUiState.EditMode,
        tabState = TabState.Template(
            MyRoutePlanListViewModel.UiState.Ready(
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf()
            )
        ),
        pageModeUiState = PageModeUiState.Default,
        expiredPlanSelectUiState = ExpiredPlanSelectUiState.UnSelect,
        pageIndex = 0
    )
}

/**
 * Empty-state page in edit mode, so the create button is included; with no view model the schedule
 * message shows.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewNoRoutePlanView() {
    NoMyRoutePlanView(viewModel = null, operationUiState = OperationUiState.EditMode)
}

/**
 * Connection error page with a no-op retry.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewErrorView() {
    ErrorView(viewModel = null)
}

/**
 * Log induction panel; the more-detail link does nothing without a view model.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewLogManageInductionView() {
    LogManageInductionView(viewModel = null)
}

/**
 * Empty Log tab page.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewNoLogView() {
    NoLogView()
}
