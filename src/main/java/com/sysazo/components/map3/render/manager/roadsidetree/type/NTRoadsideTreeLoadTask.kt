/*
 * Pairs a request id with a roadside tree request result. It exposes the result's main info and
 * requested mesh name through getters that read the result on every access.
 */
package com.sysazo.components.map3.render.manager.roadsidetree.type

import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.NTRoadsideTreeInfo
import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request.NTRoadsideTreeRequestResult

/**
 * 並木ロードタスク
 */
internal class NTRoadsideTreeLoadTask(
    val requestId: Long,
    val result: NTRoadsideTreeRequestResult
) {
    val info: NTRoadsideTreeInfo get() = result.mainInfo
    val meshName: String get() = result.requestParam.meshName
}
