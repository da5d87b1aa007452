/*
 * Immutable pair of an official and a popular road ID that only this package can create.
 */
package com.sysazo.libra.core.data;

/** 道路IDのペア。 */
public final class LibraRoadIdPair {

    private final int officialRoadId;

    private final int popularRoadId;

    LibraRoadIdPair(final int official, final int popular) {
        this.officialRoadId = official;
        this.popularRoadId = popular;
    }

}
