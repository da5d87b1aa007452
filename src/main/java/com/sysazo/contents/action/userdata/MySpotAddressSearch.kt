package com.sysazo.contents.action.userdata

import android.content.Context
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.url.builder.AddressListUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * Looks up the address written in a my spot that has no node id, so a route point can carry the
 * address code.
 */
object MySpotAddressSearch {

    interface AddressSearchListener {
        fun onStart()

        /**
         * @param address the first address found for the my spot's address text, null when none
         * @param updatedMySpot the searched my spot
         */
        fun onSearchResult(address: Address?, updatedMySpot: MySpot)

        fun onSearchFail()
    }

    @JvmStatic
    fun searchAddress(context: Context?, mySpot: MySpot, listener: AddressSearchListener) {
        context ?: return
        val url = AddressListUrlBuilder(context).setWord(mySpot.address).buildUrl()
        val request = GsonRequest.createGetInstance(context, url, AddressInfo::class.java)
        request.setRequestListener(object : GsonRequest.GsonListener<AddressInfo> {
            override fun onStartRequest() {
                listener.onStart()
            }

            override fun onCancel() {}

            override fun onComplete(result: AddressInfo?) {
                listener.onSearchResult(result?.items?.firstOrNull(), mySpot)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                listener.onSearchFail()
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                listener.onSearchFail()
            }
        })
        request.start(context)
    }
}
