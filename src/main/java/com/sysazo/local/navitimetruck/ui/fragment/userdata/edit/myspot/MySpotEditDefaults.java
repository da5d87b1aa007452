/*
 * Declares a final class that has no members.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

public final class MySpotEditDefaults {
}
