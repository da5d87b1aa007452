/*
 * Supplies a HelpQuestionContactRepository by running the provides method of a
 * HelpQuestionContactRepositoryModule instance. The factory holds one module object and a Provider
 * of HelpQuestionContactRepositoryImpl. Each get() fetches an impl from that provider and hands
 * both to the static provideHelpQuestionContactRepository, which returns the module's result.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory implements Provider<HelpQuestionContactRepository> {
    /**
     * The same module instance is reused for every get() call.
     */
    private final HelpQuestionContactRepositoryModule module;

    private final Provider<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider;

    public HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory(HelpQuestionContactRepositoryModule module,
                                                                                          Provider<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider) {
        this.module = module;
        this.helpQuestionContactRepositoryImplProvider = helpQuestionContactRepositoryImplProvider;
    }

    @Override
    public HelpQuestionContactRepository get() {
        return provideHelpQuestionContactRepository(module, helpQuestionContactRepositoryImplProvider.get());
    }

    public static HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory create(
            HelpQuestionContactRepositoryModule module,
            Provider<HelpQuestionContactRepositoryImpl> helpQuestionContactRepositoryImplProvider) {
        return new HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory(module, helpQuestionContactRepositoryImplProvider);
    }

    /**
     * Can be called without a factory instance, given a module and an impl; if the module method
     * returns null, checkNotNullFromProvides throws a NullPointerException rather than returning
     * it.
     */
    public static HelpQuestionContactRepository provideHelpQuestionContactRepository(
            HelpQuestionContactRepositoryModule instance, HelpQuestionContactRepositoryImpl impl) {
        // The module's result goes through Preconditions.checkNotNullFromProvides before being returned.
        return Preconditions.checkNotNullFromProvides(instance.provideHelpQuestionContactRepository(impl));
    }
}
