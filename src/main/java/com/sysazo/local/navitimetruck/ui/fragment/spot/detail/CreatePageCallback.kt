/*
 * Builds detail pages as AdditionalDataConverter reports converted data, appending a PointPage for
 * each point result and a SpotPage for each spot result to the caller's pageList. The list is
 * mutated in place in callback order. Every page gets the same possibly null context, the
 * fragment's current sdContext, and the index and searchOptions fixed at construction, so all
 * pages added through one callback share one index.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail

import android.content.Context

import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.page.PointPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.page.SpotPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.AdditionalDataConverter
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage

import java.util.ArrayList

/**
 * 追加スポット・ポイントデータの変換時にページを作成するコールバック
 */
internal class CreatePageCallback(
    private val pageList: ArrayList<SpotDetailBasePage<*>>,
    private val context: Context?,
    private val fragment: SpotDetailFragment,
    private val index: Int,
    private val searchOptions: SpotSearchOptions,
) : AdditionalDataConverter.Callback {

    /**
     * The fragment's sdContext is read at callback time, not when this callback is created.
     */
    override fun onConvertPoint(pointData: AdditionalPointData) {
        pageList.add(
            PointPage(
                context,
                fragment.sdContext,
                pointData,
                index,
                searchOptions
            )
        )
    }

    override fun onConvertSpot(spotData: AdditionalSpotData) {
        pageList.add(
            SpotPage(
                context,
                fragment.sdContext,
                spotData,
                index,
                searchOptions
            )
        )
    }

}
