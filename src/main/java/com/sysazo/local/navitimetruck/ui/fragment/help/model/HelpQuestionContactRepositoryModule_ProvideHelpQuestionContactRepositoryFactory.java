package com.sysazo.local.navitimetruck.ui.fragment.help.model;

import dagger.internal.b_2;

import jg.a_2;

/**
 * Supplies HelpQuestionContactRepository by handing a built Impl to the module method; the module
 * instance must be given at creation.
 */
public final class HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory implements a_2<HelpQuestionContactRepository> {
    private final HelpQuestionContactRepositoryModule module;

    private final a_2<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider;

    public HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory(HelpQuestionContactRepositoryModule module,
                                                                                          a_2<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider) {
        this.module = module;
        this.helpQuestionContactRepositoryImplProvider = helpQuestionContactRepositoryImplProvider;
    }

    @Override
    public HelpQuestionContactRepository get() {
        // The Impl is fetched from its source first, then passed to the module, so one Impl is
        // built per get() call.
        return provideHelpQuestionContactRepository(module, helpQuestionContactRepositoryImplProvider.get());
    }

    public static HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory create(
            HelpQuestionContactRepositoryModule module,
            a_2<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider) {
        return new HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory(module, helpQuestionContactRepositoryImplProvider);
    }

    public static HelpQuestionContactRepository provideHelpQuestionContactRepository(
            HelpQuestionContactRepositoryModule instance, HelpQuestionContactRepositoryImpl impl) {
        // The module's result goes through b_2.d before being returned.
        return b_2.d(instance.provideHelpQuestionContactRepository(impl));
    }
}
