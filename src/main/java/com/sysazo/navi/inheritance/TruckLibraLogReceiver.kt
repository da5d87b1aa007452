/*
 * Routes the navigation library's log calls into AppLog, tagging each with the tag the library
 * supplies and keeping the level, with or without a throwable. Every override returns 0. Debug
 * messages without a throwable that mention the UpdatePositionEvent class name are dropped.
 */
package com.sysazo.navi.inheritance

import com.sysazo.libra.util.DefaultLogger

import logging.AppLog

class TruckLibraLogReceiver : DefaultLogger() {
    override fun debug(tag: String, msg: String, tr: Throwable): Int {
        AppLog.tag(tag).d(tr, msg)
        return 0
    }

    override fun error(tag: String, msg: String, tr: Throwable): Int {
        AppLog.tag(tag).e(tr, msg)
        return 0
    }

    override fun info(tag: String, msg: String, tr: Throwable): Int {
        AppLog.tag(tag).i(tr, msg)
        return 0
    }

    override fun verbose(tag: String, msg: String, tr: Throwable): Int {
        AppLog.tag(tag).v(tr, msg)
        return 0
    }

    override fun warn(tag: String, msg: String, tr: Throwable): Int {
        AppLog.tag(tag).w(tr, msg)
        return 0
    }

    /**
     * This overload has no message, so a fixed text is logged with the throwable.
     */
    override fun warn(tag: String, tr: Throwable): Int {
        AppLog.tag(tag).w(tr, "no message")
        return 0
    }

    override fun debug(tag: String, msg: String): Int {
        // This is a plain substring match on the class name, and only this debug overload filters,
        // so the same text passed with a throwable is still logged.
        if (msg.contains("com.sysazo.libra.core.state.event.UpdatePositionEvent")) {
            return 0
        }
        AppLog.tag(tag).d(msg)
        return 0
    }

    override fun error(tag: String, msg: String): Int {
        AppLog.tag(tag).e(msg)
        return 0
    }

    override fun info(tag: String, msg: String): Int {
        AppLog.tag(tag).i(msg)
        return 0
    }

    override fun verbose(tag: String, msg: String): Int {
        AppLog.tag(tag).v(msg)
        return 0
    }

    override fun warn(tag: String, msg: String): Int {
        AppLog.tag(tag).w(msg)
        return 0
    }
}
