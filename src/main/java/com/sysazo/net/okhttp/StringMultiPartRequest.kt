/*
 * Sends multipart form data and returns the response's ETag header as its string result instead of
 * the body. The form data is set once during construction. The caller attaches a listener through
 * setListener. When the base class finishes its contents-error check, this class delivers either
 * the ETag or an error built from the HTTP status code.
 */
package com.sysazo.net.okhttp

import android.content.Context
import android.text.TextUtils
import com.sysazo.net.HttpResponseCode
import okhttp3.Response

class StringMultiPartRequest(
    context: Context,
    url: String,
    multiPartFormData: Map<String, Any>
) : AbstractHttpRequest<String>(context, 1, url) {
    interface StringResponseListener : AbstractHttpRequest.RequestListener<String>

    init {
        setMultiPartFormData(multiPartFormData)
    }

    fun setListener(listener: StringResponseListener) {
        setRequestListener(listener)
    }

    protected override fun onFinishContentsErrorCheck(response: Response, responseBytes: ByteArray?, headerEtag: String?) {
        try {
            // A null or empty ETag skips delivery. So does an exception thrown while delivering,
            // which is swallowed. In both cases the request falls through to an error carrying the
            // response code.
            if (!TextUtils.isEmpty(headerEtag)) {
                deliverResponse(headerEtag!!)
                return
            }
        } catch (e: Exception) {
        }
        deliverError(HttpResponseCode(response.code))
    }

    companion object RequestFactory {
        fun create(
            context: Context,
            url: String,
            multiPartFormData: Map<String, Any>
        ): StringMultiPartRequest {
            return StringMultiPartRequest(context, url, multiPartFormData)
        }
    }
}
