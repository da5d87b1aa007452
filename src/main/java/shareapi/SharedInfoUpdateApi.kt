/*
 * Retrofit form POST to "shared_info/update" sending the user's own position, arrival estimate and
 * status as form fields; create goes through ShareApiClient, which adds the client ID header.
 */
package shareapi

import com.sysazo.share.data.ResultItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 自分の共有情報 (現在地, 目的地までの到着予測, 状態メッセージ) を更新する.
 */
interface SharedInfoUpdateApi {
    /**
     * Every number is sent as an Int form field, so callers must turn coordinates, speeds and
     * times into whole values first; the two text fields are non-null Kotlin Strings, while userId
     * may be null.
     */
    @FormUrlEncoded
    @POST("shared_info/update")
    fun updateSharedInfo(
        @Field("user_id") userId: String?,
        @Field("lat") lat: Int,
        @Field("lon") lon: Int,
        @Field("dir") dir: Int,
        @Field("speed") speed: Int,
        @Field("arrival_time") arrivalTime: Int,
        @Field("arrival_distance") arrivalDistance: Int,
        @Field("arrival_lat") arrivalLat: Int,
        @Field("arrival_lon") arrivalLon: Int,
        @Field("destination_name") destinationName: String,
        @Field("status_message") statusMessage: String,
        @Field("route_time") routeTime: Int,
        @Field("tracking_time") trackingTime: Int
    ): Call<ResultItem<Any?>>

    companion object {
        fun create(baseUrl: String, clientId: String): SharedInfoUpdateApi =
            ShareApiClient.create(baseUrl, clientId, SharedInfoUpdateApi::class.java)
    }
}
