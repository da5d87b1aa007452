/*
 * Base for the detail holders here: a load state starting at UNKNOWN plus nullable data, both
 * serialized with the holder.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState

import java.io.Serializable

abstract class StateData<D : Serializable> : Serializable {
    var state: AdditionalDataState = AdditionalDataState.UNKNOWN
    var data: D? = null

    companion object {
        private const val serialVersionUID = -1L
    }

    /** Resets the state and data if the last search failed. */
    open fun initStateErrorData() {
        // Only SEARCH_ERROR is reset, so SUCCESS and SEARCH_NONE results are kept.
        if (state == AdditionalDataState.SEARCH_ERROR) {
            state = AdditionalDataState.UNKNOWN
            data = null
        }
    }
}
