/*
 * Component-side hook that injects dependencies into a given BaseMapActivity.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface BaseMapActivity_GeneratedInjector {
    void injectBaseMapActivity(BaseMapActivity activity);
}
