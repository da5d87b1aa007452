package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import pg.ClickAction

/**
 * Click action that does nothing. As a stateless object, one shared instance serves every caller.
 */
private object DetailsPreviewEmptyAction : ClickAction {
    override fun invoke() {}
}
