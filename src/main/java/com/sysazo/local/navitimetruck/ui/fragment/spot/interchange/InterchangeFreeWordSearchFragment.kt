/*
 * Lets the user type a free-word search for an interchange or junction, depending on the setting
 * type, and hands the query on to the map activity's spot action handler. Instances are built by
 * newInstance, which stores the type's int value and the search options in the arguments bundle.
 * onCreate reads both back before the view exists, so the hint and introduction text, both chosen
 * from the type, depend on onCreate having run first. Typing does nothing; only the enter key
 * starts a search, and an empty query shows a toast instead.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.InterchangeFreewordSearchBinding
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.FreewordSearchFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

class InterchangeFreeWordSearchFragment : FreewordSearchFragment() {

    private var binding: InterchangeFreewordSearchBinding? = null
    private var options: SpotSearchOptions? = null
    /**
     * Assigned in onCreate; reading it earlier, as the hint and view code do, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var type: InterchangeSettingType

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun getScreenName() = TAG

    /**
     * Returns a no-op, so text changes never trigger a search here.
     */
    override val afterTextChangeFunction: (String) -> Unit get() {
        return { }
    }

    override val enterKeyEventFunction: (String) -> Unit get() {
        return { query ->
            if (query.isEmpty()) {
                TruckToast.show(
                    activity,
                    R.string.spot_ic_search_word_empty_error,
                    TruckToast.Duration.LENGTH_SHORT
                )
            } else {
                showFreeWordSearchResult(query)
            }
        }
    }

    override fun getQueryHintText(): String {
        // Both getting-on and getting-off share the IC hint, while via-junction uses the JCT hint;
        // any other type throws through alwaysFail.
        return when (type) {
            InterchangeSettingType.GETTING_ON -> getString(R.string.spot_ic_search_hint_ic)
            InterchangeSettingType.GETTING_OFF -> getString(R.string.spot_ic_search_hint_ic)
            InterchangeSettingType.VIA_JUNCTION -> getString(R.string.spot_ic_search_hint_jct)
            else -> alwaysFail()
        }
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // With no arguments bundle, 0 is passed to getName; the int here is the type.value that
        // newInstance stored.
        type = InterchangeSettingType.getName(args?.getInt(BUNDLE_IC_TYPE) ?: 0)
        // Reads the options from the same bundle that newInstance filled with
        // SpotSearchOptionsUtils.set.
        options = SpotSearchOptionsUtils.get(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InterchangeFreewordSearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // searchList is nullable in the binding, so the setup is skipped when it is absent.
        binding?.let { binding ->
            binding.searchList?.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
            }
        }

        // The introduction wording follows the same type split as the hint, but each of the three
        // types gets its own text.
        binding?.introductionText?.text = when (type) {
            InterchangeSettingType.GETTING_ON -> {
                resources.getString(R.string.spot_ic_search_word_introduction_getting_on)
            }
            InterchangeSettingType.GETTING_OFF -> {
                resources.getString(R.string.spot_ic_search_word_introduction_getting_off)
            }
            InterchangeSettingType.VIA_JUNCTION -> {
                resources.getString(R.string.spot_ic_search_word_introduction_via_junction)
            }
            else -> alwaysFail()
        }
    }

    /**
     * Returning Nothing lets this call stand as a branch of the when expressions above without a
     * dummy value.
     */
    private fun alwaysFail(): Nothing {
        throw IllegalArgumentException()
    }

    private fun showFreeWordSearchResult(query: String) {
        // If there is no map activity or no spot action handler, the search is silently dropped.
        mapActivity?.spotActionHandler?.showInterchangeFreeWordSearchResult(
            options,
            type,
            query
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(
            options: SpotSearchOptions,
            type: InterchangeSettingType
        ): InterchangeFreeWordSearchFragment {
            val fragment = InterchangeFreeWordSearchFragment()

            val args = Bundle()
            // The type is stored as its int value, and onCreate converts it back through getName.
            args.putInt(BUNDLE_IC_TYPE, type.value)
            SpotSearchOptionsUtils.set(args, options)
            fragment.arguments = args

            return fragment
        }

        private const val TAG = "InterchangeFreeWordSearchFragment"
        private const val JAPANESE_TAG = "乗降ICフリーワード検索画面"
        /**
         * This key is shared by newInstance and onCreate; changing it in one place breaks reading
         * the type in the other.
         */
        private const val BUNDLE_IC_TYPE = "bundle_ic_type"
    }
}
