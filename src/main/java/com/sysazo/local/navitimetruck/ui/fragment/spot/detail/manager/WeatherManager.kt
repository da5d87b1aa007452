/*
 * Fetches the weather forecast for the spot's coordinates over HTTP and stores the parsed result
 * and a final state in the shared weather slot. The URL is built once from the coordinates. start
 * sends one GET while the state is UNKNOWN, replacing any tracked request, and the callbacks
 * record SUCCESS, SEARCH_NONE or SEARCH_ERROR before calling onUpdate, adding onFail on errors. A
 * cancelled request leaves the state UNKNOWN, so a later start tries again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.gson.weather.WeatherInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData
import com.sysazo.contents.url.builder.WeatherUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * 天気情報検索クラス.
 *
 */
internal class WeatherManager(
    context: Context?,
    data: IAdditionalData,
    listener: UpdateManagerListener?
) : AbsSpotDetailManager(context, data, listener) {

    /**
     * Inside the url initializer and the init block, data still names the constructor parameter.
     * Everywhere else in the class it names this field.
     */
    val data: StateWeatherData

    /**
     * This is non-null only while a request is tracked, and each callback resets it to null.
     */
    var request: GsonRequest<WeatherInfo>? = null

    private val url: String = WeatherUrlBuilder(context)
        .setCoord(
            data.latitude,
            data.longitude
        )
        .setTermHour(1) // 1時間先までの予報
        .buildUrl()

    init {
        this.data = data.weather
    }

    override fun cancel() {
        request?.cancel()
        request = null
    }

    override fun start() {
        // Once any outcome is stored, later starts do nothing.
        if (data.state != AdditionalDataState.UNKNOWN) {
            return
        }
        cancel()
        request = GsonRequest.createGetInstance(context, url, WeatherInfo::class.java)
            ?.apply {
                setRequestListener(object : GsonRequest.GsonListener<WeatherInfo> {
                    override fun onStartRequest() {
                        // Nop.
                    }

                    override fun onComplete(result: WeatherInfo?) {
                        data.data = result
                        // Only a WeatherInfo that reports isEmpty gives SEARCH_NONE. A null result
                        // compares as false, so it is stored as SUCCESS with null data.
                        data.state = if (result?.isEmpty() == true) {
                            AdditionalDataState.SEARCH_NONE
                        } else {
                            AdditionalDataState.SUCCESS
                        }
                        listener?.onUpdate()
                        request = null
                    }

                    override fun onCancel() {
                        request = null
                    }

                    override fun onContentsFail(value: ContentsErrorValue?) {
                        data.data = null
                        data.state = AdditionalDataState.SEARCH_ERROR
                        // The page is told to refresh for the new error state first, and the
                        // failure is reported after that.
                        listener?.onUpdate()
                        listener?.onFail()
                        request = null
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        data.data = null
                        data.state = AdditionalDataState.SEARCH_ERROR
                        listener?.onUpdate()
                        listener?.onFail()
                        request = null
                    }
                })
            }
        // If context is null or createGetInstance gave null, nothing is sent and the state stays
        // UNKNOWN.
        context?.let { request?.start(it) }
    }

}
