package com.sysazo.navi.inheritance

import com.sysazo.libra.util.DefaultLogger

import vh.AppLog

/**
 * Forwards library log calls to AppLog under the caller's tag. Every override returns 0 regardless
 * of outcome.
 */
class TruckLibraLogReceiver : DefaultLogger() {
    override fun d(tag: String, msg: String, tr: Throwable): Int {
        AppLog.e(tag).b(tr, msg)
        return 0
    }

    override fun e(tag: String, msg: String, tr: Throwable): Int {
        AppLog.e(tag).d(tr, msg)
        return 0
    }

    override fun i(tag: String, msg: String, tr: Throwable): Int {
        AppLog.e(tag).h(tr, msg)
        return 0
    }

    override fun v(tag: String, msg: String, tr: Throwable): Int {
        AppLog.e(tag).n(tr, msg)
        return 0
    }

    override fun w(tag: String, msg: String, tr: Throwable): Int {
        AppLog.e(tag).p(tr, msg)
        return 0
    }

    override fun w(tag: String, tr: Throwable): Int {
        // This overload has no message, so a fixed placeholder text is passed instead.
        AppLog.e(tag).p(tr, "no message")
        return 0
    }

    override fun d(tag: String, msg: String): Int {
        // Debug messages naming UpdatePositionEvent are discarded here. Only this two-argument d
        // overload filters; the other levels pass everything through.
        if (msg.contains("com.sysazo.libra.core.state.event.UpdatePositionEvent")) {
            return 0
        }
        AppLog.e(tag).a(msg)
        return 0
    }

    override fun e(tag: String, msg: String): Int {
        AppLog.e(tag).c(msg)
        return 0
    }

    override fun i(tag: String, msg: String): Int {
        AppLog.e(tag).g(msg)
        return 0
    }

    override fun v(tag: String, msg: String): Int {
        AppLog.e(tag).m(msg)
        return 0
    }

    override fun w(tag: String, msg: String): Int {
        AppLog.e(tag).o(msg)
        return 0
    }
}
