/*
 * Builds the address for deleting all route plans. Two boolean flags choose whether templates and
 * schedules are included.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class MyRoutePlanDeleteAllUrlBuilder(context: Context?,
                                     private val deleteAllTemplate: Boolean,
                                     private val deleteAllSchedule: Boolean) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_ROUTE_PLAN_DELETE_ALL.getUriBuilder(context)
    }

    /**
     * Both flags are always sent as the strings true or false, so a false flag still appears, for
     * example deleteAllTemplate=false.
     */
    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.apply {
            appendQueryParameter("deleteAllTemplate", deleteAllTemplate.toString())
            appendQueryParameter("deleteAllSchedule", deleteAllSchedule.toString())
        }
    }

    companion object {
    }
}
