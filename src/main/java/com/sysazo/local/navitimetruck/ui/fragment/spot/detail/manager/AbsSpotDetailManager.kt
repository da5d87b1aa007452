/*
 * Base for managers that each fill one part of the shared IAdditionalData and report to an
 * UpdateManagerListener; start and cancel do nothing unless overridden.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData

abstract class AbsSpotDetailManager(
        protected val context: Context?,
        protected val addData: IAdditionalData,
        protected val listener: UpdateManagerListener?) {

    /**
     * データの取得を開始
     */
    open fun start() {}

    /**
     * データ処理の中断
     */
    open fun cancel() {}
}
