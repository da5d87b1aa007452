/*
 * Holds the clustering result for one zoom level: a map from each leader marker to the set of
 * elements it stands for, plus a copy of every element given at construction. Elements that sit in
 * no cluster set are the remaining ones, shown by their own markers; they are derived anew on each
 * call. addCluster makes this object the leader's click listener. A click on a leader collects its
 * elements' locations, builds a region around them with GeoRegionUtil, and passes a copy of the
 * elements with that region to the condition's listener. removeCluster detaches the listener
 * again.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.components.map3.util.GeoRegionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * クラスタマーカーデータ生成クラス
 */
public class NTClusterMarkerData implements InteractiveMarker.ClickListener {

    /**
     * Stored only so callers can read it back; nothing in this class uses it.
     */
    private final int mClusterDistance;

    private final int mZoomLevel;
    /**
     * Insertion-ordered, so scans visit leaders in the order they were added, and getOwnCluster
     * returns the first leader whose set holds an element.
     */
    private final Map<InteractiveMarker, Set<NTClusterElement>> mClusterMap;
    /**
     * A copy of the constructor collection, so later changes to that collection do not show here.
     */
    private final List<NTClusterElement> mAllElements;
    private final NTClusterMarkerCondition.NTOnClusterMarkerClickListener mClickListener;

    /**
     * コンストラクタ
     *
     * @param zoomLevel       対象ズームレベル
     * @param clusterDistance クラスタ化距離
     * @param elements        対象クラスタ要素セット
     * @param clickListener   クラスタクリック時リスナー
     */
    public NTClusterMarkerData(final int zoomLevel,
                               final int clusterDistance,
                               final Collection<NTClusterElement> elements,
                               final NTClusterMarkerCondition.NTOnClusterMarkerClickListener clickListener) {
        mZoomLevel = zoomLevel;
        mClusterDistance = clusterDistance;
        mClusterMap = new LinkedHashMap<>();
        mAllElements = new ArrayList<>(elements);
        mClickListener = clickListener;
    }

    /**
     * クラスタ要素を追加
     *
     * @param leader   クラスタ代表
     * @param children クラスタ要素
     */
    public void addCluster(InteractiveMarker leader, Set<NTClusterElement> children) {
        // The set is kept by reference and replaces any earlier set for the same leader. Later add
        // and remove calls therefore change the caller's set too.
        mClusterMap.put(leader, children);
        leader.setOnMarkerClickListener(this);
    }

    /**
     * 既存のクラスタに要素を追加
     *
     * @param leader       クラスタ代表
     * @param addedElement 追加したい要素
     */
    public void addElementToExistCluster(InteractiveMarker leader, NTClusterElement addedElement) {
        // An unknown leader is ignored rather than getting a new cluster.
        if (mClusterMap.get(leader) == null) {
            return;
        }
        mClusterMap.get(leader).add(addedElement);
    }

    /**
     * クラスタ化距離
     */
    public int getClusterDistance() {
        return mClusterDistance;
    }

    /**
     * クラスタ代表に紐づくクラスタセットを取得
     *
     * @param leader クラスタ代表
     * @return 紐づくクラスタのセット
     */
    public Set<NTClusterElement> getClusteredElementSet(final InteractiveMarker leader) {
        return mClusterMap.get(leader);
    }

    /**
     * クラスタ代表のセットを取得
     *
     * @return 格納されているクラスタ代表セット
     */
    public Set<InteractiveMarker> getLeaderMarkerSet() {
        // A live view of the map's keys, so later addCluster and removeCluster calls show through
        // it.
        return mClusterMap.keySet();
    }

    /**
     * 指定アイテムが属するクラスタを取得
     *
     * @param item 所持確認アイテム
     * @return 指定アイテムが所属するクラスタ代表とセットのペア
     */
    public Map.Entry<InteractiveMarker, Set<NTClusterElement>> getOwnCluster(NTClusterElement item) {
        // A linear scan over every cluster; it returns null when the item is in none.
        for (Map.Entry<InteractiveMarker, Set<NTClusterElement>> entry : mClusterMap.entrySet()) {
            Set<NTClusterElement> clusterSet = entry.getValue();
            if (clusterSet.contains(item)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 非クラスタ化アイテムマーカーセットを取得
     *
     * @return 非クラスタ化アイテムマーカーセット
     */
    public Set<InteractiveMarker> getRemainElementMarkerSet() {
        Set<InteractiveMarker> markerSet = new HashSet<>();
        for (NTClusterElement element : getRemainElementSet()) {
            markerSet.add(element.getMarker());
        }
        return markerSet;
    }

    /**
     * 非クラスタ化アイテムセットを取得
     *
     * @return 非クラスタ化アイテムセット
     */
    public Set<NTClusterElement> getRemainElementSet() {
        // Starts from all elements and subtracts each cluster set. For example, elements A, B, C
        // and D with one cluster {A, B} leave {C, D}. The HashSet collapses duplicates and does
        // not keep order.
        Set<NTClusterElement> allElementSet = new HashSet<>(mAllElements);
        for (Set<NTClusterElement> itemSet : mClusterMap.values()) {
            allElementSet.removeAll(itemSet);
        }
        return allElementSet;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * 指定マーカーが既にクラスタ化されているかどうかを返す.
     *
     * @param item 確認対象アイテム
     * @return 既にクラスタ化されている場合はtrue
     */
    public boolean isClustered(final NTClusterElement item) {
        for (Set<NTClusterElement> clusterItemSet : mClusterMap.values()) {
            if (clusterItemSet.contains(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMarkerClick(final InteractiveMarker marker) {
        if (mClickListener == null) {
            return;
        }
        // An unknown leader, or one with an empty set, is reported as a click with null elements
        // and a null region.
        Set<NTClusterElement> clusterSet = mClusterMap.get(marker);
        if (clusterSet == null || clusterSet.isEmpty()) {
            mClickListener.onClusterMarkerClick(null, null);
            return;
        }

        List<NTGeoLocation> geoLocationList = new ArrayList<>();
        for (NTClusterElement clusterElement : clusterSet) {
            geoLocationList.add(clusterElement.getLocation());
        }

        NTCoordinateRegion clusterRegion = GeoRegionUtil.createRegion(geoLocationList);
        // The listener gets a new list, so changing it leaves the stored set alone.
        mClickListener.onClusterMarkerClick(new ArrayList<>(clusterSet), clusterRegion);
    }

    @Override
    public void onMarkerDrag(InteractiveMarker marker, float x, float y) {
        // no process.
    }

    @Override
    public void onMarkerDragCancel(InteractiveMarker marker) {
        // no process.
    }

    @Override
    public void onMarkerDragEnd(InteractiveMarker marker) {
        // no process.
    }

    @Override
    public void onMarkerDragStart(InteractiveMarker marker) {
        // no process.
    }

    public void removeCluster(InteractiveMarker leader) {
        // The listener is cleared first, so taps on a leader that is no longer used stop reaching
        // this object.
        leader.setOnMarkerClickListener(null);
        mClusterMap.remove(leader);
    }

    /**
     * 既存のクラスタから指定アイテムを除去
     *
     * @param leader       クラスタ代表
     * @param removeElement 除去したいアイテム
     */
    public void removeElementFromExistCluster(InteractiveMarker leader, NTClusterElement removeElement) {
        // An unknown leader is ignored.
        if (mClusterMap.get(leader) == null) {
            return;
        }
        mClusterMap.get(leader).remove(removeElement);
    }

}
