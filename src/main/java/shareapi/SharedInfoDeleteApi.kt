/*
 * Retrofit form POST to "shared_info/delete" carrying user_id; create builds the service through
 * ShareApiClient, whose client adds the client ID header to each request.
 */
package shareapi

import com.sysazo.share.data.ResultItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 自分の共有情報を削除する.
 */
interface SharedInfoDeleteApi {
    @FormUrlEncoded
    @POST("shared_info/delete")
    fun deleteSharedInfo(@Field("user_id") userId: String?): Call<ResultItem<Any?>>

    companion object {
        fun create(baseUrl: String, clientId: String): SharedInfoDeleteApi =
            ShareApiClient.create(baseUrl, clientId, SharedInfoDeleteApi::class.java)
    }
}
