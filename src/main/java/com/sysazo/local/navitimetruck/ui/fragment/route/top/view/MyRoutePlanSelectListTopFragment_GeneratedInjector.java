/*
 * Declares the single injection entry point that the Hilt base fragment calls.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view;

public interface MyRoutePlanSelectListTopFragment_GeneratedInjector {
  void injectMyRoutePlanSelectListTopFragment(MyRoutePlanSelectListTopFragment myRoutePlanSelectListTopFragment);
}
