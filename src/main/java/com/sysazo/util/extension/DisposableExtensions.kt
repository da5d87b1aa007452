/*
 * Two helpers for ending RxJava subscriptions, one emptying a container and one ending a single
 * subscription.
 */
package com.sysazo.util.extension

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 保持している全ての Disposable を破棄する (このコンテナは引き続き使える)。
 */
fun CompositeDisposable.disposeAll() {
    clear()
}

/**
 * null でなく未破棄のときだけ破棄する。
 */
fun Disposable?.disposeSafely() {
    if (this != null && !isDisposed) {
        dispose()
    }
}
