/*
 * Subscribes to a status source as soon as it is constructed and asks that source to update on
 * each refresh. A listener can be set afterwards.
 */
package com.sysazo.libra.core;

import status.StatusObserver;
import status.StatusSource;

public class StatusPresenter implements StatusObserver {

    interface StatusListener {
    }

    private final StatusSource source;
    private StatusListener listener;
    private boolean ready;

    public StatusPresenter(StatusSource source) {
        this.source = source;
        // Registration happens in the constructor, before any listener exists.
        source.addObserver(this);
        this.listener = null;
        this.ready = false;
    }

    public void refresh() {
        source.update();
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }
}
