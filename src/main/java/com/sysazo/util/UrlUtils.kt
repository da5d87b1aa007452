/*
 * String helpers for URIs: one picks the path segment after a named one, the other splits a query
 * string into a map.
 */
package com.sysazo.util

object UrlUtils {
    fun getPathSegmentAfter(uri: String, parentDir: String): String {
        val pathSegmentList = uri.split("/".toRegex())
        // Uses the last occurrence: "a/b/c/b/d" with "b" gives "d". An absent parentDir (index
        // -1+1 = 0) or one in the last position returns "".
        val pathSegmentIndex = pathSegmentList.lastIndexOf(parentDir) + 1
        if (pathSegmentIndex == 0 || pathSegmentIndex > pathSegmentList.size - 1) {
            return ""
        }
        return pathSegmentList[pathSegmentIndex]
    }

    fun parseQuery(query: String?): HashMap<String, String> {
        val map: HashMap<String, String> = hashMapOf()
        query?.split("&")
            ?.forEach { strValue ->
                val values = strValue.split("=".toRegex(), 2).toTypedArray()
                if (values.size >= 2) {
                    map[values[0]] = values[1]
                }
            }
        return map
    }
}
