/*
 * Component-side hook that injects dependencies into a given BaseActivity.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity activity);
}
