/*
 * A single shared instance that accepts any String and discards it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

/** プレビュー用の何もしないコールバック */
private object ShowBodyPreviewStringCallback : (String) -> Unit {
    override operator fun invoke(it: String) = Unit
}
