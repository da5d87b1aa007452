package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepository;

import javax.inject.Provider;

public final class HelpQuestionContactViewModel_Factory implements Provider {
  private final Provider<IMapActivity> iMapActivityProvider;

  private final Provider<HelpQuestionContactRepository> repositoryProvider;

  public HelpQuestionContactViewModel_Factory(Provider<IMapActivity> iMapActivityProvider,
      Provider<HelpQuestionContactRepository> repositoryProvider) {
    this.iMapActivityProvider = iMapActivityProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HelpQuestionContactViewModel get() {
    // Each call reads both Provider instances again, so every get() returns a new
    // HelpQuestionContactViewModel.
    return newInstance(iMapActivityProvider.get(), repositoryProvider.get());
  }

  /**
   * Wraps the given Provider instances without reading them; they are read only when get() runs.
   */
  public static HelpQuestionContactViewModel_Factory create(
      Provider<IMapActivity> iMapActivityProvider,
      Provider<HelpQuestionContactRepository> repositoryProvider) {
    return new HelpQuestionContactViewModel_Factory(iMapActivityProvider, repositoryProvider);
  }

  public static HelpQuestionContactViewModel newInstance(IMapActivity iMapActivity,
      HelpQuestionContactRepository repository) {
    return new HelpQuestionContactViewModel(iMapActivity, repository);
  }
}
