/*
 * Hosts a Compose screen for choosing a break spot to post about. The view model observes this
 * fragment's lifecycle, and its action stream is collected while the fragment is started. Clicks
 * flow from the Compose callbacks into the view model and come back as actions, which doAction
 * turns into navigation. Loading starts whenever the view is created, and newInstance records
 * where the back flow should return.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.contents.url.builder.BreakSpotPostWebViewUrl
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.webview.BackScreenBeforePostBreakSpotAction

import kotlinx.coroutines.launch

class PostBreakSpotFragment : BaseFragment() {

    internal val viewModel by viewModels<PostBreakSpotViewModel>()

    @Composable
    private fun InitView() {
        AppCompatTheme {
            // Reads uiState.value during composition, so the screen recomposes when that state
            // changes; the click callback notifies the view model before logging analytics.
            PostBreakSpotMainView(
                uiState = viewModel.uiState.value,
                onClickItem = { spotData ->
                    viewModel.onSpotClicked(spotData)
                    TruckAnalytics.BreakSpotMapAnalytics.sendPostSpotSelect(
                        spotData.name,
                        spotData.category
                    )
                },
                onBack = { viewModel.onArrowBackTapped() },
                onClickRetry = { viewModel.startRequest() },
            )
        }
    }

    internal fun doAction(action: PostBreakSpotViewModel.Action) {
        when (action) {
            // Every step is a safe call, so with no map activity attached the action is dropped
            // silently.
            PostBreakSpotViewModel.Action.Back -> mapActivity?.actionHandler?.backPage()
            is PostBreakSpotViewModel.Action.SelectSpot -> {
                val myTruck =
                    mapActivity?.dataManager?.truck
                // Builds the URL from the selected spot's code and the current truck, which is
                // null when the map activity or its data manager is absent.
                BreakSpotPostWebViewUrl(
                    context = requireContext(),
                    spotCode = action.spotData.code,
                    myTruck = myTruck
                ).url.let { postUrl ->
                    mapActivity?.actionHandler?.showWebViewPage(url = postUrl)
                }
            }
        }
    }

    private fun receiveAction() {
        lifecycleScope.launch {
            // Collection stops below STARTED and resumes on return, so actions are handled only
            // while the fragment is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.action.collect { doAction(it) }
            }
        }
    }

    override fun getScreenName(): String {
        return PostBreakSpotFragment::class.java.simpleName
    }

    override fun getJapaneseScreenName(): String? {
        return JAPANESE_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so the view model receives lifecycle callbacks before any view
        // exists.
        lifecycle.addObserver(viewModel)
        receiveAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            InitView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, including a return from the back stack, so the request
        // repeats then.
        viewModel.startRequest()
        TruckAnalytics.BreakSpotMapAnalytics.sendPostPv()
    }

    companion object {
        private const val JAPANESE_TAG = "休憩地点投稿画面"
        fun newInstance(
            backScreenTarget: Class<*>
        ): PostBreakSpotFragment {
            // Stored on a shared holder rather than in fragment arguments, so it is not part of
            // saved state and the latest call wins.
            BackScreenBeforePostBreakSpotAction.targetToAction = backScreenTarget
            return PostBreakSpotFragment()
        }
    }
}
