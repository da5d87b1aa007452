/*
 * Four-value status for a loading layout: loading, success, error, unknown.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

enum class ComponentLoadingLayoutState {
    LOADING,
    SUCCESS,
    ERROR,
    UNKNOWN
}
