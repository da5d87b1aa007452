/*
 * Resolves a coordinate into a route spot for the car screens and reports progress as Loading,
 * Completed or Failed events on a shared flow. searchAddress sends Loading first. In offline mode
 * it reverse-geocodes on the device; otherwise it starts an HTTP GET whose listener maps the
 * response to an event. Events are emitted from coroutines in the lifecycle owner's scope.
 */
package com.sysazo.auto.screen.spotdetail

import androidx.car.app.CarContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.auto.manager.AutoManager
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.contents.data.internal.spot.LocationLocalAddressData
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.OfflineUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchAddressManager(
    val context: CarContext,
    private val lifecycleOwner: LifecycleOwner
) {
    /**
     * Created with no replay and no buffer, so an event reaches only collectors subscribed when it
     * is emitted.
     */
    private val events = MutableSharedFlow<SearchAddressEvent>()
    val eventFlow: SharedFlow<SearchAddressEvent>
        get() = events

    /**
     * The most recent online request; a new search cancels it, and the offline path cancels it
     * without clearing it.
     */
    private var request: GsonRequest<AddressInfo>? = null

    /**
     * Launching a coroutine lets the non-suspending listener callbacks call the suspending emit.
     */
    private fun sendEvent(event: SearchAddressEvent) {
        lifecycleOwner.lifecycleScope.launch {
            events.emit(event)
        }
    }

    fun searchAddress(manager: AutoManager, latitude: Int, longitude: Int) {
        sendEvent(SearchAddressEvent.Loading)

        // Offline: resolve the address locally instead of requesting it
        if (OfflineUtils.isOfflineMode(context)) {
            request?.cancel()
            val component = manager.application?.offlineComponent
            // A null application or offline component leaves address null, which reports Failed.
            val address = component?.reverseGeocode(NTGeoLocation(latitude, longitude))
            if (address != null) {
                sendEvent(
                    SearchAddressEvent.Completed(
                        RouteSpotCarAuto(
                            LocationLocalAddressData(
                                latitude,
                                longitude,
                                address
                            )
                        )
                    )
                )
            } else {
                sendEvent(SearchAddressEvent.Failed)
            }
            return
        }

        request?.cancel()
        AddressSearchUrlBuilder(context).setCoord(latitude, longitude).buildUrl()
        val url = AddressSearchUrlBuilder(context).setCoord(latitude, longitude).buildUrl()
        // The listener is set only when createGetInstance returns a request; on null, request is
        // null too and only Loading is emitted.
        val req = GsonRequest.createGetInstance(context, url, AddressInfo::class.java)
        request = req
        req?.setRequestListener(object : GsonRequest.GsonListener<AddressInfo> {
            override fun onStartRequest() {}

            override fun onComplete(result: AddressInfo?) {
                // Only the first returned item is used; a null result, null items or an empty list
                // all end in Failed.
                val address = result?.items?.firstOrNull()
                if (address != null) {
                    // The spot takes its name from a fixed string resource and keeps the requested
                    // coordinates.
                    sendEvent(
                        SearchAddressEvent.Completed(
                            RouteSpotCarAuto(
                                address,
                                context.resources.getString(R.string.auto_spot_from_map_spot_name),
                                latitude,
                                longitude
                            )
                        )
                    )
                } else {
                    sendEvent(SearchAddressEvent.Failed)
                }
            }

            // A cancelled request sends nothing after the Loading already emitted.
            override fun onCancel() {}

            override fun onContentsFail(result: ContentsErrorValue?) {
                sendEvent(SearchAddressEvent.Failed)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                sendEvent(SearchAddressEvent.Failed)
            }
        })
        request?.start(context)
    }

    sealed class SearchAddressEvent {
        object Loading : SearchAddressEvent()
        data class Completed(val routeSpot: RouteSpotCarAuto) : SearchAddressEvent()
        object Failed : SearchAddressEvent()
    }
}
