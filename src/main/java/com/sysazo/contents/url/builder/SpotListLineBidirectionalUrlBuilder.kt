/*
 * Prepares a request that lists spots along a route in both directions. The forward and backward
 * coordinate factors are turned into JSON once, at construction, so later changes to those lists
 * are not seen. Optional filters are held in nullable fields. getQueryParams merges them with the
 * two JSON strings into a string map, while appendQueryParameters adds nothing to the URI.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.contents.url.ContentsUrl
import java.io.Serializable

class SpotListLineBidirectionalUrlBuilder(context: Context, forwardFactors: ArrayList<RouteSideSpotSearchCoordinateFactor>,
                                          backwardFactors: ArrayList<RouteSideSpotSearchCoordinateFactor>) : PagedUrlBuilder(context) {

    enum class SpotSideType(var paramString: String) {
        LEFT("left"),
        RIGHT("right"),
        ALL("all")
    }

    data class CoordLine(
            @SerializedName("roadType")
            val roadType: String,
            @SerializedName("coords")
            val coords: ArrayList<ArrayList<Int>>
    ) : Serializable

    /**
     * Computed during construction in declaration order. coordLinesJson reads no other field, so
     * it can run before the filter fields are initialised.
     */
    private val forwardJson = coordLinesJson(forwardFactors)
    private val backwardJson = coordLinesJson(backwardFactors)

    private var localSpotSide: SpotSideType? = null
    private var highwaySpotSide: SpotSideType? = null
    private var width: Int? = null
    private var add: String? = null
    private var tag: String? = null
    private var category: String? = null
    private var filterTags: String? = null

    override fun createUriBuilder(context: Context): Uri.Builder = ContentsUrl.SPOT_LIST_LINE_BIDIRECTIONAL.getUriBuilder(context)

    /**
     * Each call builds a fresh map. Forward and backward are always present, each filter appears
     * only when it is non-null, and paging is fixed at limit 10 and offset 0. If only setTag("x")
     * was called, the map holds forward, backward, tag, limit and offset.
     */
    fun getQueryParams(): HashMap<String, String> {
        val queryMap = hashMapOf<String, String>().apply {
            this["forward"] = forwardJson
            this["backward"] = backwardJson
        }
        localSpotSide?.let { queryMap["localSpotSide"] = it.paramString }
        highwaySpotSide?.let { queryMap["highwaySpotSide"] = it.paramString }
        width?.let { queryMap["width"] = it.toString() }
        add?.let { queryMap["add"] = it }
        tag?.let { queryMap["tag"] = it }
        category?.let { queryMap["category"] = it }
        filterTags?.let { queryMap["filterTags"] = it }
        queryMap["limit"] = "10"
        queryMap["offset"] = "0"
        return queryMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    private fun coordLinesJson(factors: ArrayList<RouteSideSpotSearchCoordinateFactor>): String {
        val coordLines = arrayListOf<CoordLine>()
        // With no factors, the result is a single local line with an empty coords list, not an
        // empty array.
        if (factors.isEmpty()) return "[{\"coords\":[],\"roadType\":\"local\"}]"
        factors.forEach { f ->
            val coords = arrayListOf<ArrayList<Int>>()
            f.coords.forEach { c ->
                val subCoords = arrayListOf<Int>().apply {
                    // Each point becomes a two-element array in lat, lon order. A factor with
                    // points (35000, 139000) and (35010, 139020) gives coords
                    // [[35000,139000],[35010,139020]].
                    this.add(c.lat)
                    this.add(c.lon)
                }
                coords.add(subCoords)
            }
            coordLines.add(CoordLine(roadType = f.roadType.toString(), coords = coords))
        }
        return Gson().toJson(coordLines)
    }

    fun setCategory(category: String?) {
        this.category = category
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun setAdd(add: String?) {
        this.add = add
    }

    fun setFilterTags(filterTags: String?) {
        this.filterTags = filterTags
    }

}
