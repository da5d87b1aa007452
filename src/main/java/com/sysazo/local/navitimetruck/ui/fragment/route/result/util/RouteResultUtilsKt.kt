/*
 * Declares three nullable, mutable top-level properties for the route result screen: a page list,
 * an advantage summary and a layout view. All start as null and are shared by every caller.
 */
@file:JvmName("RouteResultUtilsKt")

package com.sysazo.local.navitimetruck.ui.fragment.route.result.util

import android.view.View
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultPage

var routeResultPageList: ArrayList<RouteResultPage>? = null
var advantageSummaryData: AdvantageSummaryData? = null
var routeResultLayout: View? = null
