/*
 * Names the source and destination blend factors that the capture drag layer passes to
 * setBlendFunc.
 */
package com.sysazo.components.map3.render.gl

enum class NTBlendFactor {

    ONE,

    SRC_ALPHA,

    ONE_MINUS_SRC_ALPHA,

}
