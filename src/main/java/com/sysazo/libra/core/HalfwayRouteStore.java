/*
 * Keeps one NTRouteSection in a single app-private file through ObjectStore: save writes it, load
 * reads it back, clear deletes the file.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.util.ObjectStore;

public class HalfwayRouteStore {

    private final Context context;

    public HalfwayRouteStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clear() {
        context.deleteFile("component_navigation_halfway_route_section");
    }

    /**
     * The cast is unchecked, so a caller asking for the wrong subtype fails with
     * ClassCastException at its own assignment.
     */
    public <T extends NTRouteSection> T load() {
        @SuppressWarnings("unchecked")
        T section = (T) ObjectStore.restoreObject(context, "component_navigation_halfway_route_section");
        return section;
    }

    public boolean save(NTRouteSection section) {
        return section != null
                && ObjectStore.saveObject(context, "component_navigation_halfway_route_section", section);
    }
}
