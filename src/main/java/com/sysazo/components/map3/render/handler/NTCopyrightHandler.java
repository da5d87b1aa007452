package com.sysazo.components.map3.render.handler;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the copyright notices of the map data on show, as the map engine reports them, and tells
 * its listener when they change.
 */
public class NTCopyrightHandler {

    public interface CopyrightListener {
        void onCopyrightChanged(Set<String> copyrights);
    }

    private Set<String> mCopyrights = Collections.emptySet();
    private CopyrightListener mListener;

    public synchronized void setListener(CopyrightListener listener) {
        mListener = listener;
    }

    /** Stores the notices of the data on show; the listener hears of a change. */
    public void setCopyrights(Set<String> copyrights) {
        CopyrightListener listener;
        Set<String> current;
        synchronized (this) {
            current = Collections.unmodifiableSet(new LinkedHashSet<>(copyrights));
            if (current.equals(mCopyrights)) {
                return;
            }
            mCopyrights = current;
            listener = mListener;
        }
        if (listener != null) {
            listener.onCopyrightChanged(current);
        }
    }

    /** The notices of the data shown around the location at the zoom level. */
    public synchronized Set<String> getCopyrights(int zoomLevel, NTGeoLocation location) {
        return mCopyrights;
    }
}
