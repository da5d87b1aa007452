/*
 * Carries the outcome of re-checking the route being followed: why a reroute happened, why the
 * route changed, and the spoken phrases announcing it. The values are fixed at construction; only
 * the destroyed flag changes.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    private final List<NTTtsPhraseData> mTtsPhraseDataList;
    private boolean mDestroyed;

    public NTRouteCheckResult(FactorType factorType, ChangeReasonType changeReasonType) {
        this(factorType, changeReasonType, null);
    }

    /**
     * @param ttsPhraseDataList 経路変更を知らせる読み上げフレーズ（ない場合null）
     */
    public NTRouteCheckResult(FactorType factorType, ChangeReasonType changeReasonType,
                              List<NTTtsPhraseData> ttsPhraseDataList) {
        // A null factor or reason is stored as UNKNOWN, so the getters never return null.
        mFactorType = factorType == null ? FactorType.UNKNOWN : factorType;
        mChangeReasonType = changeReasonType == null ? ChangeReasonType.UNKNOWN : changeReasonType;
        // A null phrase list becomes an empty list, and a given list is copied, so later caller
        // edits do not show through.
        mTtsPhraseDataList = ttsPhraseDataList == null
                ? Collections.<NTTtsPhraseData>emptyList() : new ArrayList<NTTtsPhraseData>(ttsPhraseDataList);
    }

    /**
     * 経路変更を知らせる読み上げフレーズ
     */
    public List<NTTtsPhraseData> getTtsPhraseDataList() {
        return Collections.unmodifiableList(mTtsPhraseDataList);
    }

    public FactorType getGuidanceSummaryReRouteFactorType() {
        return mFactorType;
    }

    public ChangeReasonType getGuidanceSummaryReRouteChangeReasonType() {
        return mChangeReasonType;
    }

    /**
     * Only sets the flag; the stored values and phrases stay readable afterwards.
     */
    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
