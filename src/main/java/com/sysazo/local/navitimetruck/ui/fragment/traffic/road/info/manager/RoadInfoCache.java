/*
 * Accumulates pages of traffic info items together with the server's total count, and tells
 * RoadInfoManager where the next page starts and whether more remain. The next offset is the
 * number of items held, not the offset returned by the server.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager;

import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.contents.data.gson.traffic.TrafficRoadInfo;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 渋滞・交通規制情報検索の情報を保持・取得するクラス
 */
public class RoadInfoCache {

    private final ArrayList<TrafficInfo> mItems = new ArrayList<>();
    /**
     * 0 means no page has been added yet; isEnableSearch treats that as more to fetch.
     */
    private int mTotal = 0;
    private int mOffset = 0;

    /**
     * 取得した情報を追加します。
     *
     * @param result 渋滞・交通規制情報結果
     */
    public void add(TrafficRoadInfo result) {
        // A null or empty result leaves items and counts unchanged.
        if (result != null && !result.isEmpty()) {
            mTotal = result.getCount().getTotal();
            mOffset = result.getCount().getOffset();
            mItems.addAll(result.getItems());
        }
    }

    /** 道路種別APIで取得した情報から取得した情報を追加します。 */
    public void addByRoadName(TrafficAround.RoadTypeResult result, String name) {
        // Total and offset come from the unfiltered response, so the total can exceed what is
        // kept: with total 10 and 4 matching names, isEnableSearch stays true.
        if (result != null && !result.getItems().isEmpty()) {
            mTotal = result.getCount().getTotal();
            mOffset = result.getCount().getOffset();
            final List<TrafficInfo> filteredItems = new ArrayList<>();
            for (TrafficInfo item : result.getItems()) {
                if (item.getRoadName().equals(name)) {
                    filteredItems.add(item);
                }
            }
            mItems.addAll(filteredItems);
        }
    }

    public void clear() {
        mItems.clear();
        mTotal = 0;
        mOffset = 0;
    }

    /**
     * Returns the live list, not a copy; changes made by the caller change the cache.
     */
    public ArrayList<TrafficInfo> getItems() {
        return mItems;
    }

    /**
     * After two pages of 20 items this is 40.
     */
    public int getNextOffset() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public boolean isEnableSearch() {
        // With total 45, holding 40 gives true and holding 45 gives false; a total of 0 keeps
        // search enabled.
        return mTotal == 0 || mTotal > mItems.size();
    }

}
