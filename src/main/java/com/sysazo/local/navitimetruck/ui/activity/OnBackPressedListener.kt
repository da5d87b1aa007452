/*
 * Declares one callback, onBackPressed, that reports its outcome as a Boolean.
 */
package com.sysazo.local.navitimetruck.ui.activity

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
