/*
 * Pairs a return destination type with data handed to that destination. copy is shallow.
 */
package com.sysazo.contents.data.internal.spot

import com.sysazo.consts.ResultReturnType
import java.io.Serializable

/**
 * 検索結果の戻り先と、戻り先へ引き継ぐデータ.
 */
class ResultReturnData : Serializable {

    /** 戻り先の種別 (null は通常の検索) */
    @JvmField
    var type: ResultReturnType? = null

    /** 戻り先へ引き継ぐデータ */
    @JvmField
    var data: Serializable? = null

    /** 種別とデータの参照を持つ新しいインスタンスを返す. */
    fun copy(): ResultReturnData {
        // The copy shares the same data object, so changing a mutable data object through it
        // changes the original too.
        val copied = ResultReturnData()
        copied.type = type
        copied.data = data
        return copied
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
