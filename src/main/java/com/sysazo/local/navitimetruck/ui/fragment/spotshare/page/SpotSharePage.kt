/*
 * Base class for shared-spot pages: it passes the context, key and title to Page and adds a
 * read-only subtitle.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

import android.content.Context

import com.sysazo.local.navitimetruck.ui.widget.pager.Page

/**
 * スポット共有Page
 */
abstract class SpotSharePage(context: Context?, pageKey: String?, pageTitle: String?, subTitle : String?) : Page(context, pageKey, pageTitle) {

    val subTitle : String?

    init {
        this.subTitle = subTitle
    }

}
