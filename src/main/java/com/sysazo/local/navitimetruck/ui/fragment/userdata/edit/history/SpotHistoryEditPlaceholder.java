/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.history;

public final class SpotHistoryEditPlaceholder {
}
