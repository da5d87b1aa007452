/*
 * Wraps one RouteData as a search result, forwards most getters to it, and adds a mutable
 * route-check result and a destroyed flag. destroy releases the guidance result once and marks the
 * object. The other getters keep working afterwards, because only isDestroyed reads the flag. The
 * static exists and delete helpers and the save method act on a save directory; save writes the
 * section and summary fields to a file named route inside it.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 経路探索の結果として通知される一経路です。使い終わったらdestroyします。
 */
public class RouteResult {

    private final RouteData mRouteData;
    /**
     * Null unless setRouteCheckResult was called; nothing else here assigns it.
     */
    private NTRouteCheckResult mRouteCheckResult;
    private boolean mDestroyed;

    public RouteResult(RouteData routeData) {
        mRouteData = routeData;
    }

    public RouteData getRouteData() {
        return mRouteData;
    }

    public RouteData getRoute() {
        return mRouteData;
    }

    public NTRouteSummary.RouteSearchIdentifier getIdentifier() {
        return mRouteData.getSearchIdentifier();
    }

    /**
     * 案内に使う経路（探索結果の経路）
     */
    public NTNvRouteResult getNavigation() {
        return mRouteData.getNavigation();
    }

    /**
     * この経路を作った経路チェックの結果。経路チェックで作った経路でない場合null。
     */
    public NTRouteCheckResult getRouteCheckResult() {
        return mRouteCheckResult;
    }

    public void setRouteCheckResult(NTRouteCheckResult routeCheckResult) {
        mRouteCheckResult = routeCheckResult;
    }

    /**
     * 経路の作成元（オンライン/オフライン探索）。概要がない場合null。
     */
    public NTRouteSummary.CreateFrom getCreateFrom() {
        NTRouteSummary summary = mRouteData.getSummary();
        return summary == null ? null : summary.getCreateFrom();
    }

    public NTNvRouteResult getNvRouteResult() {
        return mRouteData.getNvRouteResult();
    }

    public NTNvGuidanceResult getGuidanceResult() {
        return mRouteData.getGuidanceResult();
    }

    public boolean isFollowRoad() {
        return mRouteData.isFollowRoadRoute();
    }

    public int getTransportType() {
        return mRouteData.getTransportType();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * 結果を破棄します。案内データも破棄されます。
     */
    public void destroy() {
        // Returns early on repeated calls, so the guidance result is destroyed at most once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        NTNvGuidanceResult guidance = mRouteData.getGuidanceResult();
        if (guidance != null) {
            guidance.destroy();
        }
    }

    /**
     * ログ用の説明
     */
    public String getDebugInfo() {
        NTRouteSummary summary = mRouteData.getSummary();
        if (summary == null) {
            return "RouteResult{no summary}";
        }
        return "RouteResult{routeId=" + summary.getRouteId() + ", priority=" + summary.getPriority()
                + ", distance=" + summary.getDistance() + ", time=" + summary.getTime() + "}";
    }

    /**
     * 保存先ディレクトリがあるか
     */
    public static boolean exists(String dirPath) {
        return new File(dirPath).exists();
    }

    /**
     * 保存先ディレクトリとその中のファイルを削除します。
     */
    public static boolean delete(String dirPath) {
        File dir = new File(dirPath);
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing inside is deleted. Only top-level files are removed, so dir.delete fails and
        // returns false if anything remains, e.g. a subdirectory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return dir.delete();
    }

    /**
     * 経路情報（探索した区間と概要）を保存先ディレクトリのrouteファイルに書き出します。
     */
    public boolean save(String dirPath) {
        NTRouteSummary summary = mRouteData.getSummary();
        // The directory must already exist, since FileOutputStream does not create it; a missing
        // directory ends in an IOException and a false result.
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(dirPath, ROUTE_FILE_NAME)))) {
            out.writeObject(mRouteData.getRouteSection());
            // Fields are written in a fixed order (section object, route id as UTF, distance as
            // int, time as long), so a reader must use the same order. A missing summary or id
            // writes an empty string and zeros, because writeUTF cannot take null.
            out.writeUTF(summary == null || summary.getRouteId() == null ? "" : summary.getRouteId());
            out.writeInt(summary == null ? 0 : summary.getDistance());
            out.writeLong(summary == null ? 0 : summary.getTime());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static final String ROUTE_FILE_NAME = "route";
}
