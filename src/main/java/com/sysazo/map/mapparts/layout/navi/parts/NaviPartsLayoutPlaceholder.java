/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

public final class NaviPartsLayoutPlaceholder {
}
