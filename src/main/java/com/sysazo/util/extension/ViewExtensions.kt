@file:JvmName("ViewExtensions")

package com.sysazo.util.extension

import android.view.View

/**
 * true で表示 (VISIBLE)、false で非表示 (GONE) にする。
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
