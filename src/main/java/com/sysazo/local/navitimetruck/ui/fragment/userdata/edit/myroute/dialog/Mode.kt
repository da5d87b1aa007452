/*
 * Enum with two constants, CREATE and EDIT, carrying no fields or behavior.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog

enum class Mode {
    CREATE, EDIT
}
