/*
 * Declares the entry point the Hilt base class calls to fill MyRoutePlanManageListTopFragment's
 * injected fields.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view;

public interface MyRoutePlanManageListTopFragment_GeneratedInjector {
    void injectMyRoutePlanManageListTopFragment(MyRoutePlanManageListTopFragment myRoutePlanManageListTopFragment);
}
