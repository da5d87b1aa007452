/*
 * Reads saved route plan templates and schedules from the local user-data database and deletes
 * them locally by id. It also wraps the server-side delete calls and the accessible-log request as
 * suspend functions, turning each callback into a NetworkResult with suspendCoroutine. The two
 * server requests are kept in fields, so a repeat call cancels the earlier one and
 * cancelAllRequest and isRequesting can check them. Once a server delete completes, the matching
 * local rows are deleted too, and the larger of the server and local counts is returned.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import android.content.Context
import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.builder.MyRoutePlanDeleteAllUrlBuilder
import com.sysazo.contents.url.builder.MyRoutePlanMergeUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogConnectionNotificationType
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManager
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.NetworkResult
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.MemberUtils
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

class MyRoutePlanListRepositoryImpl(
    private val context: Context
) : IMyRoutePlanListRepository {

    private var mRequestSynchronizeByUser: Boolean = false
    /**
     * Holds the latest merge request and is replaced on each requestDeleteOverScheduleTime call;
     * cancelAllRequest and isRequesting read it.
     */
    private var deleteOverScheduleTimeRequest: GsonRequest<MyRoutePlanMergeResult>? = null
    private var deleteAllRequest: GsonRequest<MyRoutePlanDeleteAllResult>? = null

    override suspend fun requestMyRoutePlanTemplate(): ArrayList<MyRoutePlan>? {
        return UserDataDBAccessor.getInstance(context).routePlanTemplates
    }

    override suspend fun requestMyRoutePlanSchedule(): ArrayList<MyRoutePlan>? {
        return UserDataDBAccessor.getInstance(context).routePlanSchedules
    }

    override fun cancelAllRequest() {
        // Does nothing unless at least one request is running; once one is, both fields get a
        // null-safe cancel call.
        if (!isRequesting()) return
        deleteOverScheduleTimeRequest?.cancel()
        deleteAllRequest?.cancel()
    }

    /**
     * A null field counts as not requesting, so this is false before any request has been created.
     */
    override fun isRequesting(): Boolean =
        deleteOverScheduleTimeRequest?.isRequesting == true || deleteAllRequest?.isRequesting == true

    /**
     * 閲覧可能なログ情報を取得する.
     */
    override suspend fun requestLog() = suspendCoroutine<NetworkResult<ShareLogAccessibleLogInfo>> { continuation ->
        if (!MemberUtils.isTruckProPlus(context)) {
            // For users who are not TruckProPlus, no request is made and the result is Idle.
            continuation.resume(NetworkResult.Idle)
            return@suspendCoroutine
        }
        // Only TruckProPlus members reach this point, and only they get a real log load.
        val manager = ShareLogManager(context)
        // The continuation resumes only for the four handled types; any other type returns from
        // the callback without resuming, so the coroutine stays suspended unless a later callback
        // brings one of those four.
        manager.loadAccessibleLogList { accessibleLogInfo, _, _, notificationType ->
            when (notificationType) {
                ShareLogConnectionNotificationType.COMPLETE -> continuation.resume(
                    NetworkResult.Success(accessibleLogInfo)
                )

                // The callback's HTTP details are not forwarded, so the failure is always reported
                // with an UNKNOWN status.
                ShareLogConnectionNotificationType.HTTP_FAIL -> continuation.resume(
                    NetworkResult.HttpError(HttpErrorStatus(HttpErrorStatus.Exceptions.UNKNOWN))
                )

                // The contents error is reported with all three values null.
                ShareLogConnectionNotificationType.CONTENTS_FAIL -> continuation.resume(
                    NetworkResult.ContentsError(ContentsErrorValue(null, null, null))
                )

                // Cancellation is reported as Loading rather than as an error.
                ShareLogConnectionNotificationType.CANCEL -> continuation.resume(
                    NetworkResult.Loading
                )

                else -> return@loadAccessibleLogList
            }
        }
    }

    override suspend fun requestDeleteOverScheduleTime(date: Date) =
        suspendCoroutine<NetworkResult<Int>> { continuation ->
            if (deleteOverScheduleTimeRequest?.isRequesting == true) {
                // A request still running from an earlier call is cancelled before the field is
                // overwritten by the new one.
                deleteOverScheduleTimeRequest?.cancel()
            }

            val builder = MyRoutePlanMergeUrlBuilder(
                context, date
            )
            deleteOverScheduleTimeRequest = GsonRequest.createPostInstance(
                context, builder.buildUrl(), MyRoutePlanMergeResult::class.java
            )
            // The POST body is set only when the builder returns params; a null means the request
            // is sent with no body.
            builder.getParams()?.let { deleteOverScheduleTimeRequest?.setPostData(it) }
            deleteOverScheduleTimeRequest?.setRequestListener(object :
                GsonRequest.GsonListener<MyRoutePlanMergeResult> {
                override fun onStartRequest() = Unit

                override fun onComplete(result: MyRoutePlanMergeResult) {
                    // サーバーで削除したスケジュールの数
                    val server =
                        result.result.deleteMyRoutePlanScheduleResultList?.size ?: 0
                    // ローカルで削除した数
                    val local = UserDataDBAccessor.getInstance(context)
                        .deleteExpiredSchedules(date)
                    // A null server list counts as 0, and local expired schedules are deleted only
                    // after the server succeeds. Example: server removed 3, local removed 2,
                    // result Success(3).
                    continuation.resume(NetworkResult.Success(max(server, local)))
                }

                override fun onCancel() {
                    continuation.resume(NetworkResult.Loading)
                }

                override fun onContentsFail(errorValue: ContentsErrorValue?) {
                    continuation.resume(NetworkResult.ContentsError(errorValue))
                }

                override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                    continuation.resume(NetworkResult.HttpError(httpErrorStatus))
                }
            })
            // Started only after the listener is attached, so the completion callback has a
            // target.
            deleteOverScheduleTimeRequest?.start(context)
        }

    /**
     * すべてのマイルートプランを削除.
     */
    override suspend fun requestDeleteAll(
        isTemplate: Boolean, isSchedule: Boolean
    ) = suspendCoroutine<NetworkResult<Int>> { continuation ->
        if (deleteAllRequest?.isRequesting == true) {
            deleteAllRequest?.cancel()
        }

        // Even when neither kind is selected, any earlier delete-all request has already been
        // cancelled above; no new request is sent.
        if (!isTemplate && !isSchedule) {
            continuation.resume(NetworkResult.Idle)
            return@suspendCoroutine
        }
        val url = MyRoutePlanDeleteAllUrlBuilder(
            context, isTemplate, isSchedule
        ).buildUrl()
        // A GET request with no post data, unlike the merge request above.
        deleteAllRequest = GsonRequest.createGetInstance(
            context, url, MyRoutePlanDeleteAllResult::class.java
        )
        deleteAllRequest?.setRequestListener(object :
            GsonRequest.GsonListener<MyRoutePlanDeleteAllResult> {
            override fun onStartRequest() = Unit

            override fun onComplete(result: MyRoutePlanDeleteAllResult) {
                // サーバーで削除したテンプレートの数
                val template =
                    result.result.deleteMyRoutePlanTemplateResultList?.size ?: 0

                // サーバーで削除したスケジュールの数
                val schedule =
                    result.result.deleteMyRoutePlanScheduleResultList?.size ?: 0
                // ローカルで削除した数
                val local = UserDataDBAccessor.getInstance(context)
                    .deleteRoutePlans(isTemplate, isSchedule)

                // Server templates and schedules are summed before comparing with the local count.
                // Example: 2 templates, 4 schedules and 5 local rows give Success(6).
                val totalNum = template + schedule
                continuation.resume(
                    NetworkResult.Success(
                        max(
                            totalNum, local
                        )
                    )
                )
            }

            override fun onCancel() {
                continuation.resume(NetworkResult.Loading)
            }

            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                continuation.resume(NetworkResult.ContentsError(errorValue))
            }

            override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                continuation.resume(NetworkResult.HttpError(httpErrorStatus))
            }
        })
        deleteAllRequest?.start(context)
    }

    /**
     * @return 削除したルートプランテンプレート数
     */
    override suspend fun deleteMyRoutePlanTemplateList(delList: ArrayList<MyRoutePlan>): Int {
        // Sums what deleteRoutePlanTemplateById returns for each plan's id; an empty list returns
        // 0.
        var delCount = 0
        for (plan in delList) {
            delCount += UserDataDBAccessor.getInstance(context)
                .deleteRoutePlanTemplateById(plan.id)
        }
        return delCount
    }

    /**
     * @return 削除したルートプランスケジュール数
     */
    override suspend fun deleteMyRoutePlanScheduleList(delList: ArrayList<MyRoutePlan>): Int {
        var delCount = 0
        for (plan in delList) {
            // Same summing as the template list, using the schedule table's delete-by-id.
            delCount += UserDataDBAccessor.getInstance(context)
                .deleteRoutePlanScheduleById(plan.id)
        }
        return delCount
    }
}
