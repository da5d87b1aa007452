/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea;

public final class MyTrafficAreaUtils {
}
