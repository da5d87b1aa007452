/*
 * Immutable holder of two names that only this package can create; only the primary name has an
 * accessor.
 */
package com.sysazo.libra.core.data;

/** 名称のペア。 */
public final class LibraNamePair {

    private final String primaryName;

    private final String secondaryName;

    LibraNamePair(final String primaryName, final String secondaryName) {
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
    }

    public String getPrimaryName() {
        return primaryName;
    }

}
