/*
 * Generic result wrapper that pairs an items payload with a nullable success flag and message.
 */
package com.sysazo.share.data

import java.io.Serializable

/**
 * Because T is declared out, a ResultItem of a subtype can be used where a ResultItem of its
 * supertype is expected.
 */
data class ResultItem<out T>(
    val items: T,
    val isSuccess: Boolean?,
    val message: String?
) : Serializable
