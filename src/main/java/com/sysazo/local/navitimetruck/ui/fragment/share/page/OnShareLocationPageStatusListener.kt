/*
 * Callbacks a share page uses to report when its loading starts and finishes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.page

import com.sysazo.local.navitimetruck.ui.widget.pager.Page

interface OnShareLocationPageStatusListener {
    fun onLoadingStarted(page: Page)
    fun onLoadingFinished(page: Page)
}
