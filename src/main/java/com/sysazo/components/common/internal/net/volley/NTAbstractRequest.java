package com.sysazo.components.common.internal.net.volley;

/**
 * A request that is not sent through Volley (e.g. read from local storage): it carries a tag and
 * can be cancelled before its result is used.
 *
 * @param <T> result type
 */
public abstract class NTAbstractRequest<T> {

    private Object mTag;
    private volatile boolean mCanceled;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
