/*
 * Holds an HTTP status code, which is zero when none is passed.
 */
package com.sysazo.net

open class HttpResponseCode {
    var statusCode = 0

    @JvmOverloads
    constructor(code: Int = 0) {
        statusCode = code
    }
}
