/*
 * Wraps one nullable epochSec value in a Serializable data class.
 */
package com.sysazo.share.data

import java.io.Serializable

data class EpochSecData(
    val epochSec: Int?
) : Serializable
