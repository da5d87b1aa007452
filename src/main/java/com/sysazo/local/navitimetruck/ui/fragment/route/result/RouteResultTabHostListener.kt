/*
 * Callbacks reporting that the tab host finished its layout pass or its draw pass.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

interface RouteResultTabHostListener {
    fun onFinishTabHostLayout()
    fun onFinishTabHostDraw()
}
