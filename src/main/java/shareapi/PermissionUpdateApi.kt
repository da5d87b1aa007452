package shareapi

import com.sysazo.share.data.ResultItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 位置共有を友達に許可する. friendIds is the JSON array of the friends' hashed IDs; ttl is the
 * permission's end in epoch seconds.
 */
interface PermissionUpdateApi {
    @FormUrlEncoded
    @POST("permission/update")
    fun updatePermission(
        @Field("user_id") userId: String?,
        @Field("friend_ids") friendIds: String,
        @Field("ttl") ttl: Int
    ): Call<ResultItem<Any?>>

    companion object {
        fun create(baseUrl: String, clientId: String): PermissionUpdateApi =
            ShareApiClient.create(baseUrl, clientId, PermissionUpdateApi::class.java)
    }
}
