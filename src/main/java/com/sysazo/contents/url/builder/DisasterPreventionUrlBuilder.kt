/*
 * Builds the disaster prevention address from ContentsUrl.DISASTER_PREVENTION and adds one coord
 * parameter that joins the two constructor integers.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class DisasterPreventionUrlBuilder(
        context: Context?,
        private val coordFirst: Int,
        private val coordSecond: Int) : PagedUrlBuilder(context) {

    private val coordKey = "coord"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.DISASTER_PREVENTION.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        // Both integers go into one value, joined by a comma in constructor order. For example,
        // 123 and 456 give coord=123,456.
        builder.appendQueryParameter(coordKey, "$coordFirst,$coordSecond")
    }
}
