/*
 * Shows the help screen for frequently asked questions and contact as a Compose UI inside a
 * fragment, with a top bar whose back arrow is reported to the view model. The view model answers
 * with a Back action, which this fragment collects and turns into a page pop through the hosting
 * activity's action handler. In onCreate the view model is registered as a lifecycle observer, and
 * action collection starts there.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.SimpleTopAppBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HelpQuestionContactFragment : Hilt_HelpQuestionContactFragment() {

    /**
     * Returning true puts this page under the base class's handling for pages limited while
     * driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    companion object {
        private const val TAG = "HelpQuestionContactFragment"

        private const val JAPANESE_TAG = "よくある質問・お問い合わせ画面"

        /**
         * Takes no parameters, so the arguments bundle is attached empty.
         */
        fun newInstance(): HelpQuestionContactFragment {
            val args = Bundle()
            val fragment = HelpQuestionContactFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: HelpQuestionContactViewModel by viewModels()

    private fun receiveAction() {
        lifecycleScope.launch {
            // Collection runs only while the fragment is resumed. It is cancelled on pause and
            // restarted on the next resume, so a back request is not handled while the page is
            // paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.action.collect {
                    when (it) {
                        is HelpQuestionContactViewModel.Action.Back -> {
                            // Both calls are null-safe, so if the activity or its action handler
                            // is absent, the back request is silently dropped.
                            mapActivity?.actionHandler?.backPage()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must implement LifecycleObserver for this to compile.
        lifecycle.addObserver(viewModel)
        receiveAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than the
            // fragment's own.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme {
                    Scaffold(
                        topBar = {
                            SimpleTopAppBar(
                                titleResId = R.string.help_question_contact,
                                onArrowBackClick = {
                                    viewModel.onArrowBackTapped()
                                }
                            )
                        }
                    ) {
                        // The activity may be null if the fragment is detached.
                        HelpQuestionMainView(activity, viewModel)
                    }
                }
            }
        }
    }
}
