/*
 * Declares an empty final class that has no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.intersection;

public final class IntersectionPlaceholder {

}
