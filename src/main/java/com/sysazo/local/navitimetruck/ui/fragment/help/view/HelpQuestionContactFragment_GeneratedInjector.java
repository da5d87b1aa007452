/*
 * Declares the single method that injects dependencies into a HelpQuestionContactFragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view;

public interface HelpQuestionContactFragment_GeneratedInjector {
  void injectHelpQuestionContactFragment(HelpQuestionContactFragment helpQuestionContactFragment);
}
