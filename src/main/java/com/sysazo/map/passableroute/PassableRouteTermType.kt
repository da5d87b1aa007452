/*
 * Passable-route term kinds, each holding the string resource id of its title.
 */
package com.sysazo.map.passableroute

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

enum class PassableRouteTermType(@StringRes val nameId: Int) {
    NORMAL(R.string.passable_route_normal_term_title),
    SHORT_TERM(R.string.passable_route_short_term_title),
}
