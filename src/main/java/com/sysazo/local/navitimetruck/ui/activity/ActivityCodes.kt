/*
 * Holds REQUEST_CODE_RECOGNIZER, a mutable request code that starts at 100 and is exposed as a
 * Java static field.
 */
package com.sysazo.local.navitimetruck.ui.activity

object ActivityCodes {
    @JvmField
    var REQUEST_CODE_RECOGNIZER: Int = 100
}
