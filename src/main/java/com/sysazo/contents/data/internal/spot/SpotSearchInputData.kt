/*
 * One free-word input history entry: the typed word and its time, 0 until set.
 */
package com.sysazo.contents.data.internal.spot

import java.io.Serializable

/**
 * フリーワード検索の入力履歴.
 */
class SpotSearchInputData : Serializable {
    /** 入力文字列 */
    var word: String? = null

    /** 入力日時 (epoch ミリ秒) */
    var date: Long = 0L

    companion object {
        private const val serialVersionUID = 1L
    }
}
