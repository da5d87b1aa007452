/*
 * Being an object, one shared instance serves every caller; invoking it with any list, including
 * an empty one, has no effect.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview

/** プレビュー用のレビュー一覧を受け取る何もしないコールバック */
private object PreviewReviewListCallback : (List<BreakSpotReview>) -> Unit {
    override operator fun invoke(it: List<BreakSpotReview>) = Unit
}
