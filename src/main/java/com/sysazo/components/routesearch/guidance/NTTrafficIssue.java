package com.sysazo.components.routesearch.guidance;

/**
 * 交通規制（VICS）の原因となった事象です。
 */
public class NTTrafficIssue {

    /**
     * 事象の種類
     */
    public enum Issue {
        NONE,
        ACCIDENT,
        FIRE,
        DISABLED_CAR,
        OBSTACLE,
        CONSTRUCTION,
        WORK,
        EVENT,
        WEATHER,
        DISASTER,
        EARTHQUAKE
    }

    private final Issue mIssue;

    public NTTrafficIssue(Issue issue) {
        mIssue = issue;
    }

    public Issue getIssue() {
        return mIssue;
    }
}
