package com.sysazo.local.navitimetruck.ui.fragment.help.model;

import android.content.Context;

import jg.a_2;

/**
 * Each get() call builds a new HelpQuestionContactRepositoryImpl from whatever Context the source
 * returns.
 */
public final class HelpQuestionContactRepositoryImpl_Factory implements a_2<HelpQuestionContactRepositoryImpl> {
    private final a_2<Context> contextProvider;

    public HelpQuestionContactRepositoryImpl_Factory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public HelpQuestionContactRepositoryImpl get() {
        return newInstance(contextProvider.get());
    }

    public static HelpQuestionContactRepositoryImpl_Factory create(
            a_2<Context> contextProvider) {
        return new HelpQuestionContactRepositoryImpl_Factory(contextProvider);
    }

    public static HelpQuestionContactRepositoryImpl newInstance(Context context) {
        return new HelpQuestionContactRepositoryImpl(context);
    }
}
