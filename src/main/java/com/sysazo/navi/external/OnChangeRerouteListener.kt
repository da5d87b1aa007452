/*
 * Argument-free callbacks for the start, completion and failure of a reroute.
 */
package com.sysazo.navi.external

/**
 * リルート結果通知用のリスナー
 */
interface OnChangeRerouteListener {

    fun onRerouteStart()

    fun onRerouteCompleted()

    fun onRerouteFailed()
}
