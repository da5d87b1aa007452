package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

private const val PARTS_VISIBLE_COUNT = 1500L

/**
 * 1000 ms × 60 × 5 = 300,000 ms, five minutes.
 */
private const val TRAFFIC_INFO_REQUEST_INTERVAL = 1000L * 60L * 5L

/**
 * 10,000 ms, ten seconds.
 */
private const val CURRENT_POS_REQUEST_INTERVAL = 1000L * 10L

private const val CURRENT_POS_ENABLE = false
