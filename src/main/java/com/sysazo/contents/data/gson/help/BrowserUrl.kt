package com.sysazo.contents.data.gson.help

import java.io.Serializable

/**
 * 問い合わせページなど, ブラウザで開くURL.
 */
data class BrowserUrl(
    val url: String?
) : Serializable
