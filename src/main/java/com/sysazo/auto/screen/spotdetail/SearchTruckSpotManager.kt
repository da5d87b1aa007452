/*
 * Fetches truck spots of one type near a coordinate and reports the search as Loading, Completed
 * or Failed events on a shared flow. searchSpots emits Loading, cancels the previous request,
 * builds a category URL from the spot type's tag type and category code, and starts a GET whose
 * listener turns the outcome into an event.
 */
package com.sysazo.auto.screen.spotdetail

import androidx.car.app.CarContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.auto.screen.truckspot.TruckSpotType
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchTruckSpotManager(
    private val context: CarContext,
    private val lifecycleOwner: LifecycleOwner,
) {
    companion object {
        /**
         * A fixed value passed as the last CategoryParam argument on every search.
         */
        private const val PAGE_SIZE = 6
    }

    private val events = MutableSharedFlow<SpotEvent>()
    val eventFlow: SharedFlow<SpotEvent>
        get() = events

    /**
     * Holds the latest request so the next search can cancel it; a null URL leaves the earlier,
     * cancelled request here.
     */
    private var request: GsonRequest<SpotInfo>? = null

    private fun sendEvent(event: SpotEvent) {
        lifecycleOwner.lifecycleScope.launch {
            events.emit(event)
        }
    }

    fun searchSpots(
        truckSpotType: TruckSpotType,
        latitude: Int,
        longitude: Int
    ) {
        sendEvent(SpotEvent.Loading)

        request?.cancel()

        val categoryParam = PrepareConst.CategoryParam(
            truckSpotType.tagType,
            truckSpotType.categoryCode,
            latitude,
            longitude,
            PAGE_SIZE,
        )
        val url = categoryParam.buildUrl(context)
        // With a null URL nothing is requested, and Loading is the only event of this search.
        if (url != null) {
            val req = GsonRequest.createGetInstance(context, url, SpotInfo::class.java)
            request = req
            req?.setRequestListener(object : GsonRequest.GsonListener<SpotInfo> {
                override fun onStartRequest() {}

                override fun onComplete(result: SpotInfo?) {
                    // Completed is sent even for a null result, carrying a null list, so no Failed
                    // event is emitted in that case.
                    sendEvent(SpotEvent.Completed(result?.items))
                }

                // Cancelling emits no event.
                override fun onCancel() {}

                override fun onContentsFail(result: ContentsErrorValue?) {
                    sendEvent(SpotEvent.Failed)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    sendEvent(SpotEvent.Failed)
                }
            })
            request?.start(context)
        }
    }

    sealed class SpotEvent {
        object Loading : SpotEvent()

        data class Completed(
            val spots: ArrayList<Spot>?
        ) : SpotEvent()

        object Failed : SpotEvent()
    }
}
