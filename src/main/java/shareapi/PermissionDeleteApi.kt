package shareapi

import com.sysazo.share.data.ResultItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 位置共有の許可を取り消す. Without friendIds (a JSON array of hashed IDs) every permission of the
 * user is removed.
 */
interface PermissionDeleteApi {
    @FormUrlEncoded
    @POST("permission/delete")
    fun deletePermission(
        @Field("user_id") userId: String?,
        @Field("friend_ids") friendIds: String?
    ): Call<ResultItem<Any?>>

    companion object {
        fun create(baseUrl: String, clientId: String): PermissionDeleteApi =
            ShareApiClient.create(baseUrl, clientId, PermissionDeleteApi::class.java)
    }
}
