/*
 * Declares an empty final class with no members.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.adapter;

public final class RoadInfoAdapterUtils {
}
