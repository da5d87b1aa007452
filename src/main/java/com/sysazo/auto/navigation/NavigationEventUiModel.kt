/*
 * Bundles three callbacks, each a no-op unless the caller supplies one.
 */
package com.sysazo.auto.navigation

data class NavigationEventUiModel(
    val update: (Unit) -> Unit = {},
    val showMenu: (Unit) -> Unit = {},
    val showSetting: (Unit) -> Unit = {}
)
