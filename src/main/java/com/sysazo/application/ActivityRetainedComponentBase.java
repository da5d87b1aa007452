package com.sysazo.application;

/**
 * Base type of ActivityRetainedCImpl; it declares no members of its own.
 */
public abstract class ActivityRetainedComponentBase implements
        nf.b_2,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        uf.a_2 {

}
