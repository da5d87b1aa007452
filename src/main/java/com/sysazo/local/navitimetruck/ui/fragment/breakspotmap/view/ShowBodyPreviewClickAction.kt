/*
 * A single shared instance; invoking it has no effect and returns Unit.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

/** プレビュー用の何もしないアクション */
private object ShowBodyPreviewClickAction : () -> Unit {
    override operator fun invoke() = Unit
}
