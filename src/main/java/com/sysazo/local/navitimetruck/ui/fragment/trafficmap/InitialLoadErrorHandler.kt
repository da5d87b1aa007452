/*
 * Handles a failed first load by showing a long download-error toast and then going back a page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import android.app.Activity

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

/**
 * 初回読み込みエラー処理
 */
private class InitialLoadErrorHandler(private val model: TrafficMapViewModel) {

    suspend operator fun invoke() {
        TruckToast.show(model.iMapActivity as Activity, R.string.traffic_map_error_download, TruckToast.Duration.LENGTH_LONG)
        // The toast is shown in every case, but back navigation is skipped while the view model is
        // pausing.
        if (model.isPausing.not()) {
            model.iMapActivity!!.actionHandler.backPage()
        }
    }
}
