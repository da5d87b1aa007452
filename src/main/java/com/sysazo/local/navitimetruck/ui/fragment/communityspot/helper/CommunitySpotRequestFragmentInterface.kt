/*
 * Callbacks a community spot screen implements to follow each request from loading to completion
 * or error; each carries the request type, and connection errors also pass a Runnable that
 * retries.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper

import com.sysazo.net.ContentsErrorValue

interface CommunitySpotRequestFragmentInterface {

    fun onStartLoading(requestType: CommunitySpotRequestType)

    fun onCompleteLoading(requestType: CommunitySpotRequestType)

    fun onContentsError(requestType: CommunitySpotRequestType, errorValue: ContentsErrorValue?)

    fun onConnectionError(requestType: CommunitySpotRequestType, message: String?, retryAction: Runnable)

    fun onAddConnectionError(requestType: CommunitySpotRequestType, retryAction: Runnable)
}
