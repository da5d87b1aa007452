/*
 * Declares an empty final class with no members or behavior.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.address;

public final class AddressPlaceholder {
}
