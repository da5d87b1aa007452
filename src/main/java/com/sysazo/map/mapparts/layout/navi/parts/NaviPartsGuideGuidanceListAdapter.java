/*
 * Backs a guidance list view with guide points shown in reverse order. The constructor fixes the
 * filtered point list once, and getView maps each row position through getReversedPosition to one
 * entry of it. A row is filled by passing that same entry to each part's updateGuidePointView on a
 * recycled or new row. SAPA points with a nonzero id get an enabled row and a visible SAPA area,
 * and passed points get an overlay. Parts that track stay time also receive the total remaining
 * stay time of the filtered points before the row's entry.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;
import com.sysazo.map.mapparts.widget.navi.INaviPartsStayTime;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.List;

/**
 * 誘導情報一覧のリストアダプタ
 * 逆順でリストを表示する
 */
public class NaviPartsGuideGuidanceListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Unfiltered NORMAL group points, kept only so getViewDataList can hand them to the layout for
     * comparison with fresh data.
     */
    private List<LibraGuidePointViewData> mViewDataList;
    /**
     * フィルターリング済みGP
     */
    private List<LibraGuidePointViewData> mFilteredList;
    /**
     * Via spots handed to GuidanceUtils when summing the remaining stay time.
     */
    private List<MapRouteSpotData> mViaList;

    /**
     * Per-row cache of the part views, found once at inflation and stored as the row's tag so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        /** 方向コンポーネント */
        INaviPartsView mDirectionImage;

        /** 交差点名コンポーネント */
        INaviPartsView mInterSectionName;

        /** 交通情報コンポーネント */
        INaviPartsView mTrafficInfo;

        /** 車線情報コンポーネント */
        INaviPartsView mLaneFacility;

        /** SAPA設備コンポーネント */
        INaviPartsView mSapaFacility;

        /** 料金所情報コンポーネント */
        INaviPartsView mTollgateInfo;

        /** 地区名コンポーネント */
        INaviPartsView mDistrictName;

        /** 次地点までの時間コンポーネント */
        INaviPartsView mTime;

        /** 距離コンポーネント */
        INaviPartsView mDistance;

        /** SAPA情報をまとめたビュー */
        View mSapaInfo;

        /** 通過フィルターイメージコンポーネント */
        View mPassedFilter;
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param info    誘導情報
     * @param viaList 経由地リスト
     */
    public NaviPartsGuideGuidanceListAdapter(Context context, LibraGuidanceInfo info, List<MapRouteSpotData> viaList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewDataList = info.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL);
        // Assigned only here, so notifyDataSetChanged redraws these same entries; a changed point
        // list needs a new adapter.
        mFilteredList = info.filterGuidePoints(NaviPartsGuideGuidanceListLayout.GUIDE_LIST_FILTER);
        mViaList = viaList;
    }

    /**
     * 通過済みの地点の場合に通過済みフィルター部を表示する
     *
     * @param guidePointViewData 地点データ
     * @param passedFilterView   通過済みフィルター部
     */
    private void setPassedFilter(LibraGuidePointViewData guidePointViewData, View passedFilterView) {
        if (passedFilterView == null) {
            return;
        }

        if (guidePointViewData == null) {
            passedFilterView.setVisibility(View.GONE);
            return;
        }

        // Any exception from the point data hides the overlay instead of breaking the row.
        try {
            if (guidePointViewData.isPassed()) {
                passedFilterView.setVisibility(View.VISIBLE);
            } else {
                passedFilterView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            passedFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * SAPAの地点のみタッチを有効にする
     *
     * @param guidePointViewData 地点データ
     * @param mainView           メインビュー(リストアイテム自体のビュー)
     */
    private void setTouchFilter(LibraGuidePointViewData guidePointViewData, View mainView) {
        if (mainView == null) {
            return;
        }

        if (guidePointViewData == null) {
            mainView.setEnabled(false);
            return;
        }

        try {
            NTGpInfo.NTSAPAInfo sapaInfo = guidePointViewData.getGuidePoint().getSapaInfo();
            // Enabled only when SAPA info exists and its id is nonzero; an id of 0 or no SAPA info
            // leaves the row disabled.
            mainView.setEnabled(sapaInfo != null && sapaInfo.getSAPAId() != 0);
        } catch (Exception e) {
            mainView.setEnabled(false);
        }
    }

    /**
     * 追加情報領域の更新
     *
     * @param viewHolder         ホルダー
     * @param guidePointViewData データ
     */
    private void updateAdditionalInfoArea(ViewHolder viewHolder, LibraGuidePointViewData guidePointViewData) {
        // 初期化
        viewHolder.mLaneFacility.setVisibility(View.GONE);
        // These resets, with the one above, stop a recycled row from keeping a part shown for a
        // previous point.
        viewHolder.mSapaFacility.setVisibility(View.GONE);
        viewHolder.mTollgateInfo.setVisibility(View.GONE);
        viewHolder.mDistrictName.setVisibility(View.GONE);

//        ・車線情報
        updateGuide(guidePointViewData, viewHolder.mLaneFacility);
        // Each part sets its own visibility in updateGuidePointView, and the first visible one
        // ends the chain, so lane info wins over facility, tollgate and district name.
        if (viewHolder.mLaneFacility.getVisibility() == View.VISIBLE) {
            return;
        }
//        ・設備情報
        updateGuide(guidePointViewData, viewHolder.mSapaFacility);
        if (viewHolder.mSapaFacility.getVisibility() == View.VISIBLE) {
            return;
        }
//        ・料金所情報
        updateGuide(guidePointViewData, viewHolder.mTollgateInfo);
        if (viewHolder.mTollgateInfo.getVisibility() == View.VISIBLE) {
            return;
        }
//        ・地区名
        updateGuide(guidePointViewData, viewHolder.mDistrictName);
    }

    /**
     * 指定された誘導地点に対する誘導情報を更新する
     *
     * @param guidePointViewData 誘導地点情報
     * @param view               更新対象の画面パーツ
     */
    private void updateGuide(LibraGuidePointViewData guidePointViewData, INaviPartsView view) {
        if (view == null) {
            return;
        }
        //残り待ち時間も更新する
        if (view instanceof INaviPartsStayTime) {
            List<LibraGuidePointViewData> remainingGpList = null;
            // subList(0, index) holds the filtered entries before this one; for example, index 3
            // sums stay time over entries 0 to 2. A point missing from the filtered list gets a
            // stay time of 0.
            int index = mFilteredList.indexOf(guidePointViewData);
            int stayTime = 0;
            if (index >= 0) {
                remainingGpList = mFilteredList.subList(0, index);
                stayTime = GuidanceUtils.getRemainingTotalStayTime(remainingGpList, mViaList);
            }
            ((INaviPartsStayTime) view).setRemainingTotalStayTime(stayTime);
        }

        // Runs after the stay time is set, so a stay-time part already holds the current value
        // when it redraws.
        view.updateGuidePointView(guidePointViewData);
    }

    /**
     * SAPA情報エリアの表示制御
     *
     * @param guidePointViewData 地点データ
     * @param sapaInfoView       SAPA情報エリア
     */
    private void updateSapaInfo(LibraGuidePointViewData guidePointViewData, View sapaInfoView) {
        if (sapaInfoView == null) {
            return;
        }

        if (guidePointViewData == null) {
            sapaInfoView.setVisibility(View.GONE);
            return;
        }

        try {
            NTGpInfo.NTSAPAInfo sapaInfo = guidePointViewData.getGuidePoint().getSapaInfo();
            if (sapaInfo == null) {
                sapaInfoView.setVisibility(View.GONE);
                return;
            }

            // Same nonzero-id rule as setTouchFilter, so the SAPA area shows on the same rows that
            // are enabled for touch.
            if (guidePointViewData.getGuidePoint().getSapaInfo().getSAPAId() != 0) {
                sapaInfoView.setVisibility(View.VISIBLE);
            } else {
                sapaInfoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            sapaInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * リストの描画を行う
     * 降順の誘導地点なのでリストを逆順にして使用する
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // A new row is inflated and its parts cached in a ViewHolder tag; a recycled row reuses
        // that tag, so every part below must be rewritten on each call.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.navi_parts_guide_guidance_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mDirectionImage = (INaviPartsView) convertView.findViewById(R.id.navi_list_item_direction_image);
            viewHolder.mInterSectionName = (INaviPartsView) convertView.findViewById(R.id.navi_intersection_name);
            viewHolder.mTrafficInfo = (INaviPartsView) convertView.findViewById(R.id.navi_list_item_traffic_info);
            viewHolder.mLaneFacility = (INaviPartsView) convertView.findViewById(R.id.navi_lane_direction);
            viewHolder.mSapaFacility = (INaviPartsView) convertView.findViewById(R.id.navi_sapa_facility);
            viewHolder.mTollgateInfo = (INaviPartsView) convertView.findViewById(R.id.navi_tollgate_info);
            viewHolder.mDistrictName = (INaviPartsView) convertView.findViewById(R.id.navi_district_name);
            viewHolder.mTime = (INaviPartsView) convertView.findViewById(R.id.navi_time_to_next_point);
            viewHolder.mDistance = (INaviPartsView) convertView.findViewById(R.id.navi_distance_to_next_point);
            viewHolder.mSapaInfo = convertView.findViewById(R.id.navi_sapa_info);
            viewHolder.mPassedFilter = convertView.findViewById(R.id.navi_list_item_passed_filter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while filling is swallowed, and the row is returned as filled up to that
        // point.
        try {
            // With 5 filtered points, row 0 shows entry 4 and row 4 shows entry 0.
            LibraGuidePointViewData guidePointViewData = mFilteredList.get(getReversedPosition(index));

//            ・方向
            updateGuide(guidePointViewData, viewHolder.mDirectionImage);
//            ・交差点名称
            updateGuide(guidePointViewData, viewHolder.mInterSectionName);
//            ・交通情報
            updateGuide(guidePointViewData, viewHolder.mTrafficInfo);

            updateAdditionalInfoArea(viewHolder, guidePointViewData);

            updateGuide(guidePointViewData, viewHolder.mTime);
            updateGuide(guidePointViewData, viewHolder.mDistance);

            updateSapaInfo(guidePointViewData, viewHolder.mSapaInfo);

            setPassedFilter(guidePointViewData, viewHolder.mPassedFilter);

            // Enables or disables the whole row view, not only a part.
            setTouchFilter(guidePointViewData, convertView);

            //リスト背景色変更
            if (guidePointViewData.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_express_background_color));
                viewHolder.mDirectionImage.setBackgroundColor(convertView.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_direction_background_express_color));
            } else {
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_ordinary_background_color));
                viewHolder.mDirectionImage.setBackgroundColor(convertView.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_direction_background_ordinary_color));
            }
        } catch (Exception e) {

        }

        view = convertView;
        return view;
    }

    @Override
    public int getCount() {
        // The filtered list size, matching the reversed indexing in getView and getItem.
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int index) {
        Object item;
        try {
            // Same reversed entry that getView shows; an out-of-range index yields null instead of
            // throwing.
            item = mFilteredList.get(getReversedPosition(index));
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    @Override
    public long getItemId(int index) {
        // The id is the row position and is not tied to the guide point.
        return index;
    }

    /**
     * 逆順のインデックスを返す
     *
     * @param index 現在のインデックス
     * @return 逆順インデックス
     */
    public int getReversedPosition(int index) {
        // Returns size - 1 - index; for size 4, indexes 0 to 3 give 3 to 0, and index -1 gives 4,
        // outside the list. A null or empty list returns 0.
        if (mFilteredList != null && mFilteredList.size() != 0) {
            return mFilteredList.size() - 1 - index;
        } else {
            return 0;
        }
    }

    /**
     * Lets the layout compare new guidance data against this list to decide whether to rebuild the
     * adapter.
     */
    public List<LibraGuidePointViewData> getViewDataList() {
        return mViewDataList;
    }
}
