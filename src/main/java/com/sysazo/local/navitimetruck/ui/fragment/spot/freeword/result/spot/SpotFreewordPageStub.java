/*
 * Declares an empty final class with no members beyond the implicit constructor.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.spot;

public final class SpotFreewordPageStub {
}
