package com.sysazo.firebase

import android.content.Context

/**
 * アプリ起動を送信します。
 *
 * @param context コンテキスト
 */
internal fun sendBootInformation(context: Context) {
    // Reports the app-open event through TruckAnalytics and does nothing else.
    TruckAnalytics.sendBootInformationAsync(context)
}
