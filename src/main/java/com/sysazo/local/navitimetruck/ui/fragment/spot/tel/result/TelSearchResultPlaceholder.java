/*
 * Declares an empty final class with no members or behaviour.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.tel.result;

public final class TelSearchResultPlaceholder {
}
