/*
 * Enum with two constants, TEMPLATE and SCHEDULE, carrying no fields or behavior.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog

enum class SelectMode {
    TEMPLATE, SCHEDULE
}
