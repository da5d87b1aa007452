/*
 * Adds group-based access on top of the guidance snapshot, with guide points split into NORMAL
 * (all points), SHOW and TARGET groups. Whole group lists are built by running the point list
 * through a GuidePointFilter. Next-point queries instead use the snapshot indices kept by the base
 * class or the guidance result's next-index lookups. Lists handed out cannot be modified by
 * callers.
 */
package com.sysazo.libra.core.data;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.libra.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ナビゲーション中の情報のうち、ナビゲーション中に更新される情報を保持します。
 */
public final class LibraGuidanceInfo extends AbsLibraGuidanceInfo {

    private static final String TAG = AppLogger.tagFor(LibraGuidanceInfo.class);

    LibraGuidanceInfo(NTNavigation navigation, NTNvGuidanceResult guidanceResult,
                      List<LibraGuidePointViewData> guidePointViews) {
        super(navigation, guidanceResult, guidePointViews);
    }

    public int getMaxSpeed() {
        // Speed limit from the last navigation snapshot; it changes only when
        // checkAndUpdateGuideViewList refreshes the snapshot.
        return maxSpeed;
    }

    public List<LibraGuidePointViewData> filterGuidePoints(GuidePointFilter filter) {
        // Builds a new list in the original order and wraps it unmodifiable; when nothing matches
        // the result is an empty list, not null.
        final List<LibraGuidePointViewData> filteredGuidePoints = new ArrayList<>();
        for (final LibraGuidePointViewData guidePoint : guidePoints) {
            if (filter.filtering(guidePoint)) {
                filteredGuidePoints.add(guidePoint);
            }
        }
        return Collections.unmodifiableList(filteredGuidePoints);
    }

    public List<LibraGuidePointViewData> getGuidePoints(GpGroup group) {
        switch (group) {
            case TARGET:
                return filterGuidePoints(new TargetGuidePointFilter());
            case SHOW:
                return filterGuidePoints(new ShowGuidePointFilter());
            default:
                // NORMAL returns an unmodifiable view of the shared list itself, not a copy, so
                // later in-place updates to the points show through.
                return Collections.unmodifiableList(guidePoints);
        }
    }

    /**
     * 選択したGPグループから、次に到着するGPのIndexを取得。
     *
     * @param arrivalGroup グループ
     * @return index
     */
    public int getIndex(GpGroup arrivalGroup) {
        switch (arrivalGroup) {
            case NORMAL:
                return nextGuidePointIndex;
            case SHOW:
                return nextShowGuidePointIndex;
            case TARGET:
                return nextTargetGuidePointIndex;
            default:
                // Unreachable for the three current constants; any added constant would fall back
                // to the NORMAL index.
                return nextGuidePointIndex;
        }
    }

    /**
     * 選択したGPグループから、次に到着するGPを取得。<br/>
     * nullの場合もあるので注意
     *
     * @param arrivalGroup グループ
     * @return GP
     */
    public LibraGuidePointViewData getGuidePoint(GpGroup arrivalGroup) {
        int index = getIndex(arrivalGroup);
        // A negative snapshot index yields null from the base getGuidePoint, which is why the
        // result can be null.
        return getGuidePoint(index);
    }

    /**
     * 選択したGPグループにおける、指定のIndexに対応するGPのIndexを取得。<br/>
     * indexが負の場合は-1を返す。
     *
     * @param arrivalGroup グループ
     * @param index        index
     * @return index
     */
    public int getIndexOf(GpGroup arrivalGroup, int index) {
        // Checked here so negative indices never reach the guidance result lookups.
        if (index < 0) return -1;

        switch (arrivalGroup) {
            case NORMAL:
                return getNormalIndex(index);
            case SHOW:
                return getShowIndex(index);
            case TARGET:
                return getTargetIndex(index);
            default:
                return getNormalIndex(index);
        }
    }

    /**
     * GPのまとまりを表します。
     */
    public enum GpGroup {
        NORMAL,
        SHOW,
        TARGET;
    }

    /**
     * ある個別のGPのグループ分けを行うためのフィルターです。
     */
    public interface GuidePointFilter {
        boolean filtering(LibraGuidePointViewData guidePointViewData);
    }

    public static class TargetGuidePointFilter implements GuidePointFilter {

        @Override
        public boolean filtering(LibraGuidePointViewData guidePointViewData) {
            // isTarget comes from the point's gpInfo, while isShow, used in the filter below, was
            // computed from the guidance result when the point was built.
            return guidePointViewData.getGuidePoint().isTarget();
        }
    }

    public static class ShowGuidePointFilter implements GuidePointFilter {

        @Override
        public boolean filtering(LibraGuidePointViewData guidePointViewData) {
            return guidePointViewData.getGuidePoint().isShow();
        }
    }
}
