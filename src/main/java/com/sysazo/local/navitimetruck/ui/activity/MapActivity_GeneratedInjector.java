/*
 * Component-side hook that injects dependencies into a given MapActivity.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface MapActivity_GeneratedInjector {
    void injectMapActivity(MapActivity activity);
}
