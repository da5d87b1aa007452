package com.sysazo.util.extension

import com.sysazo.util.StringUtils

/**
 * 前後の空白 (半角・全角) を除いて同じ名称のとき true。other が null なら false。
 */
fun String.isSameName(other: String?): Boolean {
    return other != null && StringUtils.trimSpace(this) == StringUtils.trimSpace(other)
}
