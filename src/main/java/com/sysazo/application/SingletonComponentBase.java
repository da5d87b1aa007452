package com.sysazo.application;

/**
 * Base type of SingletonCImpl. ApplicationInjector adds the injectApplication requirement.
 */
public abstract class SingletonComponentBase implements
        ApplicationInjector,
        of.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3,
        uf.a_2 {
}
