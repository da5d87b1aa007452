/*
 * Receives page actions as an integer code with an optional item.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.top

interface LiveCameraAreaPageListener {
    fun onPageAction(action: Int, item: Any?)
}
