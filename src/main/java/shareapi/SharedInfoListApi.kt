/*
 * Retrofit GET on "shared_info" with user_id and friend_ids as query parameters, decoded into a
 * ResultItem of a ShareData list; create goes through ShareApiClient.
 */
package shareapi

import com.sysazo.share.data.ResultItem
import com.sysazo.share.data.ShareData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 友達 (friendIds: hashed IDs as a JSON array) が共有している情報を取得する.
 */
interface SharedInfoListApi {
    /**
     * friendIds is non-null and goes as one query string.
     */
    @GET("shared_info")
    fun getSharedInfoList(
        @Query("user_id") userId: String?,
        @Query("friend_ids") friendIds: String
    ): Call<ResultItem<List<ShareData>>>

    companion object {
        fun create(baseUrl: String, clientId: String): SharedInfoListApi =
            ShareApiClient.create(baseUrl, clientId, SharedInfoListApi::class.java)
    }
}
