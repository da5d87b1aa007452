/*
 * Asks trafficMapUse whether the zip file exists and returns its answer as a Boolean.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * ZIPファイル存在確認
 */
private class ExistsZipFileChecker(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(): Boolean {
        return model.trafficMapUse.existsZipFile()
    }
}
