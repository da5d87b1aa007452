/*
 * Gson-populated road record for a relay point candidate, exposing the road's numeric id, its full
 * name and its short name through read-only getters.
 */
package com.sysazo.contents.data.gson.route;

import java.io.Serializable;

/**
 * 中継ポイント候補からの道路JSONデータ
 */
public class CandidateRoadData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int roadId;
    private String roadName;
    private String shortName;

    public int getRoadId() {
        return roadId;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getShortName() {
        return shortName;
    }
}
