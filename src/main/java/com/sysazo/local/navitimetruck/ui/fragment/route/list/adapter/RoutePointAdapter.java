/*
 * Feeds a RecyclerView with route points, one row per RoutePointDetailData, and attaches
 * road-linked ad widgets to rows whose position has entries in a position-keyed map. setItems
 * replaces the point list and the ad map together, then refreshes every row. onBindViewHolder
 * turns the ad infos for a position into widgets through RoadLinkedAdManager and passes them to
 * RoutePointViewHolder.setItem, along with the point and its first/last flags. A tap on a row logs
 * the point's type to analytics and then forwards the bound item to the registered listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdWidget;
import com.sysazo.map.helper.type.RoutePointDetailData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePointAdapter extends RecyclerView.Adapter<RoutePointViewHolder> {

    /**
     * Maps the integer targetPointType codes to names, and here only supplies the label sent to
     * analytics on a tap. The codes are the same raw numbers RoutePointViewHolder tests when it
     * picks icons: 38 start, 2 via, 1 destination, 3 and 4 highway in and out.
     */
    private enum TargetPointType {
        /**
         * 不明
         */
        UNDEFINED(-1),
        /**
         * 目的地
         */
        DESTINATION(1),
        /**
         * 経由地
         */
        TRANSITPOINT(2),
        /**
         * 高速道路の出入口/インターチェンジ(入)
         */
        IC_IN(3),
        /**
         * 高速道路の出入口/インターチェンジ(出)
         */
        IC_OUT(4),
        /**
         * フェリー乗船場
         */
        FERRY_IN(5),
        /**
         * フェリー接岸場
         */
        FERRY_OUT(6),
        /**
         * サービスエリア・パーキングエリア
         */
        SAPA_IN(7),
        /**
         * 分岐
         */
        JCT(8),
        /**
         * 連続
         */
        CONNECT(9),
        /**
         * ロータリー
         */
        ROUNDABOUT(16),
        /**
         * 自由進入路
         */
        SIDEWAY(17),
        /**
         * 通常の右左折
         */
        TURN(0),
        /**
         * 出発地
         */
        START_POINT(38);

        private final int index;

        TargetPointType(int index) {
            this.index = index;
        }

        /**
         * Linear search over all constants. An unmatched code, such as 10, yields UNDEFINED rather
         * than null, so callers can use name() without a null check.
         */
        public static TargetPointType getType(int index) {
            TargetPointType type = Arrays.stream(values())
                    .filter(e -> e.getIndex() == index)
                    .findFirst()
                    .orElse(UNDEFINED);
            return type;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Receives the point bound to the tapped row, after the tap has been logged.
     */
    public interface OnRouteItemClickListener {
        void onItemClick(RoutePointDetailData item);
    }

    /**
     * setItems clears and refills this list, so the caller's list object is not kept.
     */
    private final ArrayList<RoutePointDetailData> mRouteItemList;
    /**
     * Keys are adapter positions, so the map must be built against the same ordering as the list
     * passed with it. Positions with no key get no ads.
     */
    private final Map<Integer, List<RoadLinkedAdInfo>> mRoadLinkedInfoMap;
    private LayoutInflater mInflater;
    /**
     * Null when the adapter was built without a Context, and then no ad widgets are ever created.
     */
    private final RoadLinkedAdManager mRoadLinkedAdManager;
    private final String mPriorityLabel;
    private OnRouteItemClickListener mOnRouteItemClickListener;

    public RoutePointAdapter(Context context, String priorityLabel) {
        mRouteItemList = new ArrayList<>();
        mRoadLinkedInfoMap = new HashMap<>();
        mPriorityLabel = priorityLabel;
        mRoadLinkedAdManager = context == null ? null : new RoadLinkedAdManager(context);
    }

    public RoutePointDetailData getItem(int position) {
        return mRouteItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mRouteItemList.size();
    }

    /**
     * Returns the live internal map, so edits made through it show up on later binds without a
     * refresh.
     */
    public Map<Integer, List<RoadLinkedAdInfo>> getRoadLinkedInfoMap() {
        return mRoadLinkedInfoMap;
    }

    public void setItems(List<RoutePointDetailData> list,
                         Map<Integer, List<RoadLinkedAdInfo>> linkedInfoMap) {
        // Both collections are replaced before the one full refresh, so no bind pairs the new list
        // with old ad positions.
        mRouteItemList.clear();
        mRouteItemList.addAll(list);
        mRoadLinkedInfoMap.clear();
        mRoadLinkedInfoMap.putAll(linkedInfoMap);

        notifyDataSetChanged();
    }

    public void setOnRouteItemClickListener(OnRouteItemClickListener onRouteItemClickListener) {
        mOnRouteItemClickListener = onRouteItemClickListener;
    }

    @Override
    public void onBindViewHolder(RoutePointViewHolder holder, int position) {
        boolean isFirst = position == 0;
        boolean isLast = position == mRouteItemList.size() - 1;

        // Widgets are created afresh on every bind. Infos for which the manager returns null are
        // dropped, so this list may be shorter than the infos or empty.
        List<RoadLinkedAdWidget> adWidgetList = new ArrayList<>();
        List<RoadLinkedAdInfo> adInfoList = mRoadLinkedInfoMap.get(position);
        if (adInfoList != null && mRoadLinkedAdManager != null) {
            for (RoadLinkedAdInfo adInfo : adInfoList) {
                RoadLinkedAdWidget widget = mRoadLinkedAdManager.createAdView(
                        adInfo, RoadLinkedAdScreenType.ROUTE_RESULT_DETAIL, mPriorityLabel);
                if (widget != null) {
                    adWidgetList.add(widget);
                }
            }
        }
        holder.setItem(getItem(position), isFirst, isLast, adWidgetList);
    }

    @Override
    public RoutePointViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater comes from the first parent's context and is reused for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = mInflater.inflate(
                R.layout.route_point_list_widget_list_item, viewGroup, false);
        RoutePointViewHolder holder = new RoutePointViewHolder(view);
        // The listener reads the holder's current item at tap time, so after recycling it reports
        // whatever was bound last. A tap before any bind, or with no listener set, does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRouteItemClickListener != null && holder.getCurrentItem() != null) {
                    boolean isOutExpress = holder.getCurrentItem().isExpressOutLink;
                    TargetPointType pointType = TargetPointType.getType(holder.getCurrentItem().targetPointType);
                    TruckAnalytics.RouteDetailLogger.INSTANCE.logSpotTap(isOutExpress, pointType.name());
                    mOnRouteItemClickListener.onItemClick(holder.getCurrentItem());
                }
            }
        });
        return holder;
    }
}
