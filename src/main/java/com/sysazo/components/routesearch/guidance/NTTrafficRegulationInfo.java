package com.sysazo.components.routesearch.guidance;

/**
 * 案内地点にかかる交通規制の情報です。規制の種別と原因、規制区間の距離、案内地点から規制地点までの距離（m）を持ちます。
 */
public class NTTrafficRegulationInfo {

    private final NTTrafficRegulationCategory mTrafficRegulation;
    private final NTTrafficIssue mTrafficIssue;
    private final Integer mRegulationDistance;
    private final int mDistanceFromGp;

    public NTTrafficRegulationInfo(NTTrafficRegulationCategory trafficRegulation, NTTrafficIssue trafficIssue,
                                   Integer regulationDistance, int distanceFromGp) {
        mTrafficRegulation = trafficRegulation;
        mTrafficIssue = trafficIssue;
        mRegulationDistance = regulationDistance;
        mDistanceFromGp = distanceFromGp;
    }

    /**
     * 規制の種別
     */
    public NTTrafficRegulationCategory getTrafficRegulation() {
        return mTrafficRegulation;
    }

    /**
     * 規制の原因。ない場合null
     */
    public NTTrafficIssue getTrafficIssue() {
        return mTrafficIssue;
    }

    /**
     * 規制区間の距離（m）。不明の場合null
     */
    public Integer getRegulationDistance() {
        return mRegulationDistance;
    }

    /**
     * 案内地点から経路を遡った規制地点までの距離（m）
     */
    public int getDistanceFromGp() {
        return mDistanceFromGp;
    }
}
