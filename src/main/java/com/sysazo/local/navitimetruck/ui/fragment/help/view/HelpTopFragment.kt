/*
 * Shows the help top screen as Compose content inside a fragment, and turns navigation actions
 * from HelpTopViewModel into calls on the hosting map activity's handlers. The same view model
 * takes taps from the top bar's back arrow and from the HelpItems list, then emits actions that
 * receiveAction collects. Collection is started once in onCreate and only runs while the fragment
 * is resumed. Each Transit action picks a destination by HelpItemType: a native help screen, a web
 * page whose URL comes from a builder class, or the bundled license HTML asset. Every navigation
 * call is skipped when mapActivity or the handler it needs is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.HelpTermsUrlBuilder
import com.sysazo.contents.url.builder.LegalNoticeUrlBuilder
import com.sysazo.contents.url.builder.PrivacyPolicyUrlBuilder
import com.sysazo.contents.url.builder.ProvisionInfoUrlBuilder
import com.sysazo.contents.url.builder.SpecifiedCommerceUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpItemType
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.SimpleTopAppBar
import kotlinx.coroutines.launch

class HelpTopFragment : BaseFragment() {

    /**
     * viewModels scopes the instance to this fragment, so the Compose content and the action
     * collector talk to the same view model.
     */
    private val viewModel by viewModels<HelpTopViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched in onCreate rather than onCreateView, so each fragment instance gets only one
        // collector, even when its view is rebuilt.
        receiveAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it
            // follows the fragment's view and a rebuilt view gets a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme {
                    Scaffold(
                        topBar = {
                            SimpleTopAppBar(
                                R.string.help_top_title,
                                { viewModel.onArrowBackTapped() }
                            )
                        }
                    ) {
                        // padding(it) applies the Scaffold's content insets so the list is not
                        // drawn under the top bar.
                        HelpItems(viewModel, Modifier
                            .padding(it)
                            .fillMaxWidth())
                    }

                }
            }
        }
    }

    private fun receiveAction() {
        lifecycleScope.launch {
            // Collection is cancelled whenever the fragment drops below RESUMED and restarts on
            // resume, so no navigation is started from here while the screen is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.action.collect { action ->
                    when (action) {
                        is HelpTopViewModel.Action.Transit -> {
                            when (action.to) {
                                HelpItemType.QUESTION_CONTACT -> mapActivity?.optionActionHandler?.showHelpQuestionContact()
                                HelpItemType.OPINION -> mapActivity?.optionActionHandler?.showHelpOpinion()
                                HelpItemType.TERMS -> mapActivity?.actionHandler?.showWebViewPage(
                                    HelpTermsUrlBuilder(context).url
                                )
                                // Provision info, privacy policy and specified commerce pages
                                // build a URL object and pass its string form, while terms and
                                // disclaimer read the builder's url property.
                                HelpItemType.PROVIDE_INFORMATION -> mapActivity?.actionHandler?.showWebViewPage(
                                    ProvisionInfoUrlBuilder(context).buildUrl().toString()
                                )
                                HelpItemType.PERSONAL_INFORMATION -> mapActivity?.actionHandler?.showWebViewPage(
                                    PrivacyPolicyUrlBuilder(context).buildUrl().toString()
                                )
                                HelpItemType.HELP_SPECIFIED_COMMERCIAL_TRANSACTIONS_LAW -> mapActivity?.actionHandler?.showWebViewPage(
                                    SpecifiedCommerceUrlBuilder(context).buildUrl().toString()
                                )
                                HelpItemType.TRADEMARK -> mapActivity?.actionHandler?.showWebViewPage(
                                    ContentsUrl.TRADE_MARK.getUrl(context)
                                )
                                HelpItemType.DISCLAIMER -> mapActivity?.actionHandler?.showWebViewPage(
                                    LegalNoticeUrlBuilder(context).url
                                )
                                // Unlike the other pages, the license page goes through this
                                // fragment's showWebViewPage, which also passes a title from the
                                // item's stringResId and loads a local asset file instead of a
                                // built URL.
                                HelpItemType.OPEN_SOURCE_LICENSE -> showWebViewPage(
                                    HelpItemType.OPEN_SOURCE_LICENSE.stringResId,
                                    LICENSE_PAGE_FILE_PATH
                                )
                                HelpItemType.ABOUT_APP -> mapActivity?.optionActionHandler?.showAboutApp()
                                else -> {}
                            }
                        }
                        is HelpTopViewModel.Action.Back -> mapActivity?.actionHandler?.backPage()
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Resolves the title resource to text before delegating; if the fragment is not attached,
     * context is null and a null title is passed on.
     */
    fun showWebViewPage(
        @StringRes stringResId: Int,
        url: String
    ) {
        mapActivity?.actionHandler?.showWebViewPage(
            context?.resources?.getString(stringResId),
            url
        )
    }

    override fun getJapaneseScreenName(): String = JAPANESE_TAG
    override fun getScreenName(): String = TAG
    /**
     * Always reports this screen as one limited while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "HelpTopFragment"
        private const val JAPANESE_TAG = "ヘルプトップ画面"
        private const val LICENSE_PAGE_FILE_PATH = "file:///android_asset/licenses.html"
        /**
         * Always sets an empty arguments Bundle, so arguments is non-null for instances made
         * through this factory.
         */
        fun newInstance(): HelpTopFragment = HelpTopFragment().apply {
            arguments = Bundle()
        }
    }
}
