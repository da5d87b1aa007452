/*
 * Wraps a toll as an inline Int value, with FREE holding zero; @Keep exempts the class from
 * shrinking.
 */
package com.sysazo.auto.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
@JvmInline
value class Toll(val value: Int) : Serializable {

    companion object {
        val FREE = Toll(0)
    }
}
