package shareapi

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the location-sharing services on the share-info server. The client ID identifies the app to
 * the server on every request.
 */
internal object ShareApiClient {
    private const val HEADER_CLIENT_ID = "X-Client-Id"

    fun <T> create(baseUrl: String, clientId: String, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header(HEADER_CLIENT_ID, clientId).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
