/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station;

public final class StationPlaceholder {
}
