/*
 * Runs the traffic map screen: a Compose toolbar sits above a data-bound view layout, and the
 * fragment acts as the TrafficMapNavigator through which TrafficMapViewModel opens dialogs, snack
 * bars and the traffic text pager. onCreate must run before onCreateView, because it sets the
 * lateinit view models that createView binds into the layout. Dialog results come back through
 * onClickDialogFragment, keyed by the request codes given to showDialogFragment. Two Compose
 * states are shared across compositions: orientationState, which decides which AndroidView branch
 * is composed, and pagerHeight, which the map view measures and the legend pager reads.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

import android.content.DialogInterface
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.os.Bundle

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.SearchTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapNavigator
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapUtils
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model.TrafficMapUseCase
import com.sysazo.local.navitimetruck.ui.widget.compose.NormalTopAppBar
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.SharedPrefsUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

import app.databinding.TrafficMapFragmentBinding

/**
 * The view model holds this fragment as its navigator, so every override below is a callback the
 * view model can trigger.
 */
class TrafficMapFragment : BaseFragment(), KodeinAware, TrafficMapNavigator {

    override fun getJapaneseScreenName(): String =
        JAPANESE_TAG

    override fun getScreenName(): String =
        TAG

    override fun isLimitedWhileDrivingPage(): Boolean =
        true

    override val kodein: Kodein by closestKodein()

    override val kodeinContext = kcontext<BaseFragment>(this)

    /**
     * Kodein lookups tied to this trigger are resolved only when trigger() is called, which
     * onCreate does before any view model factory asks for an instance.
     */
    override val kodeinTrigger: KodeinTrigger = KodeinTrigger()

    /**
     * The map view's measured height in dp, written on each layout pass by onGloballyPositioned.
     * It is 0.dp until the first layout.
     */
    private val pagerHeight: MutableState<Dp> = mutableStateOf(0.dp)

    /**
     * Reaches TrafficMapViewModel only through its constructor, so it takes effect only when the
     * factory runs. A view model kept from an earlier instance keeps the area code it was built
     * with.
     */
    private var initAreaCode: String? = null

    /**
     * Set in onCreateView and updated in onConfigurationChanged. Because setContent reads its
     * value, a change recomposes MainView.
     */
    lateinit var orientationState: MutableState<Int>

    private lateinit var trafficMapPartsViewModel: TrafficMapPartsViewModel

    /**
     * Kept so the observer from an earlier createView call can be removed before a new one is
     * added.
     */
    private var parameterObserver: Observer<TrafficMapParameter>? = null

    lateinit var trafficMapViewModel: TrafficMapViewModel

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val context = context ?: return
        kodeinTrigger.trigger()
        initAreaCode = arguments?.getString(KEY_BUNDLE_INIT_AREA_CODE)
        // The factory runs only if this fragment's ViewModelStore has no instance yet; otherwise
        // get() returns the stored one.
        trafficMapPartsViewModel =
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // cast throws if a different class is requested. requireNotNull turns the
                    // nullable cast result into the non-null T that create must return.
                    return requireNotNull(modelClass.cast(TrafficMapPartsViewModel()))
                }
            }).get(TrafficMapPartsViewModel::class.java)
        trafficMapViewModel =
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val useCase: TrafficMapUseCase by instance()
                    // The density falls back to 1.5f when resources or display metrics are
                    // unavailable; on a device with density 3.0 the real value is passed instead.
                    val displayMetrics = context.resources
                            ?.takeIf {
                                it.displayMetrics != null
                            }
                            ?.displayMetrics
                    val density: Float =
                        if (displayMetrics != null)
                            displayMetrics.density
                        else
                            1.5f
                    return requireNotNull(modelClass.cast(
                        TrafficMapViewModel(
                            this@TrafficMapFragment,
                            useCase,
                            mapActivity, density, MapFragmentHelper.find(activity),
                            DeviceInfo.isTablet(context), initAreaCode)))
                }
            }).get(TrafficMapViewModel::class.java)
        // A view model kept over an activity restart was made for the fragment and activity before
        // it, so it is given this fragment, its activity and their map helper.
        trafficMapViewModel.navigator = this
        trafficMapViewModel.iMapActivity = mapActivity
        trafficMapViewModel.mapHelper = MapFragmentHelper.find(activity)
        // Both view models are lifecycle observers, so from here on they receive this fragment's
        // lifecycle events.
        lifecycle.addObserver(trafficMapPartsViewModel)
        lifecycle.addObserver(trafficMapViewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Falls back to portrait when no context or configuration is available.
        orientationState = mutableStateOf(context?.resources?.configuration?.orientation
                ?: Configuration.ORIENTATION_PORTRAIT)
        return ComposeView(inflater.context).apply {
            // Ties disposal of the composition to the view tree's lifecycle rather than to
            // detaching from the window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                AppCompatTheme {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        ToolBarView()
                        // Reading orientationState.value here is what makes a later orientation
                        // write recompose this column.
                        MainView(inflater, viewGroup, orientationState.value)
                    }
                }
            }
        }
    }

    @Composable
    fun ToolBarView() {
        NormalTopAppBar(
            title = stringResource(id = R.string.traffic_map_title),
            onArrowBackClick = {
                mapActivity?.actionHandler?.backPage()
            }
        ) {}
    }

    @Composable
    fun MainView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        orientation: Int,
    ) {
        // The two branches are identical but are separate call sites. When the orientation flips,
        // the old AndroidView leaves the composition and the new one's factory runs createView
        // again, building a fresh binding for the new configuration.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AndroidView(
                factory = {
                    createView(inflater, viewGroup)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { coordinates ->
                        pagerHeight.value = (coordinates.size.height.toFloat() / resources.displayMetrics.density).dp
                    }
            )
        } else {
            AndroidView(
                factory = {
                    createView(inflater, viewGroup)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { coordinates ->
                        pagerHeight.value = (coordinates.size.height.toFloat() / resources.displayMetrics.density).dp
                    }
            )
        }
    }

    private fun createView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?): View {
        // attachToParent is false because AndroidView adds the returned root itself.
        val binding = DataBindingUtil.inflate<TrafficMapFragmentBinding>(inflater, R.layout.fragment_traffic_map, viewGroup, false)
        binding.trafficMapViewModel = trafficMapViewModel
        binding.trafficMapPartsViewModel = trafficMapPartsViewModel
        // The legend's own ComposeView reads pagerHeight.value inside its composition, so the
        // pager recomposes whenever the map view's measured height changes.
        binding.trafficMapPartsBinding.legendBinding.composeView.setContent {
            TrafficMapTextInfoViewPager(
                trafficMapViewModel,
                pagerHeight.value,
            )
        }
        // Bound to viewLifecycleOwner, and the previous binding's observer is removed first so only
        // this binding is updated. It re-reads the current value rather than using the argument.
        parameterObserver?.let { trafficMapViewModel.parameter.removeObserver(it) }
        parameterObserver = object : Observer<TrafficMapParameter> {
            override fun onChanged(parameter: TrafficMapParameter) {
                binding.trafficMapPartsBinding.scaleBinding.trafficMapTileView.setParameter(trafficMapViewModel.parameter.value)
            }
        }.also { trafficMapViewModel.parameter.observe(viewLifecycleOwner, it) }
        context?.also {
            val v = binding.trafficMapPartsBinding.constructionCard
            // The construction card is made visible only on 10-inch tablets in landscape. In every
            // other case the layout's own visibility is left unchanged.
            if (DeviceInfo.isTablet10(it) && !DeviceInfo.isPortrait(it)) {
                v.visibility = View.VISIBLE
            }
        }
        // The listener only logs the root's height. Returning false leaves the touch unconsumed,
        // so it still reaches the views that handle it.
        binding.root.setOnTouchListener { view: View?, event: MotionEvent? ->
            val displayMetrics = requireContext().resources.displayMetrics
            TrafficMapUtils.printForDebug("bottom parts height = pixel:${view?.height}, dp:${(view?.height ?: 0) / displayMetrics.density}")
            return@setOnTouchListener false
        }
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Writing the state recomposes MainView, which rebuilds the layout. Any open text pager is
        // then closed and its highlight cleared, so no stale state carries into the new view.
        orientationState.value = newConfig.orientation
        hideTrafficTextInfo()
    }

    /**
     * Results are routed by the request code the dialog was opened with.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogId: Int, result: Int) {
        when (dialogId) {
            REQUEST_CODE_DATE_TIME_PICKER -> {
                when (result) {
                    DialogInterface.BUTTON_NEUTRAL -> {
                        // The neutral button resets the base date to the current time, passing
                        // true, and then resets the progress position.
                        trafficMapViewModel.setBaseDate(Calendar.getInstance().time, true)
                        trafficMapPartsViewModel.initProgressPosition()
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        val calendar = (dialog as SearchTimePickerDialogFragment).pickedCalendar
                        // The branches split on this minute count. For example, 90 goes to
                        // setBaseDate(…, false), whose Boolean result decides between resetting
                        // progress and showing a snack bar. A value of 30 only shows an error, 0
                        // sets the date with true, and a negative value shows the before-time
                        // error.
                        val passedMinutes = DateUtils.minutesFromHourStart(calendar)
                        when {
                            passedMinutes >= 60 -> {
                                if (trafficMapViewModel.setBaseDate(calendar.time, false)) {
                                    trafficMapPartsViewModel.initProgressPosition()
                                } else {
                                    // 直近1時間以前や未来の時刻を指定した場合
                                    showSnackBar(R.string.traffic_map_cannot_change_to_past)
                                }
                            }
                            passedMinutes in 1..59 -> {
                                // 直近1時間以内を選択した場合
                                showSnackBar(R.string.traffic_map_error_search_time_passed_diff_hour_over)
                            }
                            passedMinutes == 0L -> {
                                trafficMapViewModel.setBaseDate(calendar.time, true)
                                trafficMapPartsViewModel.initProgressPosition()
                            }
                            else -> {
                                showSnackBar(R.string.traffic_map_error_search_time_passed_before_time)
                            }
                        }
                    }
                }
            }
            REQUEST_CODE_AREA_SELECT -> {
                // Only a non-negative result is used as an index into the area list.
                if (result >= 0) {
                    run {
                        // The index refers to the order of areaNameMap().values shown by
                        // showSelectAreaDialog. Mapping it back through keys relies on areaNameMap
                        // returning the same map order on both calls.
                        val areaName = trafficMapViewModel.areaNameMap().keys.toList()[result]
                        trafficMapViewModel.setAreaCode(areaName)
                        TruckAnalytics.TrafficMapAnalytics
                                .instance
                                .selectArea(areaName)
                    }
                }
            }
        }
    }

    override fun showSnackBar(resId: Int) {
        TruckToast.show(activity, resId, TruckToast.Duration.LENGTH_SHORT)
    }

    override fun showSelectAreaDialog() {
        // Only the display values are listed. The chosen position is turned back into a key in
        // onClickDialogFragment.
        val areaRawList = trafficMapViewModel.areaNameMap().values
        showDialogFragment(
            ListDialogFragment.Builder(ArrayList(areaRawList))
                .setTitleResId(R.string.traffic_map_dialog_area_select_title)
                .create(), REQUEST_CODE_AREA_SELECT)
    }

    override fun showChangeBaseDateDialog(baseDate: Date) {
        showDialogFragment(SearchTimePickerDialogFragment.newInstanceForYear(), REQUEST_CODE_DATE_TIME_PICKER)
    }

    override fun showTrafficInfoTutorialIfNeed() {
        // The flag is written only when the close button is pressed. Since onDismiss does nothing,
        // a dialog dismissed any other way appears again next time.
        if (SharedPrefsUtils.getBoolean(context, "traffic_full_map", PREFERENCES_KEY_TUTORIAL_SHOWN, false)) {
            // 表示済みなので何もしない
            return
        }
        mapActivity?.dialogActionHandler?.showComposeDialog {
            ComponentSingleButtonDialog(
                message = stringResource(R.string.traffic_map_tutorial_message),
                mainButtonRes = R.string.common_text_close,
                onClickMainButton = {
                    mapActivity?.dialogActionHandler?.dismissComposeDialog()
                    SharedPrefsUtils.putBoolean(context, "traffic_full_map" , PREFERENCES_KEY_TUTORIAL_SHOWN, true)
                },
                onDismiss = { // nothing
                },
                messageColorRes = R.color.primary_text_light,
                content = {},
            )
        }
    }

    /**
     * Both view models are updated together: the parts view model gets the list, and the pager
     * state gets the list plus the starting position index within it.
     */
    override fun showTrafficTextInfo(infoList: List<TrafficInfo>, position: Int) {
        trafficMapPartsViewModel.showTrafficTextInfo(infoList)
        trafficMapViewModel.textInfoPagerUiState.value = TrafficMapViewModel.TextInfoPagerUiState.Show(position, infoList)
    }

    override fun hideTrafficTextInfo() {
        trafficMapPartsViewModel.hideTrafficTextInfo()
        // Setting the state to Hide removes the pager, and the highlight is cleared after it.
        trafficMapViewModel.textInfoPagerUiState.value = TrafficMapViewModel.TextInfoPagerUiState.Hide
        clearHighLightTrafficTextInfo()
    }

    override fun clearHighLightTrafficTextInfo() {
        // An empty path list with 0 is the value used to mean no highlighted path.
        trafficMapViewModel.highLightPathCodeSetInfo.set(TrafficMapPathCodeInfo(listOf(), 0))
    }

    /**
     * Shows the usage guide text with the legend image placed below it. Closing only dismisses the
     * dialog and stores nothing.
     */
    override fun showLegendDialog() {
        mapActivity?.dialogActionHandler?.showComposeDialog {
            ComponentSingleButtonDialog(
                message = stringResource(R.string.traffic_map_usage_guide_text),
                mainButtonRes = R.string.common_text_close,
                onClickMainButton = {
                    mapActivity?.dialogActionHandler?.dismissComposeDialog()
                },
                onDismiss = { // nothing
                },
                messageColorRes = R.color.secondary_text_light,
                content = {
                    Image(
                        painter = painterResource(id = R.drawable.img_map_gray_guide),
                        contentDescription = "",
                        contentScale = ContentScale.Inside,
                        modifier = Modifier
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                    )
                }
            )
        }
    }

    override fun showFunctionIntroductionDialog() {
        mapActivity?.actionHandler?.showIntroductionDialog(InductionType.FULL_MAP, null)
    }

    companion object {

        private const val KEY_BUNDLE_INIT_AREA_CODE = "key_bundle_init_area_code"

        /**
         * The two request codes must differ, since onClickDialogFragment tells the dialogs apart
         * by this value alone.
         */
        private const val REQUEST_CODE_DATE_TIME_PICKER = 1000

        private const val REQUEST_CODE_AREA_SELECT = 2000

        private const val PREFERENCES_KEY_TUTORIAL_SHOWN = "preferences_key_tutorial_shown"

        private const val TAG = "TrafficMapFragment"

        private const val JAPANESE_TAG = "渋滞フルマップ"

        /**
         * The area code is stored even when it is null, and onCreate then reads it back as null.
         */
        fun newInstance(initAreaCode: String? = null): TrafficMapFragment {
            val fragment = TrafficMapFragment()
            val bundle = Bundle()
            bundle.putString(KEY_BUNDLE_INIT_AREA_CODE, initAreaCode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
