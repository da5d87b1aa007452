/*
 * Component-side hook that injects dependencies into a given BaseFragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment;

public interface BaseFragment_GeneratedInjector {
    void injectBaseFragment(BaseFragment fragment);
}
