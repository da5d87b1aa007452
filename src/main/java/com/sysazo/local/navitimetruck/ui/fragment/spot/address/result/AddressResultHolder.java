/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

public final class AddressResultHolder {
}
