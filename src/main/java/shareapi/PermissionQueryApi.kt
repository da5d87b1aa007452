/*
 * Retrofit GET on "permission" with user_id as a query, Gson-decoded into a ResultItem of
 * PermissionData; create builds it via ShareApiClient, which adds the client ID header.
 */
package shareapi

import com.sysazo.share.data.PermissionData
import com.sysazo.share.data.ResultItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 位置共有の許可一覧を取得する.
 */
interface PermissionQueryApi {
    @GET("permission")
    fun getPermissionList(@Query("user_id") userId: String?): Call<ResultItem<List<PermissionData>>>

    companion object {
        fun create(baseUrl: String, clientId: String): PermissionQueryApi =
            ShareApiClient.create(baseUrl, clientId, PermissionQueryApi::class.java)
    }
}
