/*
 * Wraps every network call a community-spot screen needs (user name, group list and settings,
 * folder add, spot list, register, update, delete, delete request) and turns each request's
 * listener callbacks into calls on the optional fragmentInterface, tagged with a
 * CommunitySpotRequestType. Each operation owns one request field; starting it cancels any
 * still-running request in that field and then stores and starts the new one, so at most one
 * request per operation is in flight. Results reach the caller through the lambda passed to each
 * method, while loading and error state go to fragmentInterface, sometimes with a retry lambda
 * that re-runs the same method. Registering a spot is two calls in sequence: the hashed user id is
 * fetched first, and only its result drives the register request. cancel() and isRequesting() look
 * at all ten request fields together.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper

import android.text.TextUtils
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotDeleteResponse
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupListResponse
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupSettingResponse
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupSettingResult
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotListResponse
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotRegisterResponse
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotUpdateResponse
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.contents.url.AWSImageUrl
import com.sysazo.contents.url.builder.CommunityFolderAddBuilder
import com.sysazo.contents.url.builder.CommunitySpotDeleteRequestUrlBuilder
import com.sysazo.contents.url.builder.CommunitySpotDeleteUrlBuilder
import com.sysazo.contents.url.builder.CommunitySpotGroupListBuilder
import com.sysazo.contents.url.builder.CommunitySpotGroupSettingBuilder
import com.sysazo.contents.url.builder.CommunitySpotListUrlBuilder
import com.sysazo.contents.url.builder.CommunitySpotRegisterUrlBuilder
import com.sysazo.contents.url.builder.CommunitySpotUpdateBuilder
import com.sysazo.contents.url.builder.FriendUserInfoUrlBuilder
import com.sysazo.contents.url.builder.PagedUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.share.ShareInformationHelper
import com.sysazo.util.FriendsManagePrefs

/**
 * The fragment supplies the context for every request. If the fragment or its context is null,
 * each public method returns at once and never invokes its callback. When fragmentInterface is
 * null, loading and error reports are dropped, but success lambdas still run.
 */
class CommunitySpotRequestFragmentHelper(
    private val fragment: BaseFragment?,
    val fragmentInterface: CommunitySpotRequestFragmentInterface? = null
) {

    /**
     * Each of the ten fields below holds the latest request for one operation. The field is
     * overwritten on each call, so cancelIfNeeds, cancel() and isRequesting() only ever see the
     * most recent request of that kind. This one holds the request returned by
     * ShareInformationHelper for the hashed user id.
     */
    private var myHashedUserIdRequest: StringRequest? = null
    private var friendUserInfoRequest: GsonRequest<FriendConnectionResult>? = null
    private var communitySpotGroupListRequest: GsonRequest<CommunitySpotGroupListResponse>? = null
    /**
     * Holds the GsonRequest built by requestGroupSetting, even though its name ends in Result.
     */
    private var communitySpotGroupSettingResult: GsonRequest<CommunitySpotGroupSettingResponse>? = null
    private var communitySpotFolderAddReqRequest: StringRequest? = null
    private var communitySpotListRequest: GsonRequest<CommunitySpotListResponse>? = null
    private var communitySpotRegisterRequest: GsonRequest<CommunitySpotRegisterResponse>? = null
    private var communitySpotUpdateRequest: GsonRequest<CommunitySpotUpdateResponse>? = null
    private var communitySpotDeleteRequest: GsonRequest<CommunitySpotDeleteResponse>? = null
    private var communitySpotDeleteReqRequest: StringRequest? = null

    /**
     * ユーザーネームの取得
     */
    fun loadUserName(onComplete: (String?) -> Unit) {
        // Without a context, onComplete is never called, so a caller waiting on it gets no answer
        // at all, not even null.
        val context = fragment?.context ?: return
        // 保存済みのユーザーネームがあれば通信せずに返す
        val editName = FriendsManagePrefs.getFriendManageDisplayName(context)
        // TextUtils.isEmpty treats both null and "" as empty, so only a stored non-empty name
        // skips the network call.
        if (!TextUtils.isEmpty(editName)) {
            onComplete.invoke(editName)
            return
        }

        // Stops an earlier user-info request still in flight before the field is replaced, so two
        // responses cannot both call back.
        cancelIfNeeds(friendUserInfoRequest)
        val builder = FriendUserInfoUrlBuilder(context, null)
        // createPostInstance returns a nullable request. If it is null, apply is skipped, nothing
        // starts and onComplete is never invoked.
        friendUserInfoRequest =
            GsonRequest.createPostInstance(context, builder.buildUrl(), FriendConnectionResult::class.java)?.apply {
                setPostData(builder.buildParams())
                setRequestListener(object : GsonRequest.GsonListener<FriendConnectionResult> {
                    override fun onStartRequest() {
                        fragmentInterface?.onStartLoading(CommunitySpotRequestType.FRIEND_USER_INFO)
                    }

                    override fun onComplete(result: FriendConnectionResult) {
                        // The callback gets three kinds of result. A success returns the server's
                        // name, which may be empty and is then not cached. A failed status returns
                        // "". Cancel and transport or contents failures return null. A caller can
                        // use this to tell "no name set" apart from "could not ask".
                        if (result.isSuccess) {
                            if (result.result.displayName.isNotEmpty()) {
                                // ユーザーネームが存在する場合は保存しておく
                                FriendsManagePrefs.setFriendManageDisplayName(context, result.result.displayName)
                            }
                            onComplete.invoke(result.result.displayName)
                        } else {
                            onComplete.invoke("")
                        }
                        // The interface is told loading ended only after the caller's callback has
                        // run, on every path.
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.FRIEND_USER_INFO)
                    }

                    override fun onCancel() {
                        onComplete.invoke(null)
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.FRIEND_USER_INFO)
                    }

                    override fun onContentsFail(value: ContentsErrorValue?) {
                        onComplete.invoke(null)
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.FRIEND_USER_INFO)
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        onComplete.invoke(null)
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.FRIEND_USER_INFO)
                    }
                })
                // start is called inside apply after the listener is attached, so onStartRequest
                // and the result callbacks reach this listener.
                start(context)
            }
    }

    /**
     * グループリストの取得
     */
    fun requestGroupList(offset: Int, onSuccess: (ArrayList<CommunitySpotGroupResult>) -> Unit) {
        // Fetches one page of groups. Example: offset 0 asks for items 0–19 because the limit is
        // 20, and offset 20 asks for the next twenty. The caller picks the offset. The retry
        // lambdas re-issue the same offset with the same callback.
        val context = fragment?.context ?: return

        // The builder is typed as PagedUrlBuilder so that offset and limit can be set before the
        // URL is built.
        val builder: PagedUrlBuilder = CommunitySpotGroupListBuilder(context)
        builder.apply {
            setOffset(offset)
            setLimit(SEARCH_LIMIT)
        }

        // Cancelling first means that scrolling quickly and asking for a new page drops the
        // previous page request.
        cancelIfNeeds(communitySpotGroupListRequest)
        communitySpotGroupListRequest =
            GsonRequest.createGetInstance(context, builder.buildUrl(), CommunitySpotGroupListResponse::class.java)
                ?.also {

                    it.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotGroupListResponse> {
                        override fun onStartRequest() {
                            // Only the first page (offset 0) reports a loading start. Later pages
                            // load without a loading indicator from here.
                            if (offset == 0) {
                                fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST)
                            }
                        }

                        override fun onComplete(response: CommunitySpotGroupListResponse?) {
                            // A response counts as success only when its status code starts with
                            // "SSS". A null response, null status or any other code falls through
                            // to the error branch with the server's message, if there is one.
                            if (response?.status?.code?.startsWith("SSS") == true) {
                                onSuccess.invoke(response.result.items)
                                // onSuccess always runs first, even for an empty list. An empty
                                // page is reported as COMMUNITY_SPOT_GROUP_LIST_COMPLETE, which is
                                // the only end-of-list signal sent from here. A short page of,
                                // say, 5 items is still reported as a normal completion.
                                if (response.result.items.size == 0) {
                                    fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST_COMPLETE)
                                } else {
                                    fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST)
                                }
                            } else {
                                // The retry lambda calls requestGroupList again with the same
                                // offset and callback, so a retry refetches exactly the failed
                                // page.
                                fragmentInterface?.onConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST,
                                    response?.status?.message
                                ) { requestGroupList(offset, onSuccess) }
                            }
                        }

                        // Cancel and HTTP failure are split by page. For offset 0 a full
                        // connection error is reported. For later pages onAddConnectionError is
                        // used, which is the only place that variant is called.
                        override fun onCancel() {
                            if (offset == 0) {
                                fragmentInterface?.onConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST,
                                    null
                                ) { requestGroupList(offset, onSuccess) }
                            } else {
                                fragmentInterface?.onAddConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST
                                ) { requestGroupList(offset, onSuccess) }
                            }
                        }

                        // Contents errors carry the ContentsErrorValue but no retry lambda, unlike
                        // the other failure paths of this method.
                        override fun onContentsFail(value: ContentsErrorValue?) {
                            fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST, value)
                        }

                        override fun onHttpFail(status: HttpErrorStatus?) {
                            if (offset == 0) {
                                fragmentInterface?.onConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST,
                                    null
                                ) { requestGroupList(offset, onSuccess) }
                            } else {

                                fragmentInterface?.onAddConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST
                                ) { requestGroupList(offset, onSuccess) }
                            }
                        }
                    })
                }
        // Started outside the also block. If createGetInstance returned null, the safe call skips
        // start and no callback of any kind fires.
        communitySpotGroupListRequest?.start(context)

    }

    /**
     * グループ設定の取得
     */
    fun requestGroupSetting(onSuccess: (ArrayList<CommunitySpotGroupSettingResult>) -> Unit) {
        // Loads the group settings in a single unpaged request. Every failure path except contents
        // errors offers a retry that re-runs this method with the same callback.
        val context = fragment?.context ?: return

        // Neither offset nor limit is set, so the URL comes from the builder's own defaults.
        val builder: PagedUrlBuilder = CommunitySpotGroupSettingBuilder(context)

        cancelIfNeeds(communitySpotGroupSettingResult)
        communitySpotGroupSettingResult = GsonRequest.createGetInstance(
            context,
            builder.buildUrl(),
            CommunitySpotGroupSettingResponse::class.java
        )?.also {

            it.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotGroupSettingResponse> {
                override fun onStartRequest() {
                    fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING)
                }

                override fun onComplete(response: CommunitySpotGroupSettingResponse?) {
                    // Any non-null response is treated as success. The status code is not checked
                    // here, unlike the "SSS" test in the other Gson requests.
                    if (response != null) {
                        onSuccess.invoke(response.sectionList)
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING)
                    } else {
                        fragmentInterface?.onConnectionError(
                            CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING,
                            null
                        ) { requestGroupSetting(onSuccess) }
                    }
                }

                // Cancellation is reported as a connection error with a retry, the same as an HTTP
                // failure.
                override fun onCancel() {
                    fragmentInterface?.onConnectionError(
                        CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING,
                        null
                    ) { requestGroupSetting(onSuccess) }
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING, value)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    fragmentInterface?.onConnectionError(
                        CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING,
                        null
                    ) { requestGroupSetting(onSuccess) }
                }
            })
        }
        communitySpotGroupSettingResult?.start(context)
    }

    /**
     * フォルダ追加リクエスト
     */
    fun requestFolderAddRequest(onSuccess: (String, String) -> Unit) {
        // Sends a folder-add POST with no post data set here. On success the callback receives the
        // endpoint URL and the raw response body rather than a parsed object.
        val context = fragment?.context ?: return

        val builder = CommunityFolderAddBuilder(context)

        cancelIfNeeds(communitySpotFolderAddReqRequest)
        communitySpotFolderAddReqRequest = StringRequest.createStringPostInstance(context, builder.buildUrl())?.also {

            it.setStringRequestListener(object : StringRequest.StringListener {
                override fun onStartRequest() {
                    fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST)
                }

                override fun onComplete(result: String) {
                    // Here loading completion is reported before onSuccess runs, the reverse of
                    // the order in loadUserName.
                    fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST)
                    // The URL is rebuilt from the same builder so that the caller gets the
                    // endpoint paired with its response text.
                    val endPoint = builder.buildUrl()
                    onSuccess.invoke(endPoint, result)
                }

                // The retry lambda is empty, so a retry from the error UI sends no new request for
                // this operation.
                override fun onCancel() {
                    fragmentInterface?.onConnectionError(
                        CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST,
                        null
                    ) {}
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    fragmentInterface?.onContentsError(
                        CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST,
                        value
                    )
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    fragmentInterface?.onConnectionError(
                        CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST,
                        null
                    ) {}
                }
            })
        }
        communitySpotFolderAddReqRequest?.start(context)
    }

    /**
     * おでかけスポット一覧を取得
     */
    fun requestSpotList(groupId: Int, onSuccess: (ArrayList<CommunitySpotData>) -> Unit) {
        // Fetches the spots of one group. The builder is typed PagedUrlBuilder, but only groupId
        // is passed, and no offset or limit is set.
        val context = fragment?.context ?: return

        val builder: PagedUrlBuilder = CommunitySpotListUrlBuilder(context, groupId)

        cancelIfNeeds(communitySpotListRequest)
        communitySpotListRequest =
            GsonRequest.createGetInstance(context, builder.buildUrl(), CommunitySpotListResponse::class.java)
                ?.also {

                    it.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotListResponse> {
                        override fun onStartRequest() {
                            fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_LIST)
                        }

                        override fun onComplete(response: CommunitySpotListResponse?) {
                            // On an "SSS" status, response.result is passed whole to onSuccess,
                            // followed by the loading-complete report.
                            if (response?.status?.code?.startsWith("SSS") == true) {
                                onSuccess.invoke(response.result)
                                fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_LIST)
                            } else {
                                // A non-"SSS" status gets an empty retry lambda, while cancel and
                                // HTTP failure below get a retry that calls requestSpotList again
                                // with the same groupId.
                                fragmentInterface?.onConnectionError(
                                    CommunitySpotRequestType.COMMUNITY_SPOT_LIST,
                                    response?.status?.message
                                ) {}
                            }
                        }

                        override fun onCancel() {
                            fragmentInterface?.onConnectionError(
                                CommunitySpotRequestType.COMMUNITY_SPOT_LIST,
                                null
                            ) { requestSpotList(groupId, onSuccess) }
                        }

                        override fun onContentsFail(value: ContentsErrorValue?) {
                            fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_LIST, value)
                        }

                        override fun onHttpFail(status: HttpErrorStatus?) {
                            fragmentInterface?.onConnectionError(
                                CommunitySpotRequestType.COMMUNITY_SPOT_LIST,
                                null
                            ) { requestSpotList(groupId, onSuccess) }
                        }
                    })
                }
        communitySpotListRequest?.start(context)
    }

    /**
     * おでかけスポット登録
     */
    fun requestSpotRegister(spotData: CommunitySpotData, onSuccess: () -> Unit) {
        // Registers a spot in two stages: first the hashed user id is fetched, then a POST is sent
        // with the author icon URL built from that id. The interface's start-loading report is
        // issued only once the second request starts.
        val context = fragment?.context ?: return

        // A new CommunitySpotData is built from spotData, and the icon path below is written to
        // that new object, not to the spotData argument.
        val spot = CommunitySpotData(spotData)
        // If requestHashedUserId cannot get a context, it returns without calling this lambda, so
        // neither an error nor a success is reported.
        requestHashedUserId { id ->
            if (id == null) {
                // A missing hashed id is reported as a registration connection error with no
                // retry.
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, null) {}
                return@requestHashedUserId
            }

            // The author icon URL comes from AWSImageUrl.USER_IMAGE with the hashed id. It must be
            // set before the builder below reads the spot.
            val path = AWSImageUrl.USER_IMAGE.getUrl(context, id)
            spot.authorUserIconPath = path
            val builder = CommunitySpotRegisterUrlBuilder(context, spot)

            // The cancel happens inside the id callback, so it only affects a register request
            // started by an earlier, completed id lookup.
            cancelIfNeeds(communitySpotRegisterRequest)
            communitySpotRegisterRequest = GsonRequest.createPostInstance(
                context,
                builder.buildUrl(),
                CommunitySpotRegisterResponse::class.java
            )
            // This builder supplies its parameters through toParams, unlike the buildParams used
            // by the other builders.
            communitySpotRegisterRequest?.setPostData(builder.toParams())
            communitySpotRegisterRequest?.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotRegisterResponse> {
                override fun onStartRequest() {
                    fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_ADD)
                }

                override fun onComplete(response: CommunitySpotRegisterResponse?) {
                    // Loading completion is reported and then onSuccess runs, only for an "SSS"
                    // status. Every failure path uses an empty retry lambda.
                    if (response?.status?.code?.startsWith("SSS") == true) {
                        fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_ADD)
                        onSuccess.invoke()
                    } else {
                        fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, response?.status?.message) {}
                    }
                }

                override fun onCancel() {
                    fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, null) {}
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, value)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, null) {}
                }
            })
            // リクエストを生成できなかった場合もエラーとする
            communitySpotRegisterRequest?.start(context)
                ?: fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_ADD, null) {}
        }
    }

    /**
     * おでかけスポット修正
     */
    fun requestSpotUpdate(spotData: CommunitySpotData, onSuccess: () -> Unit) {
        // Posts the edited spot. No failure path offers a retry, because every error lambda here
        // is empty.
        val context = fragment?.context ?: return

        val builder = CommunitySpotUpdateBuilder(context, spotData)

        cancelIfNeeds(communitySpotUpdateRequest)
        communitySpotUpdateRequest =
            GsonRequest.createPostInstance(context, builder.buildUrl(), CommunitySpotUpdateResponse::class.java)
        // If createPostInstance returned null, these safe calls and start all do nothing, and no
        // callback fires.
        communitySpotUpdateRequest?.setPostData(builder.buildParams())
        communitySpotUpdateRequest?.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotUpdateResponse> {
            override fun onStartRequest() {
                fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE)
            }

            override fun onComplete(response: CommunitySpotUpdateResponse?) {
                // Success needs a status code starting with "SSS". Otherwise the server's status
                // message, or null, goes to the error report.
                if (response?.status?.code?.startsWith("SSS") == true) {
                    fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE)
                    onSuccess.invoke()
                } else {
                    fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE, response?.status?.message) {}
                }
            }

            override fun onCancel() {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE, null) {}
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE, value)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE, null) {}
            }
        })
        communitySpotUpdateRequest?.start(context)
    }

    /**
     * おでかけスポット削除
     */
    fun requestSpotDelete(spotData: CommunitySpotData, onSuccess: () -> Unit) {
        // Deletes a spot. Only its id is sent to the URL builder, and the rest of spotData is not
        // used here.
        val context = fragment?.context ?: return

        val spotId = spotData.id
        val builder =
            CommunitySpotDeleteUrlBuilder(context, spotId)

        cancelIfNeeds(communitySpotDeleteRequest)
        // The request is built and configured through separate safe calls. A null from
        // createPostInstance silently skips both setup and start.
        communitySpotDeleteRequest =
            GsonRequest.createPostInstance(context, builder.buildUrl(), CommunitySpotDeleteResponse::class.java)
        communitySpotDeleteRequest?.setPostData(builder.buildParams())
        communitySpotDeleteRequest?.setRequestListener(object : GsonRequest.GsonListener<CommunitySpotDeleteResponse> {
            override fun onStartRequest() {
                fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE)
            }

            override fun onComplete(response: CommunitySpotDeleteResponse?) {
                // Loading completion is reported and then onSuccess runs, only when the status
                // code starts with "SSS". Failures carry no retry.
                if (response?.status?.code?.startsWith("SSS") == true) {
                    fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE)
                    onSuccess.invoke()
                } else {
                    fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE, response?.status?.message) {}
                }
            }

            override fun onCancel() {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE, null) {}
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE, value)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE, null) {}
            }
        })
        communitySpotDeleteRequest?.start(context)
    }

    /**
     * おでかけスポット削除リクエスト
     */
    fun requestSpotDeleteRequest(spotData: CommunitySpotData, onSuccess: (String, String) -> Unit) {
        // Sends a delete-request POST for the whole spotData. On success the callback gets the
        // endpoint URL and the raw response string, as in requestFolderAddRequest.
        val context = fragment?.context ?: return

        val builder = CommunitySpotDeleteRequestUrlBuilder(context, spotData)

        cancelIfNeeds(communitySpotDeleteReqRequest)
        // Post data is attached only when creation succeeds. The listener is then set through a
        // safe call on the stored field.
        communitySpotDeleteReqRequest = StringRequest.createStringPostInstance(context, builder.buildUrl())?.also {
            it.setPostData(builder.buildParams())
        }
        communitySpotDeleteReqRequest?.setStringRequestListener(object : StringRequest.StringListener {
            override fun onStartRequest() {
                fragmentInterface?.onStartLoading(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST)
            }

            // The URL is rebuilt from the same builder and passed to onSuccess together with the
            // response body, after loading completion is reported.
            override fun onComplete(result: String) {
                fragmentInterface?.onCompleteLoading(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST)
                val endPoint = builder.buildUrl()
                onSuccess.invoke(endPoint, result)
            }

            override fun onCancel() {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST, null) {}
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                fragmentInterface?.onContentsError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST, value)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                fragmentInterface?.onConnectionError(CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST, null) {}
            }
        })
        communitySpotDeleteReqRequest?.start(context)
    }

    /**
     * Cancels whichever of the ten tracked requests are still running. Finished or null ones are
     * skipped by cancelIfNeeds. The fields themselves are kept, not cleared.
     */
    fun cancel() {
        cancelIfNeeds(friendUserInfoRequest)
        cancelIfNeeds(communitySpotGroupListRequest)
        cancelIfNeeds(communitySpotGroupSettingResult)
        cancelIfNeeds(communitySpotListRequest)
        cancelIfNeeds(communitySpotRegisterRequest)
        cancelIfNeeds(communitySpotUpdateRequest)
        cancelIfNeeds(communitySpotDeleteRequest)
        cancelIfNeeds(communitySpotDeleteReqRequest)
        cancelIfNeeds(communitySpotFolderAddReqRequest)
        cancelIfNeeds(myHashedUserIdRequest)
    }

    /**
     * True when any of the ten stored requests reports isRequesting. A null field counts as not
     * requesting.
     */
    fun isRequesting() =
        communitySpotGroupListRequest?.isRequesting == true ||
                friendUserInfoRequest?.isRequesting == true ||
                communitySpotGroupSettingResult?.isRequesting == true ||
                communitySpotListRequest?.isRequesting == true ||
                communitySpotRegisterRequest?.isRequesting == true ||
                communitySpotUpdateRequest?.isRequesting == true ||
                communitySpotDeleteRequest?.isRequesting == true ||
                communitySpotDeleteReqRequest?.isRequesting == true ||
        communitySpotFolderAddReqRequest?.isRequesting == true ||
        myHashedUserIdRequest?.isRequesting == true

    /**
     * Cancel 判断
     *
     * @param request 各リクエストクラス
     */
    private fun <T> cancelIfNeeds(request: GsonRequest<T>?) {
        // Only a non-null request that is still in flight is cancelled, so calling this on a
        // finished or never-built request does nothing.
        if (request != null && request.isRequesting) {
            request.cancel()
        }
    }

    /**
     * Cancel 判断
     *
     * @param request 各リクエストクラス
     */
    private fun cancelIfNeeds(request: StringRequest?) {
        // This overload does the same check for StringRequest, which is used by the folder-add,
        // delete-request and hashed-id calls.
        if (request != null && request.isRequesting) {
            request.cancel()
        }
    }

    /**
     * ハッシュ化ユーザーIDの取得（失敗時は null）
     */
    private fun requestHashedUserId(onComplete: (String?) -> Unit) {
        // Without a context, this returns before calling onComplete, so the register flow waiting
        // on it stops with no report.
        val context = fragment?.context ?: return


        cancelIfNeeds(myHashedUserIdRequest)
        // The request returned by ShareInformationHelper is stored so that cancel() and
        // isRequesting() can see it. An unsuccessful result is mapped to null for the caller.
        myHashedUserIdRequest = ShareInformationHelper.requestMyHashedUserId(context) { success, hashedUserId ->
            if (success) {
                onComplete.invoke(hashedUserId)
            } else {
                onComplete.invoke(null)
            }
        }
    }

    companion object {
        /**
         * Page size for requestGroupList only. Each page asks for up to 20 groups, and offsets
         * step by whatever the caller passes.
         */
        private const val SEARCH_LIMIT = 20
    }
}
