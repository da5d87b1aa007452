/*
 * Builds the map deformation traffic area address. Latitude and longitude are added as separate
 * lat and lon query parameters in decimal integer form.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class MapDeformationTrafficAreaUrlBuilder(context: Context,
                                          private val latitude: Int,
                                          private val longitude: Int) : PagedUrlBuilder(context) {

    private val latKey = "lat"
    private val lonKey = "lon"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MAP_DEFORMATION_TRAFFIC_AREA.getUriBuilder(context)
    }

    /**
     * Appends lat before lon. A negative value keeps its minus sign, so -35 gives lat=-35.
     */
    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.apply {
            appendQueryParameter(latKey, latitude.toString())
            appendQueryParameter(lonKey, longitude.toString())
        }
    }
}
