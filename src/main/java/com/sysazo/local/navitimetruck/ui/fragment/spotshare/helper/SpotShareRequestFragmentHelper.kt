/*
 * Issues the spot-sharing network calls behind a fragment. These cover shared folders (groups),
 * their members and their spots, address lookup, copying a shared spot into the local my-spot
 * store, and loading friends and the user's display name. Most calls build a URL with its builder,
 * cancel the previous request of the same kind if it is still running, store the new request in
 * its own field, attach a listener and start it. Listeners pass results to caller lambdas, show
 * toasts, and drive the fragment's loading indicator through fragmentInterface. After a normal
 * completion the indicator stays on while isRequestingOther finds another tracked request in
 * flight. A spot-list cache in the companion object is shared by all instances and kept in step
 * with list, add, edit and remove results, and cancel() stops every tracked request and dismisses
 * the progress dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.FriendListConnectionResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupDeleteResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupDeleteResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupJoiningListResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupJoiningListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMyListResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMyListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupSpotListResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupUpdateResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupUpdateResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberAddResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberAddResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberLeaveResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberLeaveResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberRemoveResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberRemoveResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotListAddResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotRemoveResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotUpdate
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.AWSImageUrl
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.contents.url.builder.FriendManageListUrlBuilder
import com.sysazo.contents.url.builder.FriendUserInfoUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupCreateUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupDeleteUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupJoiningListUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupMemberListUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupMyListUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupSpotListUrlBuilder
import com.sysazo.contents.url.builder.SpotShareGroupUpdateBuilder
import com.sysazo.contents.url.builder.SpotShareMemberAddBuilder
import com.sysazo.contents.url.builder.SpotShareMemberLeaveBuilder
import com.sysazo.contents.url.builder.SpotShareMemberRemoveBuilder
import com.sysazo.contents.url.builder.SpotShareSpotAddUrlBuilder
import com.sysazo.contents.url.builder.SpotShareSpotEditUrlBuilder
import com.sysazo.contents.url.builder.SpotShareSpotRemoveUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.AbstractHttpRequest
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.GsonRequest.GsonListener
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.share.ShareInformationHelper
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.isSpotLimitReached
import com.sysazo.util.SharingLocationPrefs
import logging.AppLog

/**
 * Holds one fragment and an optional callback interface, and either may be null. Most entry points
 * first take the fragment's context and return silently when it is missing, so nothing is sent and
 * no callback runs. Request objects are kept in fields so that a repeated call can cancel its
 * predecessor, and so that isRequestingOther and cancel() can inspect them.
 */
class SpotShareRequestFragmentHelper(
    private val fragment: BaseFragment?,
    internal val fragmentInterface: SpotShareRequestFragmentInterface? = null
) {

    // request

    private var spotShareGroupMyListRequest: GsonRequest<SpotShareGroupMyListResponse>? = null
    /**
     * Each field holds the latest instance of one request kind, replaced on every call of the
     * matching method. Fields marked internal can also be read and replaced by other code in the
     * module.
     */
    private var spotShareGroupJoiningListRequest: GsonRequest<SpotShareGroupJoiningListResponse>? = null

    private var spotShareMemberRemoveRequest: GsonRequest<SpotShareMemberRemoveResponse>? = null

    private var spotShareGroupMemberListRequest: GsonRequest<SpotShareGroupMemberListResponse>? = null
    private var spotShareGroupSpotListRequest: GsonRequest<SpotShareGroupSpotListResponse>? = null

    // create, edit
    private var spotShareAddressRequest: GsonRequest<AddressInfo>? = null
    internal var spotShareGroupCreateRequest: GsonRequest<SpotShareGroupCreateResponse>? = null
    private var spotShareGroupDeleteRequest: GsonRequest<SpotShareGroupDeleteResponse>? = null
    private var spotShareGroupUpdateRequest: GsonRequest<SpotShareGroupUpdateResponse>? = null

    internal var spotShareMemberAddRequest: GsonRequest<SpotShareMemberAddResponse>? = null
    /**
     * The StringRequest fields hold hashed-user-id lookups returned by ShareInformationHelper
     * rather than GsonRequests built in this class, so they go through the StringRequest overload
     * of cancelIfNeeds.
     */
    private var spotShareAddMemberHashedUserIdsRequest: StringRequest? = null
    private var spotShareMemberLeaveRequest: GsonRequest<SpotShareMemberLeaveResponse>? = null

    private var spotShareSpotEditRequest: GsonRequest<SpotShareSpotUpdate>? = null
    private var spotShareSpotListAddRequest: GsonRequest<SpotShareSpotListAddResponse>? = null
    private var spotShareSpotRemoveRequest: GsonRequest<SpotShareSpotRemoveResponse>? = null

    internal var friendManageListRequest: GsonRequest<FriendListConnectionResult>? = null
    /**
     * Both the group-create chain and requestOwnerUserIconPath use this field, so starting either
     * one cancels a lookup the other left running.
     */
    internal var myHashedUserIdRequest: StringRequest? = null
    private var friendManageListHashedUserIdsRequest: StringRequest? = null
    private var friendUserInfoRequest: GsonRequest<FriendConnectionResult>? = null

    // progress dialog

    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Cancels only a request that exists and is still running; a null or finished request is left
     * alone, so this is harmless to call at any time.
     */
    private fun cancelIfNeeds(request: GsonRequest<*>?) {
        if (request?.isRequesting == true) {
            request.cancel()
        }
    }

    private fun cancelIfNeeds(request: StringRequest?) {
        if (request?.isRequesting == true) {
            request.cancel()
        }
    }

    /**
     * Reports whether any tracked request other than the given one is still in flight. Completion
     * handlers pass their own request, so the loading indicator stays on while other work runs.
     * Example: the spot list and the member list are both loading; when the member list completes,
     * the spot-list check matches and showLoading(true) keeps the indicator visible. Passing null
     * counts every running tracked request. Requests started by requestMemberRemoveFunc are not
     * stored in fields, so they are never counted.
     */
    internal fun isRequestingOther(request: AbstractHttpRequest<*>?): Boolean {
        return when {
            spotShareGroupMyListRequest?.isRequesting == true && request != spotShareGroupMyListRequest -> true
            spotShareGroupJoiningListRequest?.isRequesting == true && request != spotShareGroupJoiningListRequest -> true
            spotShareAddMemberHashedUserIdsRequest?.isRequesting == true && request != spotShareAddMemberHashedUserIdsRequest -> true
            spotShareMemberAddRequest?.isRequesting == true && request != spotShareMemberAddRequest -> true
            spotShareMemberRemoveRequest?.isRequesting == true && request != spotShareMemberRemoveRequest -> true
            friendManageListRequest?.isRequesting == true && request != friendManageListRequest -> true
            friendManageListHashedUserIdsRequest?.isRequesting == true && request != friendManageListHashedUserIdsRequest -> true
            friendUserInfoRequest?.isRequesting == true && request != friendUserInfoRequest -> true
            myHashedUserIdRequest?.isRequesting == true && request != myHashedUserIdRequest -> true
            spotShareGroupMemberListRequest?.isRequesting == true && request != spotShareGroupMemberListRequest -> true
            spotShareGroupSpotListRequest?.isRequesting == true && request != spotShareGroupSpotListRequest -> true
            spotShareGroupDeleteRequest?.isRequesting == true && request != spotShareGroupDeleteRequest -> true
            spotShareGroupUpdateRequest?.isRequesting == true && request != spotShareGroupUpdateRequest -> true
            spotShareGroupCreateRequest?.isRequesting == true && request != spotShareGroupCreateRequest -> true
            spotShareMemberLeaveRequest?.isRequesting == true && request != spotShareMemberLeaveRequest -> true
            spotShareSpotListAddRequest?.isRequesting == true && request != spotShareSpotListAddRequest -> true
            spotShareSpotEditRequest?.isRequesting == true && request != spotShareSpotEditRequest -> true
            spotShareSpotRemoveRequest?.isRequesting == true && request != spotShareSpotRemoveRequest -> true
            spotShareAddressRequest?.isRequesting == true && request != spotShareAddressRequest -> true
            else -> false
        }
    }

    /**
     * Cache of shared-folder spot lists keyed by group id. Because it lives in the companion
     * object, every helper instance shares it and it outlives any single helper. Lists are copied
     * when stored through put or add and when read, so callers cannot change the cached list
     * through a reference they hold.
     */
    companion object {
        // スポット一覧のキャッシュ
        private val spotsCache = HashMap<Int, ArrayList<SpotShareSpotData>>()
        /**
         * Wall-clock time in milliseconds of the latest cache change. Put, add and update set it
         * whenever they run with a non-null input. Remove sets it only when the group has a cached
         * list. It is public and writable from outside.
         */
        var spotsCacheLastChangedTime = 0L

        /**
         * Replaces the group's cached list with a copy of the given one, so later changes to the
         * caller's list do not reach the cache. A null list leaves both the cache and the
         * timestamp untouched.
         */
        private fun putSpotsCache(groupId: Int, spots: ArrayList<SpotShareSpotData>?) {
            spots?.let {
                spotsCache[groupId] = ArrayList(spots)
                spotsCacheLastChangedTime = System.currentTimeMillis()
            }
        }

        /**
         * Merges spots into the group's list. A spot that isSamePoint with a cached one replaces
         * it in place, and any other spot is appended. Example: cache [A, B] and incoming [B', C],
         * where B' matches B, gives [A, B', C]. With no cached list, a copy of the incoming spots
         * becomes the list. An empty input still refreshes the timestamp, and it creates an empty
         * entry when none existed.
         */
        private fun addSpotsCache(groupId: Int, spots: List<SpotShareSpotData>?) {
            spots?.let {
                // The let yields Unit when a list exists, so the run branch below executes only
                // when the group has no entry.
                spotsCache[groupId]?.let { cacheSpots ->
                    spots.forEach { spot ->
                        val index = cacheSpots.indexOfFirst { it.isSamePoint(spot) }
                        if (index >= 0) {
                            cacheSpots[index] = spot
                        } else {
                            cacheSpots.add(spot)
                        }
                    }
                } ?: run {
                    spotsCache[groupId] = ArrayList(spots)
                }
                spotsCacheLastChangedTime = System.currentTimeMillis()
            }
        }

        /**
         * Drops the cached spot whose getId() equals the given spot's id. A group with no cached
         * list is left unchanged, and its timestamp is not touched.
         */
        private fun removeSpotsCache(groupId: Int, spot: SpotShareSpotData) {
            spotsCache[groupId]?.let { cacheSpots ->
                cacheSpots.first { it.getId() == spot.getId() }.let { removeTarget ->
                    cacheSpots.remove(removeTarget)
                }
                spotsCacheLastChangedTime = System.currentTimeMillis()
            }
        }

        /**
         * Returns a fresh copy of the group's list, or null when the group was never cached.
         * updateOptionsFromSpotShareCache and requestSpotListAdd treat null as meaning the list
         * must still be fetched.
         */
        fun getSpotsFromCache(groupId: Int): ArrayList<SpotShareSpotData>? {
            return spotsCache[groupId]?.let { ArrayList(it) }
        }

        /**
         * Replaces the cached spot that has the same id as the given one. The outer let returns
         * the element displaced by set, which is non-null, so the fallback runs only when the
         * group has no cached list. In that case a new list holding just this spot is stored. The
         * timestamp is refreshed in both cases.
         */
        private fun updateSpotsCache(groupId: Int, spot: SpotShareSpotData) {
            if (spotsCache[groupId]?.let { cacheSpots -> spotsCache[groupId]?.set(cacheSpots.indexOfFirst { it.getId() == spot.getId() }, spot) } == null) {
                spotsCache[groupId]?.add(spot) ?: run {
                    spotsCache[groupId] = arrayListOf(spot)
                }
            }
            spotsCacheLastChangedTime = System.currentTimeMillis()
        }
    }

    // 住所検索

    fun requestAddressByLocation(
        lat: Int, lon: Int,
        errorMessage: String,
        progressDialogMessage: String? = null,
        onSuccess: (address: Address) -> Unit
    ) {
        // Resolves lat/lon to an address and hands the first returned Address to onSuccess. A
        // progress dialog is created only when a message is given. Any earlier dialog is dismissed
        // first, because every method that uses one shares the single progressDialog field. If the
        // response has no items, onSuccess is not called and no toast appears; only the failure
        // callbacks show errorMessage.
        val context = fragment?.context ?: return
        progressDialog?.dismiss()
        progressDialog = null
        if (progressDialogMessage != null) {
            progressDialog = ProgressDialogFragment.newInstance(progressDialogMessage)
        }
        val builder = AddressSearchUrlBuilder(context)
        builder.setCoord(lat, lon)
        // Starting a new lookup cancels one still running, including one started by
        // requestCopyToMySpot, because both methods store their lookup in spotShareAddressRequest.
        cancelIfNeeds(spotShareAddressRequest)
        spotShareAddressRequest = GsonRequest.createGetInstance(context, builder.buildUrl(),
            AddressInfo::class.java)
        spotShareAddressRequest?.setRequestListener(object : GsonListener<AddressInfo> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
                progressDialog?.show(fragment.activity)
            }

            override fun onComplete(response: AddressInfo?) {
                response?.let {
                    val address = it.items?.firstOrNull() ?: return@let
                    onSuccess(address)
                }
                fragmentInterface?.showLoading(isRequestingOther(spotShareAddressRequest))
                progressDialog?.dismiss()
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showToast(errorMessage)
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showToast(errorMessage)
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            // Cancellation changes no UI here. A repeated call has already dismissed the dialog
            // before cancelling, and cancel() dismisses it itself.
            override fun onCancel() {}
        })
        spotShareAddressRequest?.start(context)
    }

    public fun requestCopyToMySpot(
            spot: SpotShareSpotData,
            progressDialogMessage: String? = null,
            onSuccess: () -> Unit
    ) {
        // Copies a shared spot into the local my-spot store. Before any network call, the store is
        // checked for a spot with the same name at the same coordinates, and a match stops the
        // copy with a toast. A spot without lat or lon is ignored silently. The address lookup
        // supplies the province and administrative fields for the saved record.
        val context = fragment?.context ?: return
        val lat = spot.getItems()?.lat ?: return
        val lon = spot.getItems()?.lon ?: return
        if (UserDataDBAccessor.getInstance(context).existsSpotAt(spot.getName(), lat, lon)) {
            showToast(context.getString(R.string.spot_search_spot_share_spot_already_added_message))
            return
        }
        progressDialog?.dismiss()
        progressDialog = null
        if (progressDialogMessage != null) {
            progressDialog = ProgressDialogFragment.newInstance(progressDialogMessage)
        }
        val builder = AddressSearchUrlBuilder(fragment.context)
        builder.setCoord(lat, lon)
        cancelIfNeeds(spotShareAddressRequest)
        spotShareAddressRequest = GsonRequest.createGetInstance(
                context,
                builder.buildUrl(),
                AddressInfo::class.java)
        spotShareAddressRequest?.setRequestListener(object : GsonListener<AddressInfo> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
                progressDialog?.show(fragment.activity)
            }

            override fun onComplete(response: AddressInfo?) {

                response?.apply {
                    val address = items?.firstOrNull() ?: return@apply
                    // The record is filled from the shared spot. extensionMySpot takes the value
                    // of isSpotLimitReached at copy time, and extensionMyFolder is always false.
                    val mySpot = MySpot().apply {
                        name = spot.getName()
                        this.lat = lat
                        this.lon = lon

                        spotId = spot.getSpotId()
                        provId = spot.getProviderId()
                        nodeId = spot.getItems()?.nodeId
                        tel = spot.getItems()?.tel

                        extensionMySpot = isSpotLimitReached(context)
                        extensionMyFolder = false

                        cateCode = spot.getItems()?.cateCode
                        // The note is cut to its first 40 characters. A 45-character note keeps
                        // characters 0 to 39, a note of 40 or fewer characters is copied
                        // unchanged, and a missing note stays null.
                        if (spot.getItems()?.note?.let { it.length > 40 } == true) {
                            note = spot.getItems()?.note?.substring(0, 40)
                        } else {
                            note = spot.getItems()?.note
                        }
                        // マイスポットに格納することを仮定して、デフォルトフォルダIDを設定しておく
                        folderId = "0"
                    }

                    // Address parts are used only when the lookup returns at least two. Element 0
                    // fills the province fields and element 1 fills the adminJis fields. The
                    // address text starts as the lookup's name and is replaced by the shared
                    // spot's addressName when that is non-empty. With fewer than two parts none of
                    // these fields are set, but the spot is still saved.
                    address.address?.apply {
                        if (size >= 2) {
                            mySpot.address = address.name
                            if ((spot.getItems()?.addressName?.length ?: 0) > 0) {
                                mySpot.address = spot.getItems()?.addressName
                            }
                            mySpot.provinceName = address.address[0].name
                            mySpot.provinceCode = address.address[0].code
                            mySpot.adminJisName = address.address[1].name
                            mySpot.adminJisCode = address.address[1].code
                        }
                    }

                    // The save result picks the outcome. SUCCESS also asks the map activity's
                    // handler to reload its favorite icon. FAILED_ON_COUNT_MAX shows the limit
                    // message with 500 as its format argument. Any other result shows the generic
                    // failure text. An address response without items skips saving entirely and
                    // shows nothing.
                    val result = UserDataDBAccessor.getInstance(context).saveMySpot(mySpot)
                    when (result) {
                        UserDataDBAccessor.Result.SUCCESS -> {
                            fragment.mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
                            showShareCopyMySpoSuccessMessage()
                        }
                        UserDataDBAccessor.Result.FAILED_ON_COUNT_MAX -> {
                            showToast(context.getString(R.string.user_data_my_spot_limit_message, 500))
                        }
                        else -> {
                            showToast(context.getString(R.string.spot_detail_action_my_failure))
                        }
                    }
                }
                fragmentInterface?.showLoading(isRequestingOther(spotShareAddressRequest))
                progressDialog?.dismiss()
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareCopyMySpotErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareCopyMySpotErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onCancel() {}
        })
        spotShareAddressRequest?.start(context)
    }

    // フォルダ作成

    fun requestGroupCreate(groupName: String, onSuccess: (result: SpotShareGroupCreateResult) -> Unit) {
        // Creating a group takes three steps in order. loadUserName gets the display name,
        // requestGroupCreateWithHashedUserId looks up the user's hashed id, and createGroup posts
        // the request. A null name (lookup failed or was cancelled) and an empty name both end
        // here with the create-error toast and the indicator cleared.
        val context = fragment?.context ?: return
        loadUserName { username ->
            username?.let {
                if (it.isNotEmpty()) {
                    requestGroupCreateWithHashedUserId(context, groupName, it, onSuccess)
                } else {
                    showShareGroupCreateErrorMessage()
                    fragmentInterface?.showLoading(false)
                }
            } ?: run {
                showShareGroupCreateErrorMessage()
                fragmentInterface?.showLoading(false)
            }
        }
    }

    private fun requestGroupCreateWithHashedUserId(context: Context, groupName: String, username: String, onSuccess: (result: SpotShareGroupCreateResult) -> Unit) {
        cancelIfNeeds(myHashedUserIdRequest)
        // A failed hashed-id lookup does not stop creation; createGroup still runs with a null id.
        myHashedUserIdRequest = ShareInformationHelper.requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserId: String? ->
            if (isSuccess) {
                createGroup(context, groupName, username, myHashedUserId, onSuccess)
            } else {
                createGroup(context, groupName, username, null, onSuccess)
            }
        }
    }

    private fun createGroup(context: Context, groupName: String, username: String, myHashedUserId: String?, onSuccess: (result: SpotShareGroupCreateResult) -> Unit) {
        // The owner's icon is the user image stored under the hashed id; without an id it is left out.
        val ownerUserIconPath = myHashedUserId?.let { AWSImageUrl.USER_IMAGE.getUrl(context, it) } ?: ""
        val builder = SpotShareGroupCreateUrlBuilder(context, groupName, username, ownerUserIconPath)
        cancelIfNeeds(spotShareGroupCreateRequest)
        spotShareGroupCreateRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareGroupCreateResponse::class.java)
        spotShareGroupCreateRequest?.setPostData(builder.getParams())
        spotShareGroupCreateRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupCreateResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            // Success means the response carried a result object, and a missing result shows the
            // error toast instead. In both cases the indicator then follows isRequestingOther,
            // while the failure callbacks switch it off outright.
            override fun onComplete(response: SpotShareGroupCreateResponse?) {
                response?.result?.let { result ->
                    showShareGroupCreateSuccessMessage()
                    onSuccess(result)
                } ?: showShareGroupCreateErrorMessage()
                fragmentInterface?.showLoading(isRequestingOther(spotShareGroupCreateRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareGroupCreateErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareGroupCreateErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            // Cancellation only clears the indicator and shows no toast, like the other mutating
            // requests in this class.
            override fun onCancel() {
                fragmentInterface?.showLoading(false)
            }
        })
        spotShareGroupCreateRequest?.start(context)
    }

    fun requestGroupDelete(groupId: Int, onSuccess: (result: SpotShareGroupDeleteResult) -> Unit) {
        // Deletes a group. Success requires result.isSuccess to be true, not merely a result
        // object. A false or missing flag shows the delete-error toast and onSuccess is not
        // called.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupDeleteUrlBuilder(context, groupId)
        cancelIfNeeds(spotShareGroupDeleteRequest)
        spotShareGroupDeleteRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareGroupDeleteResponse::class.java)
        spotShareGroupDeleteRequest?.setPostData(builder.buildParams())
        spotShareGroupDeleteRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupDeleteResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareGroupDeleteResponse?) {
                val result = response?.result
                if (result?.isSuccess == true) {
                    showDeleteGroupSuccessMessage()
                    onSuccess(result)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareGroupDeleteRequest))
                } else {
                    showDeleteGroupErrorMessage()
                    fragmentInterface?.showLoading(isRequestingOther(spotShareGroupDeleteRequest))
                }
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showDeleteGroupErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showDeleteGroupErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
            }
        })
        spotShareGroupDeleteRequest?.start(context)
    }

    fun requestGroupMemberList(groupId: Int, onSuccess: (members: ArrayList<SpotShareGroupMemberListResult>) -> Unit) {
        // Failures here are shown in the fragment's LoadingLayout instead of as toasts. A response
        // without a member list shows the non-member fault title and message. A contents failure
        // shows the server's own title and message. An HTTP failure or a cancellation shows a
        // connection error whose retry repeats this call with the same group id and callback.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupMemberListUrlBuilder(context, groupId)
        cancelIfNeeds(spotShareGroupMemberListRequest)
        spotShareGroupMemberListRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareGroupMemberListResponse::class.java)
        spotShareGroupMemberListRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupMemberListResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareGroupMemberListResponse?) {
                val members = response?.result
                if (members != null) {
                    onSuccess(members)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareGroupMemberListRequest))
                } else {
                    fragmentInterface?.getLoadingLayout()?.setContentsErrorText(
                        context.getString(R.string.spot_share_non_member_fault_title),
                        context.getString(R.string.spot_share_non_member_fault_message)
                    )
                    showContentsError()
                }
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                fragmentInterface?.getLoadingLayout()?.setContentsErrorText(error?.title, error?.message)
                showContentsError()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showConnectionErrorWithRetry { requestGroupMemberList(groupId, onSuccess) }
            }

            override fun onCancel() {
                showConnectionErrorWithRetry { requestGroupMemberList(groupId, onSuccess) }
            }
        })
        spotShareGroupMemberListRequest?.start(context)
    }

    fun requestGroupSpotList(groupId: Int, onSuccess: (spots: ArrayList<SpotShareSpotData>) -> Unit) {
        // On success the list is copied into the shared cache before onSuccess sees it, which
        // gives later add, edit and remove calls a base to merge into. A response without a list,
        // an HTTP failure and a cancellation all show the retry view. A contents failure shows the
        // contents-error state without a retry.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupSpotListUrlBuilder(context, groupId)
        cancelIfNeeds(spotShareGroupSpotListRequest)
        spotShareGroupSpotListRequest = GsonRequest.createGetInstance(context, builder.buildUrl(),
            SpotShareGroupSpotListResponse::class.java)
        spotShareGroupSpotListRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupSpotListResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareGroupSpotListResponse?) {
                response?.result?.let { spots ->
                    putSpotsCache(groupId, spots)
                    onSuccess(spots)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareGroupSpotListRequest))
                } ?: showConnectionErrorWithRetry { requestGroupSpotList(groupId, onSuccess) }
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showContentsError()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showConnectionErrorWithRetry { requestGroupSpotList(groupId, onSuccess) }
            }

            override fun onCancel() {
                showConnectionErrorWithRetry { requestGroupSpotList(groupId, onSuccess) }
            }
        })
        spotShareGroupSpotListRequest?.start(context)
    }

    // フォルダ名変更
    fun requestGroupUpdate(groupId: Int, groupName: String, onSuccess: (result: SpotShareGroupUpdateResult) -> Unit) {
        // Renames a group. A response with a result counts as success; anything else shows the
        // rename-error toast and skips onSuccess. The cache is not touched because it holds spots,
        // not group names.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupUpdateBuilder(context, groupId, groupName)
        cancelIfNeeds(spotShareGroupUpdateRequest)
        spotShareGroupUpdateRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareGroupUpdateResponse::class.java)
        spotShareGroupUpdateRequest?.setPostData(builder.buildParams())
        spotShareGroupUpdateRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupUpdateResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareGroupUpdateResponse?) {
                response?.result?.let { result ->
                    showShareGroupUpdateSuccessMessage()
                    onSuccess(result)
                } ?: showShareGroupUpdateErrorMessage()
                fragmentInterface?.showLoading(isRequestingOther(spotShareGroupUpdateRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareGroupUpdateErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareGroupUpdateErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
            }
        })
        spotShareGroupUpdateRequest?.start(context)
    }

    fun requestJoiningGroupInfo(onSuccess: (groups: ArrayList<SpotShareGroupJoiningListResult>) -> Unit) {
        // Loads the joined-group list and puts the LoadingLayout into its LOADING state when the
        // request starts.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupJoiningListUrlBuilder(context)
        cancelIfNeeds(spotShareGroupJoiningListRequest)
        spotShareGroupJoiningListRequest = GsonRequest.createGetInstance(context, builder.buildUrl(),
            SpotShareGroupJoiningListResponse::class.java)
        spotShareGroupJoiningListRequest?.setRequestListener(object :
            GsonListener<SpotShareGroupJoiningListResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
                fragmentInterface?.getLoadingLayout()?.changeState(LoadingLayout.State.LOADING)
            }

            override fun onComplete(response: SpotShareGroupJoiningListResponse?) {
                // The return inside let leaves onComplete itself, so the empty-list fallback runs
                // only when the response or its result is null; onSuccess then receives an empty
                // list.
                response?.result?.let { result ->
                    onSuccess(result)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareGroupJoiningListRequest))
                    return
                }
                onSuccess(ArrayList())
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showContentsError()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                // HTTP failure and cancellation both show the retry view, whose retry repeats this
                // call with the same callback; a contents failure shows the error state without
                // retry.
                showConnectionErrorWithRetry { requestJoiningGroupInfo(onSuccess) }
            }

            override fun onCancel() {
                showConnectionErrorWithRetry { requestJoiningGroupInfo(onSuccess) }
            }
        })
        spotShareGroupJoiningListRequest?.start(context)
    }

    fun requestMemberLeave(groupId: Int, groupName: String, reason: String = "", onSuccess: (result: SpotShareMemberLeaveResult) -> Unit) {
        // Leaves a group. reason defaults to empty and is formatted into the success toast
        // together with groupName, in that order. The group id is logged just before the request
        // starts.
        val context = fragment?.context ?: return
        val builder = SpotShareMemberLeaveBuilder(context, groupId)
        cancelIfNeeds(spotShareMemberLeaveRequest)
        spotShareMemberLeaveRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareMemberLeaveResponse::class.java)
        spotShareMemberLeaveRequest?.setPostData(builder.buildParams())
        spotShareMemberLeaveRequest?.setRequestListener(object :
            GsonListener<SpotShareMemberLeaveResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareMemberLeaveResponse?) {
                response?.result?.let { result ->
                    showShareMemberLeaveSuccessMessage(reason, groupName)
                    onSuccess(result)
                } ?: showShareMemberLeaveErrorMessage()
                fragmentInterface?.showLoading(isRequestingOther(spotShareMemberLeaveRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareMemberLeaveErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareMemberLeaveErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
            }
        })
        AppLog.log("requestMemberLeave:%s", groupId)
        spotShareMemberLeaveRequest?.start(context)
    }

    fun requestMemberRegister(
            groupId: Int,
            friendUserId: String?,
            friendName: String?,
            onComplete: (addFriendSuccess: Boolean, addResult: SpotShareMemberAddResult?) -> Unit
    ) {
        // Adds a friend to a group in two requests. First the friend's hashed user id is fetched,
        // then the matching user image URL is sent with the member-add post. A null friend id or
        // name returns at once without calling onComplete. If the lookup fails, the add-error
        // toast is shown, onComplete receives false and the indicator is cleared.
        val context = fragment?.context ?: return
        val addingFriendUserId = friendUserId ?: return
        val addingFriendName = friendName ?: return
        cancelIfNeeds(spotShareAddMemberHashedUserIdsRequest)
        spotShareAddMemberHashedUserIdsRequest = ShareInformationHelper.requestHashedUserIds(
            context,
            arrayListOf(addingFriendUserId)
        ) { isSuccess, hashedUserIds ->
            if (isSuccess) {
                hashedUserIds?.apply {
                    // Only the first hashed id is used, matching the single user id sent to the
                    // lookup.
                    val addingMemberImage = AWSImageUrl.USER_IMAGE.getUrl(context, hashedUserIds[0])
                    val builder = SpotShareMemberAddBuilder(context, groupId, addingFriendUserId, addingFriendName, addingMemberImage)
                    cancelIfNeeds(spotShareMemberAddRequest)
                    spotShareMemberAddRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
                        SpotShareMemberAddResponse::class.java)
                    spotShareMemberAddRequest?.setPostData(builder.buildParams())
                    // This listener neither shows toasts nor touches the indicator; onComplete
                    // decides what to do. It receives true whenever a response arrived, even one
                    // with a null result. It receives false and null on a contents failure, an
                    // HTTP failure or a cancellation.
                    spotShareMemberAddRequest?.setRequestListener(object : GsonListener<SpotShareMemberAddResponse> {
                        override fun onStartRequest() {}
                        override fun onComplete(response: SpotShareMemberAddResponse?) = onComplete(true, response?.result)
                        override fun onContentsFail(error: ContentsErrorValue?) = onComplete(false, null)
                        override fun onHttpFail(error: HttpErrorStatus?) = onComplete(false, null)
                        override fun onCancel() = onComplete(false, null)
                    })
                    spotShareMemberAddRequest?.start(context)
                }
            } else {
                showAddMemberErrorMessage()
                onComplete(false, null)
                fragmentInterface?.showLoading(false)
            }
        }
    }

    fun requestMemberRemove(
            groupId: Int,
            removeUserId: String?,
            onComplete: (addFriendSuccess: Boolean, addResult: SpotShareMemberRemoveResult?) -> Unit
    ) {
        // Removes one member, and a null id returns without any callback. onComplete(true, result)
        // follows a response whose result has isSuccess true. Every other outcome gives
        // onComplete(false, null), with the remove-error toast on all of them except cancellation.
        val context = fragment?.context ?: return
        val removingMemberId = removeUserId ?: return
        val builder = SpotShareMemberRemoveBuilder(context, groupId, removingMemberId)
        cancelIfNeeds(spotShareMemberRemoveRequest)
        spotShareMemberRemoveRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareMemberRemoveResponse::class.java)
        spotShareMemberRemoveRequest?.setPostData(builder.buildParams())
        spotShareMemberRemoveRequest?.setRequestListener(object :
            GsonListener<SpotShareMemberRemoveResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareMemberRemoveResponse?) {
                val result = response?.result
                if (result?.isSuccess == true) {
                    showRemoveMemberSuccessMessage()
                    onComplete(true, response?.result)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareMemberRemoveRequest))
                } else {
                    showRemoveMemberErrorMessage()
                    onComplete(false, null)
                    fragmentInterface?.showLoading(isRequestingOther(spotShareMemberRemoveRequest))
                }
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showRemoveMemberErrorMessage()
                onComplete(false, null)
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showRemoveMemberErrorMessage()
                onComplete(false, null)
                fragmentInterface?.showLoading(false)
            }

            override fun onCancel() {
                onComplete(false, null)
                fragmentInterface?.showLoading(false)
            }
        })
        spotShareMemberRemoveRequest?.start(context)
    }

    fun requestMembersRemove(groupId: Int, removingMemberIds: ArrayList<String>?) {
        // Removes several members one after another, starting at index 0; a null or empty list
        // does nothing. Each step begins only after the previous one succeeds, so the server never
        // receives two of these removals at once.
        val context = fragment?.context ?: return
        if (removingMemberIds == null || removingMemberIds.size <= 0) return
        val counter = 0
        val removingMemberId = removingMemberIds[counter]
        // 先頭から一人ずつ順番に削除リクエストを送る
        requestMemberRemoveFunc(
            context,
            groupId,
            counter,
            removingMemberIds,
            removingMemberId
        )
    }

    /**
     * One step of the sequential removal. On a successful result it starts the next id while
     * counter + 1 is still below the list size. A failed result, a failure callback or a
     * cancellation ends the chain silently. Example: with ids [a, b, c] where b fails, a and b are
     * attempted and c never is. These requests live only in local variables, so cancel() and
     * isRequestingOther do not see them, and no toast or indicator change is made.
     */
    private fun requestMemberRemoveFunc(
            context: Context,
            groupId: Int,
            counter: Int,
            removingMemberIds: ArrayList<String>,
            removingMemberId: String
    ) {
        AppLog.log("requestMembersRemove:%s", removingMemberId)
        val builder = SpotShareMemberRemoveBuilder(context, groupId, removingMemberId)
        val apiInstance = GsonRequest.createPostInstance(
            context,
            builder.buildUrl(),
            SpotShareMemberRemoveResponse::class.java
        )
        apiInstance.setRequestListener(object : GsonListener<SpotShareMemberRemoveResponse> {
            override fun onStartRequest() {}
            override fun onComplete(response: SpotShareMemberRemoveResponse?) {
                val result = response?.result
                if (result?.isSuccess == true && counter + 1 < removingMemberIds.size) {
                    val newCounter = counter + 1
                    val newRemovingMemberId = removingMemberIds[newCounter]
                    requestMemberRemoveFunc(
                        context,
                        groupId,
                        newCounter,
                        removingMemberIds,
                        newRemovingMemberId
                    )
                }
            }

            override fun onContentsFail(error: ContentsErrorValue?) {}
            override fun onHttpFail(error: HttpErrorStatus?) {}
            override fun onCancel() {}
        })
        apiInstance.setPostData(builder.buildParams())
        apiInstance.start(context)
    }

    fun requestMyGroupInfo(onSuccess: (groups: ArrayList<SpotShareGroupMyListResult>) -> Unit) {
        // Works like requestJoiningGroupInfo for the my-list endpoint. It sets the same LOADING
        // state at start, falls back to an empty list when the result is null, retries on HTTP
        // failure or cancellation, and shows the contents-error state on a contents failure.
        val context = fragment?.context ?: return
        val builder = SpotShareGroupMyListUrlBuilder(context)
        cancelIfNeeds(spotShareGroupMyListRequest)
        spotShareGroupMyListRequest = GsonRequest.createGetInstance(context, builder.buildUrl(),
            SpotShareGroupMyListResponse::class.java)
        spotShareGroupMyListRequest?.setRequestListener(
            object : GsonListener<SpotShareGroupMyListResponse> {
                override fun onStartRequest() {
                    fragmentInterface?.showLoading(true)
                    fragmentInterface?.getLoadingLayout()?.changeState(LoadingLayout.State.LOADING)
                }

                override fun onComplete(response: SpotShareGroupMyListResponse?) {
                    response?.result?.let { result ->
                        onSuccess(result)
                        fragmentInterface?.showLoading(isRequestingOther(spotShareGroupMyListRequest))
                        return
                    }
                    onSuccess(ArrayList())
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    showContentsError()
                }

                override fun onHttpFail(error: HttpErrorStatus?) {
                    showConnectionErrorWithRetry { requestMyGroupInfo(onSuccess) }
                }

                override fun onCancel() {
                    showConnectionErrorWithRetry { requestMyGroupInfo(onSuccess) }
                }
            })

        spotShareGroupMyListRequest?.start(context)
    }

    fun requestOwnerUserIconPath(onSuccess: (ownerHashedUserId: String) -> Unit) {
        // The callback receives the hashed user id itself, not a URL. The success flag is ignored,
        // and an empty string is passed when no id came back, so the callback runs on every answer
        // from the lookup.
        val context = fragment?.context ?: return
        cancelIfNeeds(myHashedUserIdRequest)
        myHashedUserIdRequest = ShareInformationHelper.requestMyHashedUserId(context) { _: Boolean, myHashedUserId: String? -> onSuccess(myHashedUserId ?: "") }
    }

    // スポット登録
    fun requestSpotAdd(spotData: SpotShareSpotData, progressDialogMessage: String? = null, onSuccess: (results: ArrayList<SpotShareSpotData>) -> Unit) {
        // Adding one spot goes through the list path, so the 100-spot limit check and the cache
        // merge apply to single spots too.
        val addingSpot = ArrayList<SpotShareSpotData>().apply {
            add(spotData)
        }
        requestSpotListAdd(addingSpot, progressDialogMessage, onSuccess)
    }

    fun requestSpotEdit(spotData: SpotShareSpotData, progressDialogMessage: String? = null, onSuccess: (result: SpotShareSpotData) -> Unit) {
        // Edits a spot's name and position. If the id, group id, name or items string is null, the
        // method returns before any dialog or request is touched. On success the returned spot
        // replaces the cached spot with the same id in that group, and then onSuccess runs. A
        // response without a result shows the edit-error toast.
        val context = fragment?.context ?: return
        val spotId = spotData.getId() ?: return
        val groupId = spotData.getGroupId() ?: return
        val name = spotData.getName() ?: return
        val latLon = spotData.getItemsString() ?: return
        progressDialog?.dismiss()
        progressDialog = null
        if (progressDialogMessage != null) {
            progressDialog = ProgressDialogFragment.newInstance(progressDialogMessage)
        }

        val builder = SpotShareSpotEditUrlBuilder(context, spotId, groupId, name, latLon)
        cancelIfNeeds(spotShareSpotEditRequest)
        spotShareSpotEditRequest = GsonRequest.createPostInstance(
                context,
                builder.buildUrl(),
                SpotShareSpotUpdate::class.java)
        spotShareSpotEditRequest?.setPostData(builder.toParams())
        spotShareSpotEditRequest?.setRequestListener(object : GsonListener<SpotShareSpotUpdate> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareSpotUpdate?) {
                response?.result?.let { result ->
                    showShareEditSpotSuccessMessage()
                    updateSpotsCache(groupId, result)
                    onSuccess(result)
                } ?: showShareEditSpotErrorMessage()
                progressDialog?.dismiss()
                fragmentInterface?.showLoading(isRequestingOther(spotShareSpotEditRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareEditSpotErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareEditSpotErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }
        })
        spotShareSpotEditRequest?.start(context)
    }

    fun requestSpotRemove(
            spotData: SpotShareSpotData,
            onSuccess: (result: SpotShareSpotData) -> Unit
    ) {
        // Deletes a spot from its group, and a null id or group id returns silently. The cache
        // entry removed is the one matching the id of the spot the server returns, not the
        // argument.
        val context = fragment?.context ?: return
        val spotId = spotData.getId() ?: return
        val groupId = spotData.getGroupId() ?: return
        val builder = SpotShareSpotRemoveUrlBuilder(context, spotId, groupId)
        cancelIfNeeds(spotShareSpotRemoveRequest)
        spotShareSpotRemoveRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareSpotRemoveResponse::class.java)
        spotShareSpotRemoveRequest?.setPostData(builder.toParams())
        spotShareSpotRemoveRequest?.setRequestListener(object : GsonListener<SpotShareSpotRemoveResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(response: SpotShareSpotRemoveResponse?) {
                response?.result?.let { result ->
                    showShareRemoveSpotSuccessMessage()
                    removeSpotsCache(groupId, result)
                    onSuccess(result)
                } ?: showShareRemoveSpotErrorMessage()
                fragmentInterface?.showLoading(isRequestingOther(spotShareSpotRemoveRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareRemoveSpotErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareRemoveSpotErrorMessage()
                fragmentInterface?.showLoading(false)
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
            }
        })
        spotShareSpotRemoveRequest?.start(context)
    }

    fun updateOptionsFromSpotShareCache(options: SpotSearchOptions?) {
        // Refreshes spot-share search options with the latest spot list. It acts only when the
        // options return to SPOT_SHARE, carry a SpotShareSpotSearchValue and yield a non-null
        // group id. With a cached list the data is replaced at once. Otherwise the list is fetched
        // and the data replaced only when it arrives, so until then the options keep their old
        // value.
        options ?: return
        if (options.resultReturnSearchData.type != ResultReturnType.SPOT_SHARE) return
        if (options.resultReturnSearchData.data !is SpotShareSpotSearchValue) return

        val searchValue = SpotSearchUtils.getSpotShareSpotSearchValue(options) ?: return
        val groupId = searchValue.groupId?.toInt() ?: return
        val cacheSpots = getSpotsFromCache(groupId)

        if (cacheSpots != null) {
            // A new value is built rather than the old one modified. Every field except the spot
            // list is copied across from the current search value.
            options.resultReturnSearchData.data = SpotShareSpotSearchValue(
                    groupId,
                    searchValue.folderName,
                    searchValue.isOwner,
                    searchValue.ownerUserIconPath,
                    searchValue.otherFolderNames,
                    cacheSpots)
        } else {
            requestGroupSpotList(groupId) { spots ->
                options.resultReturnSearchData.data = SpotShareSpotSearchValue(
                        groupId,
                        searchValue.folderName,
                        searchValue.isOwner,
                        searchValue.ownerUserIconPath,
                        searchValue.otherFolderNames,
                        spots)
            }
        }
    }

    private fun requestSpotListAdd(spots: ArrayList<SpotShareSpotData>, progressDialogMessage: String? = null, onSuccess: (results: ArrayList<SpotShareSpotData>) -> Unit) {
        // Posts new spots for a group, and an empty list does nothing. Only the first spot's group
        // id is read; it is used for the limit check and the cache lookup.
        val context = fragment?.context ?: return
        if (spots.isEmpty()) {
            return
        }
        val groupId = spots.first().getGroupId() ?: return
        // The check needs a cached list. It is true when cached plus new spots would exceed 100,
        // false when they fit, and null when nothing is cached. Example: 95 cached plus 6 new is
        // 101, which gives the limit toast and no request; 95 plus 5 is 100, which is allowed.
        val cacheSpotsPredicate = getSpotsFromCache(groupId)?.let {
            it.size + spots.size > 100
        }
        when (cacheSpotsPredicate) {
            true -> {
                // show 100 over alert
                showToast(context.getString(R.string.spot_share_folder_spot_create_upper_limit_message))
                return
            }
            null -> {
                // no cache: fetch the spot list and show the add error
                requestGroupSpotList(groupId) {
                    showShareAddSpotListErrorMessage()
                }
                return
            }
            else -> {
                // continue the request
            }
        }
        // The dialog is replaced only after the limit and cache checks pass, so a rejected add
        // leaves any existing dialog alone.
        progressDialog?.dismiss()
        progressDialog = null
        if (progressDialogMessage != null) {
            progressDialog = ProgressDialogFragment.newInstance(progressDialogMessage)
        }
        spots.forEach { it.updateItems() }

        val builder = SpotShareSpotAddUrlBuilder(context, spots)
        cancelIfNeeds(spotShareSpotListAddRequest)
        spotShareSpotListAddRequest = GsonRequest.createPostInstance(context, builder.buildUrl(),
            SpotShareSpotListAddResponse::class.java)
        spotShareSpotListAddRequest?.setPostData(builder.toParams())
        spotShareSpotListAddRequest?.setRequestListener(object :
            GsonListener<SpotShareSpotListAddResponse> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
                progressDialog?.show(fragment.activity)
            }

            // Each posted spot gets its own result. Only those with isSuccess true are merged into
            // the cache, under the group id of the first result. Example: 3 results with 1 failed
            // means 2 are merged and the some-failed toast is shown. An empty list shows the
            // add-error toast and a null list the some-failed toast. onSuccess runs for any
            // non-null list, even an empty one, and not for null.
            override fun onComplete(response: SpotShareSpotListAddResponse?) {
                val results = response?.result
                if (results != null) {
                    if (results.size > 0) {
                        val successResults = results.filter { it.isSuccess() == true }
                        results.first().getGroupId()?.let { addSpotsCache(it, successResults) }
                        if (results.any { it.isSuccess() == false }) {
                            showShareAddSpotListSomeFailedMessage()
                        } else {
                            showShareAddSpotListSuccessMessage()
                        }
                    } else {
                        showShareAddSpotListErrorMessage()
                    }
                    onSuccess(results)
                } else {
                    showShareAddSpotListSomeFailedMessage()
                }
                progressDialog?.dismiss()
                fragmentInterface?.showLoading(isRequestingOther(spotShareSpotListAddRequest))
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showShareAddSpotListErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showShareAddSpotListErrorMessage()
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }

            override fun onCancel() {
                fragmentInterface?.showLoading(false)
                progressDialog?.dismiss()
            }
        })
        spotShareSpotListAddRequest?.start(context)
    }
    // トースト

    internal fun showAddMemberErrorMessage() {
        // Each toast helper resolves its string resource through the fragment's context. When the
        // fragment or its context is gone, the text is null and showToast shows nothing. The
        // member-add and group-create helpers are internal, so other code in the module can show
        // the same messages.
        val text = fragment?.context?.getString(R.string.spot_share_member_add_fault_message)
        showToast(text)
    }

    internal fun showAddMemberSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_member_add_success_message)
        showToast(text)
    }

    private fun showDeleteGroupErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_delete_fault_message)
        showToast(text)
    }

    private fun showDeleteGroupSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_delete_success_message)
        showToast(text)
    }

    private fun showRemoveMemberErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_member_remove_fault_message)
        showToast(text)
    }

    private fun showRemoveMemberSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_member_remove_success_message)
        showToast(text)
    }

    private fun showShareAddSpotListErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_add_fault_message)
        showToast(text)
    }

    private fun showShareAddSpotListSomeFailedMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_add_some_failed_message)
        showToast(text)
    }

    private fun showShareAddSpotListSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_add_success_message)
        showToast(text)
    }

    private fun showShareCopyMySpoSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_copy_my_spot_success_message)
        showToast(text)
    }

    private fun showShareCopyMySpotErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_copy_my_spot_fault_message)
        showToast(text)
    }

    private fun showShareEditSpotErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_edit_fault_message)
        showToast(text)
    }

    private fun showShareEditSpotSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_edit_success_message)
        showToast(text)
    }

    internal fun showShareGroupCreateErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_name_create_fault_message)
        showToast(text)
    }

    internal fun showShareGroupCreateSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_name_create_success_message)
        showToast(text)
    }

    private fun showShareGroupUpdateErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_name_modify_fault_message)
        showToast(text)
    }

    private fun showShareGroupUpdateSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_name_modify_success_message)
        showToast(text)
    }

    private fun showShareMemberLeaveErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_folder_leave_fault_message)
        showToast(text)
    }

    private fun showShareMemberLeaveSuccessMessage(reason: String, groupName: String) {
        // The leave message takes two format arguments, reason first and groupName second; with
        // the default reason the first slot is empty.
        val text = fragment?.context?.getString(R.string.spot_share_folder_leave_success_message, reason, groupName)
        showToast(text)
    }

    private fun showShareRemoveSpotErrorMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_remove_fault_message)
        showToast(text)
    }

    private fun showShareRemoveSpotSuccessMessage() {
        val text = fragment?.context?.getString(R.string.spot_share_edit_spot_remove_success_message)
        showToast(text)
    }

    private fun showToast(message: String?) {
        // Null text is skipped silently. The toast is attached to the fragment's activity, which
        // is passed through even when the fragment is null.
        val messageText = message ?: return
        TruckToast.show(fragment?.activity, messageText, TruckToast.Duration.LENGTH_LONG)
    }


    // その他

    private fun showContentsError() {
        // Clears the indicator, makes the LoadingLayout visible and switches it to CONTENTS_ERROR.
        // Callers that want specific text, such as requestGroupMemberList, set it on the layout
        // before calling this.
        fragmentInterface?.showLoading(false)
        fragmentInterface?.getLoadingLayout()?.visibility = View.VISIBLE
        fragmentInterface?.getLoadingLayout()?.changeState(LoadingLayout.State.CONTENTS_ERROR)
    }

    internal fun showConnectionErrorWithRetry(runnable: Runnable) {
        // Clears the indicator, makes the LoadingLayout visible and lets SharingLocationPrefs show
        // the connection error with a retry action. Every caller here passes a runnable that
        // repeats its own request with the original arguments.
        fragmentInterface?.showLoading(false)
        fragmentInterface?.getLoadingLayout()?.visibility = View.VISIBLE
        SharingLocationPrefs.showConnectionError(fragmentInterface?.getLoadingLayout(), runnable)
    }

    fun cancel() {
        // Stops each of the 19 request fields that is still running and dismisses the progress
        // dialog. Removal steps started by requestMemberRemoveFunc are held in no field and keep
        // running.
        cancelIfNeeds(spotShareGroupMyListRequest)
        cancelIfNeeds(spotShareGroupJoiningListRequest)

        cancelIfNeeds(spotShareAddMemberHashedUserIdsRequest)
        cancelIfNeeds(spotShareMemberAddRequest)
        cancelIfNeeds(spotShareMemberRemoveRequest)
        cancelIfNeeds(friendManageListRequest)
        cancelIfNeeds(friendManageListHashedUserIdsRequest)
        cancelIfNeeds(friendUserInfoRequest)

        cancelIfNeeds(myHashedUserIdRequest)
        cancelIfNeeds(spotShareGroupMemberListRequest)
        cancelIfNeeds(spotShareGroupSpotListRequest)
        cancelIfNeeds(spotShareGroupDeleteRequest)
        cancelIfNeeds(spotShareGroupUpdateRequest)
        cancelIfNeeds(spotShareGroupCreateRequest)
        cancelIfNeeds(spotShareMemberLeaveRequest)
        cancelIfNeeds(spotShareSpotListAddRequest)
        cancelIfNeeds(spotShareSpotEditRequest)
        cancelIfNeeds(spotShareSpotRemoveRequest)
        cancelIfNeeds(spotShareAddressRequest)

        progressDialog?.dismiss()
    }

    // APIリクエスト
    fun loadFriendData(onSuccess: (friendData: java.util.ArrayList<FriendData>) -> Unit) {
        // Loads the friend list. It then requests the hashed ids for all friend user ids and calls
        // onSuccess with the friend list once that lookup answers, whatever its outcome. An
        // unsuccessful response calls nothing.
        val context = fragment?.context ?: return
        val builder = FriendManageListUrlBuilder(context)
        cancelIfNeeds(friendManageListRequest)
        val request = GsonRequest.createPostInstance(
            context,
            builder.buildUrl(),
            FriendListConnectionResult::class.java
        )
        friendManageListRequest = request
        request?.setRequestListener(object : GsonListener<FriendListConnectionResult> {
            override fun onStartRequest() {
                fragmentInterface?.showLoading(true)
            }

            override fun onComplete(result: FriendListConnectionResult?) {
                if (result?.isSuccess == true) {
                    val friendDataList: java.util.ArrayList<FriendData> = result.result.friends
                    val friendUserIdList: ArrayList<String> = ArrayList()
                    for (friendData in friendDataList) {
                        friendUserIdList.add(friendData.friendUserId)
                    }
                    // The hashed-id lookup is kept in its own field, so a repeated load cancels
                    // the previous lookup and cancel() can stop it.
                    cancelIfNeeds(friendManageListHashedUserIdsRequest)
                    friendManageListHashedUserIdsRequest = ShareInformationHelper.requestHashedUserIds(
                        context,
                        friendUserIdList
                    ) { _, _ -> onSuccess(friendDataList) }
                }
                // The last friend check time is stored in whole seconds after any completed
                // response, successful or not. Example: 5,000 ms becomes 5. The failure and
                // cancellation callbacks do not store it.
                SharingLocationPrefs.setLastFriendCheckTime(
                    context,
                    (System.currentTimeMillis() / 1000).toInt()
                )
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                showContentsError()
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                showConnectionErrorWithRetry { loadFriendData(onSuccess) }
            }

            override fun onCancel() {
                showConnectionErrorWithRetry { loadFriendData(onSuccess) }
            }
        })
        friendManageListRequest?.start(context)
    }

    fun loadUserName(onComplete: (String?) -> Unit) {
        val context = fragment?.context ?: return

        // Uses the display name cached in FriendsManagePrefs when it is non-empty, calling
        // onComplete at once with no request. Otherwise it fetches the user's info. A successful
        // response passes its display name and caches it only if non-empty. An unsuccessful one
        // passes an empty string, and a failure or cancellation passes null.
        val displayName = FriendsManagePrefs.getFriendManageDisplayName(context)
        if (!TextUtils.isEmpty(displayName)) {
            onComplete(displayName)
        } else {
            cancelIfNeeds(friendUserInfoRequest)
            val builder = FriendUserInfoUrlBuilder(context, null)
            val request = GsonRequest.createPostInstance(
                context,
                builder.buildUrl(),
                FriendConnectionResult::class.java
            )
            friendUserInfoRequest = request
            request?.apply {
                setPostData(builder.buildParams())
                setRequestListener(object : GsonListener<FriendConnectionResult> {
                    override fun onStartRequest() {
                        fragmentInterface?.showLoading(true)
                    }

                    override fun onComplete(result: FriendConnectionResult) {
                        if (result.isSuccess) {
                            // Only a non-empty name is cached, so an empty name leads to a new
                            // request on the next call instead of being reused.
                            if (result.result.displayName.isNotEmpty()) {
                                FriendsManagePrefs.setFriendManageDisplayName(
                                    context,
                                    result.result.displayName
                                )
                            }
                            onComplete.invoke(result.result.displayName)
                        } else {
                            onComplete.invoke("")
                        }
                        // After a completed lookup the indicator follows isRequestingOther, so a
                        // caller chaining further requests, such as requestGroupCreate, can keep
                        // it on.
                        fragmentInterface?.showLoading(isRequestingOther(friendUserInfoRequest))
                    }

                    override fun onContentsFail(error: ContentsErrorValue?) {
                        onComplete.invoke(null)
                        fragmentInterface?.showLoading(false)
                    }

                    override fun onHttpFail(error: HttpErrorStatus?) {
                        onComplete.invoke(null)
                        fragmentInterface?.showLoading(false)
                    }

                    override fun onCancel() {
                        onComplete.invoke(null)
                        fragmentInterface?.showLoading(false)
                    }
                })
                start(context)
            }
        }
    }
}
