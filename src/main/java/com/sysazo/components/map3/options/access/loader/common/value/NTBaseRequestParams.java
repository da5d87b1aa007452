package com.sysazo.components.map3.options.access.loader.common.value;

/**
 * Parameters of one loader request. Loaders key their caches and queues by them, so every subclass defines equals and hashCode over all of its fields.
 */
public abstract class NTBaseRequestParams {

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
