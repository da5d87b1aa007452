package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepository;

import jg.a_2;

public final class HelpQuestionContactViewModel_Factory implements a_2 {
  private final a_2<IMapActivity> iMapActivityProvider;

  private final a_2<HelpQuestionContactRepository> repositoryProvider;

  public HelpQuestionContactViewModel_Factory(a_2<IMapActivity> iMapActivityProvider,
      a_2<HelpQuestionContactRepository> repositoryProvider) {
    this.iMapActivityProvider = iMapActivityProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HelpQuestionContactViewModel get() {
    // Each call reads both a_2 instances again, so every get() returns a new
    // HelpQuestionContactViewModel.
    return newInstance(iMapActivityProvider.get(), repositoryProvider.get());
  }

  /**
   * Wraps the given a_2 instances without reading them; they are read only when get() runs.
   */
  public static HelpQuestionContactViewModel_Factory create(
      a_2<IMapActivity> iMapActivityProvider,
      a_2<HelpQuestionContactRepository> repositoryProvider) {
    return new HelpQuestionContactViewModel_Factory(iMapActivityProvider, repositoryProvider);
  }

  public static HelpQuestionContactViewModel newInstance(IMapActivity iMapActivity,
      HelpQuestionContactRepository repository) {
    return new HelpQuestionContactViewModel(iMapActivity, repository);
  }
}
