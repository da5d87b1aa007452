/*
 * Points the paged base builder at a tutorial page through the web-view URI builder, overriding
 * only how the URI is created.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class TutorialPremiumPlusMySpotUrlBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.TUTORIAL_PREMIUM_PLUS_MY_SPOT.getWebViewUriBuilder(context)
}
