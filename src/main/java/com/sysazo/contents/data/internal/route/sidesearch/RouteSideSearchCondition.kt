package com.sysazo.contents.data.internal.route.sidesearch

import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.RouteSideSearchConditionType

/**
 * 経路周辺検索で用いる条件クラス.
 *
 */
class RouteSideSearchCondition(val type: RouteSideSearchConditionType, var isEnable: Boolean = false)
