package com.sysazo.libra.core.data;

/**
 * 案内地点の道路名称（公式名称・通称・高速道路ナンバリング、各読み仮名）.
 * Missing names are held as empty strings, never null.
 */
public final class RoadNames {

    private final String officialName;
    private final String officialNameKana;
    private final String popularName;
    private final String popularNameKana;
    private final String highwayNumber;
    private final String highwayNumberKana;

    RoadNames(String officialName, String officialNameKana, String popularName, String popularNameKana,
              String highwayNumber, String highwayNumberKana) {
        this.officialName = officialName;
        this.officialNameKana = officialNameKana;
        this.popularName = popularName;
        this.popularNameKana = popularNameKana;
        this.highwayNumber = highwayNumber;
        this.highwayNumberKana = highwayNumberKana;
    }

    public String getOfficialName() {
        return officialName;
    }

    public String getPopularName() {
        return popularName;
    }

    /**
     * The name shown on the guide view: the popular name.
     */
    public String getDisplayName() {
        return popularName;
    }

    /**
     * The key road-linked ads are looked up by: the official name.
     */
    public String getAdKey() {
        return officialName;
    }
}
