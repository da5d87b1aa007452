/*
 * A single shared instance that discards any String passed to it, including empty ones.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

/** プレビュー用の何もしないコールバック */
private object PreviewStringCallback : (String) -> Unit {
    override operator fun invoke(it: String) = Unit
}
