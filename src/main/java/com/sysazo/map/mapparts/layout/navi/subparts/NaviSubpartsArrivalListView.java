/*
 * Shows the via points and goals still ahead on the route being navigated as a vertical list that
 * slides in and out, and tracks which entry the user picked. updateArrivalInfoList turns the
 * TARGET guide points of a guidance update into ArrivalInfo rows. It pairs each row with a stay
 * time read in order from the navigating route's via spot list, then refreshes the adapter, which
 * shares the same list. The selection lives in the MapPartsViewer as an index counted from the end
 * of the list, and the getters convert it back to a position from the start. Because of that, init
 * must be called before any update, bind or selection query.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;
import com.sysazo.map.value.MapRouteSpotData;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import logging.AppLog;

public class NaviSubpartsArrivalListView extends RecyclerView {

    /**
     * Marker icons for via rows, indexed by the via counter from updateArrivalInfoList; the table
     * holds 20 entries, so counter 0 picks the first icon and 19 the last.
     */
    private static int[] VIA_ICON_RES_LIST = {
            R.drawable.map_marker_arrival_spot_via_1,
            R.drawable.map_marker_arrival_spot_via_2,
            R.drawable.map_marker_arrival_spot_via_3,
            R.drawable.map_marker_arrival_spot_via_4,
            R.drawable.map_marker_arrival_spot_via_5,
            R.drawable.map_marker_arrival_spot_via_6,
            R.drawable.map_marker_arrival_spot_via_7,
            R.drawable.map_marker_arrival_spot_via_8,
            R.drawable.map_marker_arrival_spot_via_9,
            R.drawable.map_marker_arrival_spot_via_10,
            R.drawable.map_marker_arrival_spot_via_11,
            R.drawable.map_marker_arrival_spot_via_12,
            R.drawable.map_marker_arrival_spot_via_13,
            R.drawable.map_marker_arrival_spot_via_14,
            R.drawable.map_marker_arrival_spot_via_15,
            R.drawable.map_marker_arrival_spot_via_16,
            R.drawable.map_marker_arrival_spot_via_17,
            R.drawable.map_marker_arrival_spot_via_18,
            R.drawable.map_marker_arrival_spot_via_19,
            R.drawable.map_marker_arrival_spot_via_20,
    };
    /**
     * Marker icons for intermediate goal rows, indexed the same way by the goal counter; the final
     * goal row uses a separate single icon instead of this table.
     */
    private static int[] GOAL_ICON_RES_LIST = {
            R.drawable.map_marker_arrival_spot_goal_1,
            R.drawable.map_marker_arrival_spot_goal_2,
            R.drawable.map_marker_arrival_spot_goal_3,
            R.drawable.map_marker_arrival_spot_goal_4,
            R.drawable.map_marker_arrival_spot_goal_5,
            R.drawable.map_marker_arrival_spot_goal_6,
            R.drawable.map_marker_arrival_spot_goal_7,
            R.drawable.map_marker_arrival_spot_goal_8,
            R.drawable.map_marker_arrival_spot_goal_9,
            R.drawable.map_marker_arrival_spot_goal_10,
            R.drawable.map_marker_arrival_spot_goal_11,
            R.drawable.map_marker_arrival_spot_goal_12,
            R.drawable.map_marker_arrival_spot_goal_13,
            R.drawable.map_marker_arrival_spot_goal_14,
            R.drawable.map_marker_arrival_spot_goal_15,
            R.drawable.map_marker_arrival_spot_goal_16,
            R.drawable.map_marker_arrival_spot_goal_17,
            R.drawable.map_marker_arrival_spot_goal_18,
            R.drawable.map_marker_arrival_spot_goal_19,
            R.drawable.map_marker_arrival_spot_goal_20,
    };

    /**
     * Binds each ArrivalInfo of the shared list to a row showing its icon, name, arrival or
     * remaining time, distance, the selection check mark and the connector lines between rows.
     */
    private class ArrivalListRecyclerAdapter extends RecyclerView.Adapter<ArrivalListRecyclerAdapter.ViewHolder> {

        /**
         * Keeps the row's child views, looked up once when the row is inflated, and the
         * ArrivalInfo last bound to it, so a tap knows which entry was chosen.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ArrivalInfo value;
            ImageView arrivalListCheckImage;
            View arrivalListLineTop;
            View arrivalListLineBottom;
            ImageView arrivalListIconImage;
            TextView arrivalListPointName;
            TextView arrivalListArrivalTime;
            View remainingTimeView;
            TextView remainingHourText;
            TextView remainingHourUnitText;
            TextView remainingMinutesText;
            TextView arrivalListDistance;

            public ViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                arrivalListCheckImage = (ImageView) itemView.findViewById(R.id.arrival_list_check_image);
                arrivalListLineTop = itemView.findViewById(R.id.arrival_list_line_top);
                arrivalListLineBottom = itemView.findViewById(R.id.arrival_list_line_bottom);
                arrivalListIconImage = (ImageView) itemView.findViewById(R.id.arrival_list_icon_image);
                arrivalListPointName = (TextView) itemView.findViewById(R.id.arrival_list_point_name);
                arrivalListArrivalTime = (TextView) itemView.findViewById(R.id.arrival_list_arrival_time);
                remainingTimeView = itemView.findViewById(R.id.remaining_view);
                remainingHourText = (TextView) itemView.findViewById(R.id.remaining_hour_text);
                remainingHourUnitText = (TextView) itemView.findViewById(R.id.remaining_hour_unit_text);
                remainingMinutesText = (TextView) itemView.findViewById(R.id.remaining_minutes_text);
                arrivalListDistance = (TextView) itemView.findViewById(R.id.arrival_list_distance);
            }

            @Override
            public void onClick(View v) {
                // Logs the entry's counter, then stores the tapped entry as an end-based index; in
                // a list of 5, the row at position 1 is stored as 5 - 1 - 1 = 3. It then slides
                // the list closed and rebinds so the check mark moves.
                TruckAnalytics.MapAnalytics.logArrivalInfoList(value.index);
                mMapPartsViewer.setSelectedArrivalListIndexFromEnd(mArrivalInfoList.size() - mArrivalInfoList.indexOf(value) - 1);
                setVisible(false);
                notifyDataSetChanged();
            }
        }

        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * This is the very list object held by the outer view as mArrivalInfoList, so clearing and
         * refilling that list changes what is shown once notifyDataSetChanged is called.
         */
        private ArrayList<ArrivalInfo> mData;

        public ArrivalListRecyclerAdapter(Context context, ArrayList<ArrivalInfo> data) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mData = data;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ArrivalInfo arrivalInfo = mData.get(position);
            holder.value = arrivalInfo;

            holder.arrivalListIconImage.setImageResource(arrivalInfo.iconResId);
            holder.arrivalListPointName.setText(arrivalInfo.guideData.getSpotName());

            // The time shown is the forecast pass time plus the stay times of all earlier rows;
            // with stays of 600 and 300 seconds at rows 0 and 1, row 2 is pushed 900 seconds
            // later. With no forecast, the calendar keeps the current time and no stay is added.
            Calendar calendar = Calendar.getInstance();
            Date passedDateTime = arrivalInfo.guideData.getForecastPassDateTime();
            if (null != passedDateTime) {
                calendar.setTime(passedDateTime);
                int accumulateLastStayTime = 0;
                for (int i = 0; i < position; i++) {
                    accumulateLastStayTime += mData.get(i).stayTime;
                }
                calendar.add(Calendar.SECOND, accumulateLastStayTime);
            }
            NaviSetting naviSetting = NaviSetting.getInstance(getContext());

            if (naviSetting.getArrivalTimeDisplayMode() == NaviDataType.ArrivalTimeDisplayMode.REMAINING) {
                // The pair is read as hours first and minutes second.
                final Pair<Integer, Integer> remainingTime = GuidanceUtils.getRemainingTime(calendar.getTime());
                final Integer hour = remainingTime.first;
                // A negative hour count shows the unknown text in place of a time.
                if (hour < 0) {
                    holder.arrivalListArrivalTime.setVisibility(VISIBLE);
                    holder.remainingTimeView.setVisibility(GONE);
                    holder.arrivalListArrivalTime.setText(mContext.getText(R.string.navi_unknown));
                } else {
                    holder.arrivalListArrivalTime.setVisibility(GONE);
                    holder.remainingTimeView.setVisibility(VISIBLE);
                    // With zero hours, the hour figure and its unit are hidden so only the minutes
                    // appear.
                    if (hour > 0) {
                        holder.remainingHourText.setVisibility(VISIBLE);
                        holder.remainingHourUnitText.setVisibility(VISIBLE);
                        holder.remainingHourText.setText(hour.toString());
                    } else {
                        holder.remainingHourText.setVisibility(GONE);
                        holder.remainingHourUnitText.setVisibility(GONE);
                    }
                    final Integer minutes = remainingTime.second;
                    holder.remainingMinutesText.setText(minutes.toString());
                }

            } else if (naviSetting.getArrivalTimeDisplayMode() == NaviDataType.ArrivalTimeDisplayMode.STANDARD) {
                holder.arrivalListArrivalTime.setVisibility(VISIBLE);
                holder.remainingTimeView.setVisibility(GONE);
                // Standard mode shows the adjusted clock time; any other mode leaves the time
                // views as this holder last had them.
                holder.arrivalListArrivalTime.setText(GuidanceUtils.getDateToGoalString(calendar.getTime()));
            }
            holder.arrivalListDistance.setText(GuidanceUtils.displayMeter(arrivalInfo.guideData.getDistanceFromCurrentLocation(), false));

            // Only the selected row, converted from the end-based index, shows the check mark;
            // INVISIBLE keeps the space it takes so rows stay aligned.
            if (position == getIndexFromBeginning()) {
                holder.arrivalListCheckImage.setVisibility(VISIBLE);
            } else {
                holder.arrivalListCheckImage.setVisibility(INVISIBLE);
            }
            // The top connector is hidden on the first row and the bottom one on the last row, so
            // the line runs only between entries; a single-row list hides both.
            if (position == 0) {
                holder.arrivalListLineTop.setVisibility(INVISIBLE);
            } else {
                holder.arrivalListLineTop.setVisibility(VISIBLE);
            }
            if (position == mData.size() - 1) {
                holder.arrivalListLineBottom.setVisibility(INVISIBLE);
            } else {
                holder.arrivalListLineBottom.setVisibility(VISIBLE);
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.arrival_list_view_item_layout, parent, false));
        }

    }

    /**
     * One list row: its icon, the guide point it shows, its kind, a stay time in seconds that is
     * added to later rows' times, and the via or goal counter it was given.
     */
    private static class ArrivalInfo {
        public int iconResId;
        public LibraGuidePointViewData guideData;
        public DestinationType destinationType = DestinationType.goal;
        public int stayTime = 0;
        public int index = 0;

        public ArrivalInfo(int iconResId, LibraGuidePointViewData guideData, int stayTime, int index) {
            super();
            this.iconResId = iconResId;
            this.guideData = guideData;
            this.stayTime = stayTime;
            this.index = index;
        }

        /**
         * Writes the icon, guide data and kind to the app log; stayTime and index are not
         * included.
         */
        public void printTest() {
            AppLog.log("**");
            AppLog.log("iconResId       =" + this.iconResId);
            AppLog.log("guideData       =" + this.guideData);
            AppLog.log("destinationType =" + this.destinationType);
            AppLog.log("**");
        }
    }

    public enum DestinationType {
        via,
        goal,
        finalGoal,
    }

    /**
     * Holds the shared end-based selection index and the route manager; set by init.
     */
    private MapPartsViewer mMapPartsViewer;
    /**
     * Rows in the order of the TARGET guide points they came from. The list object is only cleared
     * and refilled, never replaced, because the adapter holds this same reference.
     */
    private ArrayList<ArrivalInfo> mArrivalInfoList = new ArrayList<>();
    private ArrivalListRecyclerAdapter mArrivalListRecyclerAdapter = null;
    private boolean mIsVisible = false;
    /**
     * True while an open or close slide animation runs; it is returned by the isAnimating override
     * below in place of RecyclerView's own item-animation state.
     */
    private boolean mIsAnimating = false;

    public NaviSubpartsArrivalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The adapter is handed mArrivalInfoList itself, so later updates reach it without setting
        // the adapter again.
        mArrivalListRecyclerAdapter = new ArrivalListRecyclerAdapter(getContext(), mArrivalInfoList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setAdapter(mArrivalListRecyclerAdapter);
    }

    private int getIconRes(boolean isVia, int index) {
        if (isVia) {
            return VIA_ICON_RES_LIST[index];
        } else {
            return GOAL_ICON_RES_LIST[index];
        }
    }

    /**
     * Converts the stored end-based selection to a position from the start: with 5 rows and a
     * stored 0, position 4, the last row, is selected. A stored value at or above the size gives a
     * negative position.
     */
    private int getIndexFromBeginning() {
        return mArrivalInfoList.size() - mMapPartsViewer.getSelectedArrivalListIndexFromEnd() - 1;
    }

    private boolean isSameArrivalInfo(ArrivalInfo info1, ArrivalInfo info2) {
        // Two rows match only when kind, spot name and guide point id all match.
        if (info1.destinationType == info2.destinationType
                && info1.guideData.getSpotName().equals(info2.guideData.getSpotName())
                && info1.guideData.getGuidePoint().getPointId().equals(info2.guideData.getGuidePoint().getPointId())) {
            return true;
        }
        return false;
    }

    private void updateSelectedArrivalData() {
        // A stored index below the list size still points at a row, so the selection is kept as
        // is.
        if (mMapPartsViewer.getSelectedArrivalListIndexFromEnd() < mArrivalInfoList.size()) {
            return;
        }

        // 自動的に最初のゴール地点を選択する
        for (ArrivalInfo arrivalInfo : mArrivalInfoList) {
            // Picks the first goal or final goal row, passing over via rows; if every row is a via
            // row or the list is empty, the out-of-range value is left stored.
            if (arrivalInfo.destinationType == DestinationType.goal
                    || arrivalInfo.destinationType == DestinationType.finalGoal) {
                mMapPartsViewer.setSelectedArrivalListIndexFromEnd(mArrivalInfoList.size() - mArrivalInfoList.indexOf(arrivalInfo) - 1);
                break;
            }
        }

    }

    public int getArrivalInfoListSize() {
        if (null != mArrivalInfoList) {
            return mArrivalInfoList.size();
        } else {
            return 0;
        }
    }

    public DestinationType getSelectedDestinationType() {
        // A valid selection returns that row's kind; with no valid selection the final goal kind
        // is reported.
        if (mMapPartsViewer.getSelectedArrivalListIndexFromEnd() < mArrivalInfoList.size()) {
            return mArrivalInfoList.get(getIndexFromBeginning()).destinationType;
        } else {
            return DestinationType.finalGoal;
        }
    }

    public LibraGuidePointViewData getSelectedGuideData() {
        if (mMapPartsViewer.getSelectedArrivalListIndexFromEnd() < mArrivalInfoList.size()) {
            // Same end-to-start conversion as getIndexFromBeginning; null when nothing valid is
            // selected.
            return mArrivalInfoList.get(mArrivalInfoList.size() - mMapPartsViewer.getSelectedArrivalListIndexFromEnd() - 1).guideData;
        } else {
            return null;
        }
    }

    public int getSelectedIndex() {
        if (mMapPartsViewer.getSelectedArrivalListIndexFromEnd() < mArrivalInfoList.size()) {
            // Returns the selected row's via or goal counter, or 0 when nothing valid is selected.
            return mArrivalInfoList.get(getIndexFromBeginning()).index;
        } else {
            return 0;
        }
    }

    public int getTotalStayTimeToSelected() {
        int totalStayTime = 0;
        // Sums the stay times of the rows before the selected one, the same offset
        // onBindViewHolder adds to that row's time; selecting position 2 after stays of 600 and
        // 300 gives 900. An out-of-range selection makes the bound zero or negative, so the result
        // is 0.
        for (int i = 0; i < mArrivalInfoList.size() - mMapPartsViewer.getSelectedArrivalListIndexFromEnd() - 1; i++) {
            totalStayTime += mArrivalInfoList.get(i).stayTime;
        }
        return totalStayTime;
    }

    public void init(MapPartsViewer mapPartsViewer) {
        // Every update, bind and selection getter reads this viewer, so this must run first.
        mMapPartsViewer = mapPartsViewer;
    }

    @Override
    public boolean isAnimating() {
        return mIsAnimating;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean isVisible) {
        // The new state is recorded at once, so isVisible reports the target state while the slide
        // is still running.
        mIsVisible = isVisible;

        if (isVisible) {
            final Animation openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_enter_from_bottom);
            // Opening makes the view visible before the enter animation so the slide can be seen.
            setVisibility(VISIBLE);
            openAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.startAnimation(openAnimation);

        } else {
            final Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_enter_to_bottom);
            closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing keeps the view visible for the whole exit slide and only removes it
                    // from layout when the animation ends.
                    setVisibility(GONE);
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.startAnimation(closeAnimation);
        }
    }

    public void updateArrivalInfoList(LibraGuidanceInfo info) {

        // 表示すべき有効な情報が無ければなにもしない
        if (null == info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)) {
            return;
        }

        // 新しいtarget情報を生成する
        ArrayList<ArrivalInfo> updateInfoList = new ArrayList<>();

        // viaIndex and goalIndex advance together for every type 1 or 2 target, including
        // zero-distance ones that are skipped, so a row's counter is its place among those targets
        // rather than among shown rows. oldViaIndex is a cursor into the old via spot list so each
        // row takes the next spot's stay time in turn.
        int viaIndex = 0;
        int goalIndex = 0;
        int oldViaIndex = 0;
        int stayTime;

        List<LibraGuidePointViewData> newTargetGuidePointList = info.getGuidePoints(LibraGuidanceInfo.GpGroup.TARGET);

        // Stays empty when no route is being navigated, so every stay time is then 0.
        List<MapRouteSpotData> oldSpotList = new ArrayList<>();
        if (mMapPartsViewer.getRouteManager().getNavigatingRouteInformation() != null) {
            oldSpotList = mMapPartsViewer.getRouteManager().getNavigatingRouteInformation().getViaSpotList();
        }

        for (int i = 0; i < newTargetGuidePointList.size(); i++) {
            LibraGuidePointViewData viewData = newTargetGuidePointList.get(i);

            // ゴールもしくは経由地のみアイコン表示をするためそれ以外はループを継続する。
            if (newTargetGuidePointList.get(i).getGuidePoint().getGuidePointType() != 1
                    && newTargetGuidePointList.get(i).getGuidePoint().getGuidePointType() != 2) {
                continue;
            }

            // 0 mのTargetは除外する。番号は進める。
            if (0 == viewData.getDistanceFromCurrentLocation()) {
                goalIndex++;
                viaIndex++;
                continue;
            }

            // new情報のESId名にViaが含まれるか
            boolean isViaSpot = RouteSectionUtil.isViaPoint(viewData.getSpotName());

            // oldの情報から高速道路地点以外の次の地点のstayTimeを取得する
            int currentOldViaIndex = oldViaIndex;
            // The search resumes at the cursor and passes over spots with no location or with
            // highway point data; the first other spot gives the stay time, and the position after
            // it is remembered. With old spots [highway, A with stay 300, B], the first row gets
            // 300 and the cursor moves to 2. If none is found, stay time is 0 and the cursor stays
            // put.
            stayTime = 0;
            for (int j = oldViaIndex; j < oldSpotList.size(); j++) {
                NTRouteSpotLocation spotLocation = oldSpotList.get(j).getRouteSpot().getSpotLocation();
                if (null == spotLocation || null != spotLocation.getHighwayPointData()) {
                    continue;
                }

                stayTime = spotLocation.getStayTime();

                currentOldViaIndex = j + 1;

                break;
            }

            if (isViaSpot) {
                // 経由地の場合は地点情報のESId名に"via"を含むか判定して経由地アイコン、ゴールアイコン表示を切り替える。
                final ArrivalInfo arrivalInfo = new ArrivalInfo(getIconRes(isViaSpot , viaIndex), newTargetGuidePointList.get(i), stayTime, viaIndex);
                arrivalInfo.destinationType = DestinationType.via;
                updateInfoList.add(arrivalInfo);
            } else {
                // Only a non-via target in the last place of the TARGET list becomes the final
                // goal. It shows the guide point at info.getLastIndex() rather than the target
                // itself, uses the single goal icon and carries no stay time. If that last target
                // is a via point or lies at 0 m, no final goal row is added.
                if (i == newTargetGuidePointList.size() - 1) {
                    // 最終地点ならfinalGoalに設定する
                    LibraGuidePointViewData lastPointViewData = info.getGuidePoint(info.getLastIndex());
                    final ArrivalInfo arrivalInfo = new ArrivalInfo(R.drawable.map_marker_arrival_spot_goal, lastPointViewData, 0, goalIndex);
                    arrivalInfo.destinationType = DestinationType.finalGoal;
                    updateInfoList.add(arrivalInfo);
                } else {
                    // 経由地ではない場合
                    final ArrivalInfo arrivalInfo = new ArrivalInfo(getIconRes(isViaSpot, goalIndex), newTargetGuidePointList.get(i), stayTime, goalIndex);
                    arrivalInfo.destinationType = DestinationType.goal;
                    updateInfoList.add(arrivalInfo);
                }
            }

            goalIndex++;
            viaIndex++;
            // The old-spot cursor moves only for targets that became rows, so zero-distance
            // targets do not use up a stay time.
            oldViaIndex = currentOldViaIndex;

        }

        // 情報を更新
        mArrivalInfoList.clear();
        mArrivalInfoList.addAll(updateInfoList);
        // The stored end-based selection may no longer fit the new size, so it is checked and,
        // when needed, moved to the first goal before the rows are redrawn.
        updateSelectedArrivalData();
        mArrivalListRecyclerAdapter.notifyDataSetChanged();
    }
}
