/*
 * A top-level constant of zero, reachable from Java as TrafficMapPartsViewKt.REAL_TIME_INDEX.
 */
@file:JvmName("TrafficMapPartsViewKt")

package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

const val REAL_TIME_INDEX = 0
