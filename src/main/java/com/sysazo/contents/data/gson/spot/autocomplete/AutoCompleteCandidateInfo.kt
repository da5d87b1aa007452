/*
 * Wraps the list of autocomplete candidates returned by the API and reports whether it holds any.
 */
package com.sysazo.contents.data.gson.spot.autocomplete

import java.io.Serializable
import java.util.ArrayList

class AutoCompleteCandidateInfo : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * 期待されるAPIの返却値。
     */
    var items: ArrayList<AutoCompleteCandidate>? = null
        internal set

    /**
     * データが空か？
     * @return true=空である
     */
    fun isEmpty(): Boolean {
        // A null list and an empty list both count as empty.
        return items.isNullOrEmpty()
    }
}
