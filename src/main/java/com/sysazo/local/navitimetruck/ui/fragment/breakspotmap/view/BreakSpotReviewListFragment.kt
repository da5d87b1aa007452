/*
 * Builds the screen in Compose: a toolbar over a list of break-spot reviews that are read from the
 * arguments bundle. The toolbar's back button asks the map activity's action handler to go back.
 * The footer button is hidden each time the view is created. Screen names come from the runtime
 * class name and a fixed Japanese label.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentToolBar

/**
 * Shows the reviews passed to the constructor under a toolbar; the list is kept in the arguments, so
 * a fragment made again from saved state shows it too.
 */
class BreakSpotReviewListFragment : BaseFragment {

    /**
     * The list is read again on every access. A missing bundle, a missing key or a value that is
     * not a List each give an empty list, and the element types are not checked by the cast.
     */
    @Suppress("UNCHECKED_CAST")
    private val reviewList: List<BreakSpotReview>
        get() = arguments?.getSerializable(KEY_REVIEW_LIST) as? List<BreakSpotReview> ?: emptyList()

    constructor() : super()

    constructor(reviewList: List<BreakSpotReview>) : super() {
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and the List type itself does not promise one.
        arguments = Bundle().apply { putSerializable(KEY_REVIEW_LIST, ArrayList(reviewList)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The footer button is hidden on every view creation, and nothing here shows it again. If
        // mapActivity or its handler is null, the call is skipped.
        mapActivity?.actionHandler?.hideFooterBtn()

        return ComposeView(inflater.context).apply {
            setContent {
                AppCompatTheme {
                    Scaffold(
                        topBar = {
                            ComponentToolBar(
                                title = stringResource(R.string.break_spot_map_review_list_title),
                                onBackClick = { mapActivity?.actionHandler?.backPage() },
                                onRightAreaClick = {}
                            )
                        }
                    ) { paddingValues -> BreakSpotReviewListView(breakSpotReviewList = reviewList, paddingValues = paddingValues) }
                }
            }
        }

    }

    override fun getScreenName(): String = this::class.java.simpleName
    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    companion object {
        fun newInstance(reviewList: List<BreakSpotReview>): BreakSpotReviewListFragment {
            return BreakSpotReviewListFragment(reviewList)
        }

        private const val JAPANESE_TAG = "口コミ一覧画面"
        private const val KEY_REVIEW_LIST = "key_review_list"
    }
}
