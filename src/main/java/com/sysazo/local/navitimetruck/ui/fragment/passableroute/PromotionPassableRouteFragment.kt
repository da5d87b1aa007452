/*
 * Promotion version of the passable-route screen. It inflates its own layout and relies on the
 * base class for the toolbar, the map margins, and starting and stopping the route display. Once
 * the view exists it switches the map into passable-route display mode, and on removal it clears
 * the bottom margin. Its factory passes only the term type, so isFromRouteResult stays false.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.passableroute.PassableRouteTermType

public class PromotionPassableRouteFragment : BasePassableRouteFragment() {

    /**
     * プロモ画面用の地図表示を設定
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! assumes MapFragmentHelper.find returned a helper during super.onViewCreated;
        // otherwise this throws.
        mapFragmentHelper!!.setMapDisplayMode(MapDisplayMode.PASSABLE_ROUTE_MAP)
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // This undoes the footer-height bottom margin set by the base onViewCreated, after super
        // has stopped the passable route. Like onViewCreated, it throws if no helper was found.
        mapFragmentHelper!!.setMapPartsContainerBottomMargin(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.promotion_passable_route_map_fragment, container, false)
    }

    override fun getScreenName(): String =
        TAG

    override fun getJapaneseScreenName(): String =
        JAPANESE_TAG

    companion object {
        private val TAG = PromotionPassableRouteFragment::class.java.simpleName
        private val JAPANESE_TAG = "訴求用走行実績画面"

        /**
         * 通行実績（プロモーションバージョン）画面のインスタンスを生成します.
         * @param termType 期間タイプ
         */
        @JvmStatic
        fun newInstance(termType: PassableRouteTermType): PromotionPassableRouteFragment {
            val fragment = PromotionPassableRouteFragment()
            fragment.arguments = Bundle().apply {
                // No route-result flag is put here, so the base class reads false and uses the
                // passable-route title.
                putSerializable(BUNDLE_KEY_TERM_TYPE, termType)
            }
            return fragment
        }
    }
}
