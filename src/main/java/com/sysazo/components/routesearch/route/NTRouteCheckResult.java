package com.sysazo.components.routesearch.route;

/**
 * 経路チェック（走行中の経路の再確認）の結果です。リルートの要因と変更理由を持ちます。
 */
public class NTRouteCheckResult {

    /**
     * リルートの要因
     */
    public enum FactorType {
        UNKNOWN,
        REGULATION
    }

    /**
     * 経路変更の理由
     */
    public enum ChangeReasonType {
        UNKNOWN
    }

    private final FactorType mFactorType;
    private final ChangeReasonType mChangeReasonType;
    private boolean mDestroyed;

    public NTRouteCheckResult(FactorType factorType, ChangeReasonType changeReasonType) {
        mFactorType = factorType == null ? FactorType.UNKNOWN : factorType;
        mChangeReasonType = changeReasonType == null ? ChangeReasonType.UNKNOWN : changeReasonType;
    }

    public FactorType getGuidanceSummaryReRouteFactorType() {
        return mFactorType;
    }

    public ChangeReasonType getGuidanceSummaryReRouteChangeReasonType() {
        return mChangeReasonType;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
