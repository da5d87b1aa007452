/*
 * A spot category whose code starts as an empty string and whose name may be null.
 */
package com.sysazo.contents.data.gson.spot

import java.io.Serializable

/**
 * スポットのカテゴリ (コードが長いほど細かい部類).
 */
class Category : Serializable {
    var code: String = ""
    var name: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
