/*
 * Builds HelpQuestionContactRepositoryImpl for injection: the stored Provider of Context is asked
 * for a Context on each get(), and newInstance passes it to the repository constructor, so each
 * call yields a new repository object.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model;

import android.content.Context;

import javax.inject.Provider;

public final class HelpQuestionContactRepositoryImpl_Factory implements Provider<HelpQuestionContactRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public HelpQuestionContactRepositoryImpl_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public HelpQuestionContactRepositoryImpl get() {
        return newInstance(contextProvider.get());
    }

    public static HelpQuestionContactRepositoryImpl_Factory create(
            Provider<Context> contextProvider) {
        return new HelpQuestionContactRepositoryImpl_Factory(contextProvider);
    }

    public static HelpQuestionContactRepositoryImpl newInstance(Context context) {
        return new HelpQuestionContactRepositoryImpl(context);
    }
}
