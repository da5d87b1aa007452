/*
 * Renders a route as a vertical list of rows for the start, via points and destination, each with
 * arrival and departure times and the time and distance of the segment leading into it. init reads
 * how many points are still unreached, wraps everything in RoutePlanListLayoutData and hands it
 * through createView to the static addCreatedLayout, which callers with an ad area and a listener
 * can also use directly. addCreatedLayout walks the route points in order. It keeps running totals
 * to turn cumulative values into per-segment values. Interchange points are buffered and attached
 * as an interchange panel to the next non-start row. Rows already passed are greyed, and matching
 * road-linked ads are appended at the end.
 */
package com.sysazo.map.dialog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdWidget;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.view.helper.RoutePlanListLayoutData;
import com.sysazo.map.dialog.view.helper.RoutePlanListLayoutHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.navi.NaviConfig;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanListLayout extends LinearLayout {

    /**
     * Compared against the segment time divided by 60, the same value passed to createTimeString;
     * a segment reaching 240 is drawn bold in the alert color.
     */
    private static final int LONG_DRIVE_TIME_THRESHOLD_MIN = 4 * 60;

    /**
     * Callbacks from a row tap and from the interchange change button of a row's panel.
     */
    public interface PointItemClickedListener {

        /**
         * @param i 挿入位置.
         * @param via 置き換えるIC数.
         * @param originPoint 変更する経由地の中で一番最初のポイント.
         * @param destinationPoint  変更する経由地の中で最後のポイント.
         */
        void onIcChangeButtonClicked(int i, int via, RoutePointDetailData originPoint, RoutePointDetailData destinationPoint);

        /**
         * @param i 選択したポイントのindex.
         */
        void onItemClicked(int i);
    }

    /**
     * Inflation constructor only; the list stays empty until init is called.
     */
    public RoutePlanListLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives the interchange points buffered since the previous non-start row, so they describe
     * the segment ending at this row. With none, the panel is hidden. Otherwise the list is filled
     * and the button wired before the panel is shown.
     */
    private static void addIcChangeLayoutIfNeed(final Context context,
                                                final LinearLayout pointLayout,
                                                final int changeIcId,
                                                final ArrayList<MasterViaPoint> routePlanList,
                                                final List<RoutePointDetailData> tempIcPointList,
                                                final PointItemClickedListener listener) {
        final View icChangeLayout = pointLayout.findViewById(R.id.route_result_route_plan_list_info_ic_change);
        if (tempIcPointList.isEmpty()) {
            icChangeLayout.setVisibility(View.GONE);
            return;
        }
        setupIcList(context, pointLayout, tempIcPointList);
        setupIcChangeButton(context, pointLayout, changeIcId, routePlanList, listener, tempIcPointList);
        icChangeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes no ad layout and no listener, so the ad section is skipped and rows get no click
     * handler.
     */
    private void createView(final RoutePlanListLayoutData data) {
        LinearLayout pointLayout = findViewById(R.id.navi_route_plan_list_body);
        addCreatedLayout(getContext(), data, pointLayout, null, null);
    }

    /**
     * changeIcId is the segment index that addCreatedLayout counts. It picks this segment's
     * guidance interchange count, and an index beyond the count list is treated as 0. A count
     * above 0 gives the "change" label, and 0 gives the "select" label.
     */
    @SuppressLint("InflateParams")
    private static void setupIcChangeButton(final Context context,
                                            final LinearLayout pointLayout,
                                            final int changeIcId,
                                            final ArrayList<MasterViaPoint> routePlanList,
                                            final PointItemClickedListener listener,
                                            final List<RoutePointDetailData> tempIcPointList) {
        final TextView icChangeButton = pointLayout.findViewById(R.id.route_result_route_plan_list_info_ic_change_button);
        final RoutePlanListLayoutHelper helper = new RoutePlanListLayoutHelper(routePlanList);
        int count;
        if (helper.getGuidanceIcCountList().size() > changeIcId) {
            count = helper.getGuidanceIcCountList().get(changeIcId);
        } else {
            count = 0;
        }
        if (count > 0) {
            icChangeButton.setText(R.string.route_result_route_info_interchange_select_button_change);
        } else {
            icChangeButton.setText(R.string.route_result_route_info_interchange_select_button_select);
        }
        // The first entrance point (type 3) with an icId becomes the origin. With no match, an
        // empty RoutePointDetailData is passed instead of null.
        RoutePointDetailData originPoint = tempIcPointList.stream()
                .filter(point -> point.targetPointType == 3 && point.icId != null)
                .findFirst()
                .orElse(new RoutePointDetailData());
        // reduce keeping the second argument yields the last matching exit point (type 4), so the
        // range spans from the first entrance to the last exit.
        RoutePointDetailData destinationPoint = tempIcPointList.stream()
                .filter(point -> point.targetPointType == 4 && point.icId != null)
                .reduce((first, second) -> second)
                .orElse(new RoutePointDetailData());
        icChangeButton.setOnClickListener((v) -> {
            // Insertion index and replaced count come from the helper built when the button was
            // set up, not from the list at click time.
            int scrollIndex = helper.countInsertionIndex(changeIcId);
            int via = helper.countReplaceIcAmount(changeIcId);
            // Replacing via interchanges must leave the list below VIA_MAX. For example, with 6
            // plan entries and via 2, 4 must be below the limit, otherwise a toast reports the
            // limit and the listener is not called.
            if (routePlanList.size() - via < NaviConfig.VIA_MAX) {
                TruckAnalytics.RouteResultAnalytics.logIcChange();
                listener.onIcChangeButtonClicked(scrollIndex, via, originPoint, destinationPoint);
            } else {
                TruckToast.show(context,
                        context.getResources().getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX),
                        TruckToast.Duration.LENGTH_SHORT);
            }
        });
    }

    /**
     * Appends one row per buffered interchange point in route order. It does not clear the list
     * first.
     */
    private static void setupIcList(final Context context,
                                    final LinearLayout pointLayout,
                                    final List<RoutePointDetailData> tempIcPointList) {
        LinearLayout icListLayout = pointLayout.findViewById(R.id.route_result_route_plan_list_info_ic_change_list);
        for (RoutePointDetailData point : tempIcPointList) {
            @SuppressLint("InflateParams") View itemView = LayoutInflater.from(context).inflate(R.layout.route_result_page_widget_route_plan_list_item_ic_change_layout, null);
            // Entrance icon by default and exit icon for type 4, so every non-exit point shows as
            // an entrance.
            int iconResourceId = R.drawable.route_point_list_icon_highway_in;
            if (point.targetPointType == 4) {
                iconResourceId = R.drawable.route_point_list_icon_highway_out;
            }
            ImageView icon = itemView.findViewById(R.id.route_result_route_plan_list_ic_change_image);
            TextView icName = itemView.findViewById(R.id.route_reuslt_route_plan_list_ic_change_name);
            icon.setImageResource(iconResourceId);
            icName.setText(point.intersectionName);
            icListLayout.addView(itemView);
        }
    }

    /**
     * Rows are appended to pointLayout, and adLayout and listener may be null. The caller must
     * pass a layout whose children are only these rows, because the greying loop indexes
     * pointLayout's children directly.
     */
    @SuppressLint("InflateParams")
    public static void addCreatedLayout(
            final Context context,
            @NonNull final RoutePlanListLayoutData data,
            final LinearLayout pointLayout,
            final LinearLayout adLayout,
            final RoutePlanListLayout.PointItemClickedListener listener) {
        // Running values of the last start, via or destination row. Distances and times on points
        // are cumulative from the first point, so each segment is the difference from these.
        int prevTime = 0;
        int prevStayTime = 0;
        int prevDistance = 0;
        // Segment counter, advanced once per non-start row, used to look up that segment's
        // guidance interchange count.
        int changeIcId = 0;

        // Interchange points seen since the last non-start row. They are flushed into that row's
        // panel and then cleared.
        List<RoutePointDetailData> tempIcPointList = new ArrayList<>();
        RoutePlanListLayoutHelper icChangeHelper = new RoutePlanListLayoutHelper(data.getRoutePlanList());

        for (RoutePointDetailData routePoint : data.getRoutePointList()) {
            int distanceToNext = 0;
            int timeToNext = 0;
            int pointType = routePoint.targetPointType;
            // Rows default to the goal icon, and a resource of 0 marks a point that gets no row.
            @DrawableRes
            int resource = R.drawable.contents_ic_route_detail_goal;
            switch (pointType) {
                // 出発地
                case 38:
                    // A start without a name is given the current-location label; this writes into
                    // the shared point object.
                    if (routePoint.intersectionName == null) {
                        routePoint.intersectionName = context.getString(R.string.route_current_location);
                    }
                    resource = R.drawable.contents_ic_route_detail_start;
                    prevDistance = 0;
                    break;
                // 経由地
                case 2:
                    // An unmarked via point keeps the goal icon.
                    if (RouteSectionUtil.isViaPoint(routePoint.intersectionName)) {
                        resource = R.drawable.contents_ic_route_detail_via;
                    }
                    // Via points subtract the previous stay time. Example: previous via at time
                    // 3600 with stay 600, next point at 7200, so the segment time is 7200 - 3600 -
                    // 600 = 3000.
                    distanceToNext = routePoint.distanceFromFirstGp - prevDistance;
                    timeToNext = routePoint.timeFromFirstGp - prevTime - prevStayTime;
                    // Stored so the following segment excludes time spent stopped here. The
                    // destination does not update it.
                    prevStayTime = routePoint.stayTime;
                    prevTime = routePoint.timeFromFirstGp;
                    prevDistance = routePoint.distanceFromFirstGp;
                    break;
                // 目的地
                case 1:
                    distanceToNext = routePoint.distanceFromFirstGp - prevDistance;
                    timeToNext = routePoint.timeFromFirstGp - prevTime - prevStayTime;
                    prevTime = routePoint.timeFromFirstGp;
                    prevDistance = routePoint.distanceFromFirstGp;
                    break;
                // IC
                case 3:
                case 4:
                    // Interchanges get no row of their own; they are shown inside the next row's
                    // panel.
                    tempIcPointList.add(routePoint);
                    resource = 0;
                    break;
                default:
                    resource = 0;
                    break;
            }

            // Only start, via and destination points reach this branch.
            if (resource != 0) {
                @SuppressLint("InflateParams") View detailView = LayoutInflater.from(context).inflate(R.layout.route_result_page_widget_route_plan_list_item_layout, null);
                View detailPlace = detailView.findViewById(R.id.route_result_route_plan_list_point_item);
                TextView detailArriveTime = detailView.findViewById(R.id.route_result_route_plan_list_point_arrival_time);
                TextView detailDepartureTime = detailView.findViewById(R.id.route_result_route_plan_list_point_departure_time);
                ImageView detailIcon = detailView.findViewById(R.id.route_result_route_plan_list_point_icon);
                TextView detailName = detailView.findViewById(R.id.route_result_route_plan_list_point_name);
                detailIcon.setImageResource(resource);
                detailArriveTime.setText(DateUtils.formatDate(
                        routePoint.arrivalTime,
                        DateUtils.DateFormat.TIME_SPLIT_COLON));
                detailName.setText(RouteSectionUtil.restoreViaMarkedPointName(routePoint.intersectionName));
                // A departure time is shown only when it exists and differs from arrival, that is,
                // when the point has a stop.
                if (routePoint.departureTime != null
                        && routePoint.arrivalTime.compareTo(routePoint.departureTime) != 0) {
                    detailDepartureTime.setVisibility(View.VISIBLE);
                    detailDepartureTime.setText(DateUtils.formatDate(
                            routePoint.departureTime,
                            DateUtils.DateFormat.TIME_SPLIT_COLON));
                } else {
                    detailDepartureTime.setVisibility(View.GONE);
                }
                //ルートプラン情報のセットアップ
                View detailInfo = detailView.findViewById(R.id.route_result_route_plan_list_info_item);
                // The start has no incoming segment, so the segment info and interchange panel are
                // skipped, and changeIcId is not advanced.
                if (pointType == 38) {
                    //出発地では非表示にする
                    detailInfo.setVisibility(View.GONE);
                } else {
                    detailInfo.setVisibility(View.VISIBLE);
                    TextView detailInfoTime = detailInfo.findViewById(R.id.route_result_route_plan_list_info_time);
                    TextView detailInfoDistance = detailInfo.findViewById(R.id.route_result_route_plan_list_info_distance);
                    detailInfoTime.setText(RouteResultUtils.INSTANCE.createTimeString(
                            context,
                            timeToNext / 60));
                    detailInfoDistance.setText(RouteResultUtils.INSTANCE.createDistanceAndUnit(
                            context,
                            distanceToNext));
                    // Highlighting needs a long segment, no interchange already chosen in the
                    // route plan, and the caller's opt-in flag.
                    if (timeToNext / 60 >= LONG_DRIVE_TIME_THRESHOLD_MIN && !icChangeHelper.isIcSelectedRoutePlan() && data.getShouldHighlightInfoTime()) {
                        detailInfoTime.setTextColor(context.getResources().getColor(R.color.route_result_has_road_alert_color));
                        detailInfoTime.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // The panel is built inside this row's view, so the buffered interchanges
                    // appear under the segment they lie on.
                    if (!icChangeHelper.getGuidanceIcCountList().isEmpty()) {
                        addIcChangeLayoutIfNeed(context, (LinearLayout) detailView, changeIcId, data.getRoutePlanList(), tempIcPointList, listener);
                    }
                    // Advanced even when no panel was added, keeping the index aligned with the
                    // segment order used by the helper's count list.
                    changeIcId++;
                    tempIcPointList.clear();
                }
                if (listener != null) {
                    // indexOf gives the first equal element's index in the full point list, which
                    // still includes the interchange points.
                    detailPlace.setOnClickListener(v -> listener.onItemClicked(data.getRoutePointList().indexOf(routePoint)));
                }
                // Extra spacing: the start gets it below, the destination above, and via rows on
                // both sides.
                int paddingTop, paddingBottom;
                paddingTop = detailPlace.getPaddingTop();
                paddingBottom = detailPlace.getPaddingBottom();
                int designSpaceSmall = context.getResources().getDimensionPixelSize(R.dimen.design_space_small);
                switch (pointType) {
                    case 38:
                        paddingBottom = paddingBottom + designSpaceSmall;
                        break;
                    case 1:
                        paddingTop = paddingTop + designSpaceSmall;
                        break;
                    default:
                        paddingTop = paddingTop + designSpaceSmall;
                        paddingBottom = paddingBottom + designSpaceSmall;
                        break;
                }
                detailPlace.setPadding(detailPlace.getPaddingLeft(), paddingTop, detailPlace.getPaddingRight(), paddingBottom);
                pointLayout.addView(detailView);
            }
            // Runs after every point, so already styled rows are restyled as the list grows. It
            // greys children from index 1 up to the child count minus the unreached count.
            // Example: 4 rows and count 2 grey only child 1. A negative count skips greying.
            if (data.getNotArrivalPointCount() >= 0) {
                for (int i = 1; i < pointLayout.getChildCount() - data.getNotArrivalPointCount(); i++) {
                    View currentDetail = pointLayout.getChildAt(i);
                    TextView currentDetailArriveTime = currentDetail.findViewById(R.id.route_result_route_plan_list_point_arrival_time);
                    TextView currentDetailDepartureTime = currentDetail.findViewById(R.id.route_result_route_plan_list_point_departure_time);
                    ImageView currentDetailIcon = currentDetail.findViewById(R.id.route_result_route_plan_list_point_icon);
                    TextView currentDetailName = currentDetail.findViewById(R.id.route_result_route_plan_list_point_name);
                    currentDetailIcon.setImageResource(R.drawable.contents_ic_route_complete);
                    currentDetailArriveTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable));
                    currentDetailDepartureTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable));
                    currentDetailName.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable));
                    currentDetail.setBackgroundColor(ContextCompat.getColor(context, R.color.app_bg));
                }
            }
        }
        // Ads are looked up only when an ad area was given and the route has official road names.
        if (adLayout != null && !data.getOfficialRoadNameList().isEmpty()) {
            final List<RoadLinkedAdInfo> adInfoList = RoadLinkedAdManager.searchAdList(data.getOfficialRoadNameList());
            if (!adInfoList.isEmpty()) {
                final RoadLinkedAdManager adManager = new RoadLinkedAdManager(context);
                boolean hasVisibleAd = false;
                for (int i = 0, adInfoListSize = adInfoList.size(); i < adInfoListSize; i++) {
                    final RoadLinkedAdInfo adInfo = adInfoList.get(i);
                    final RoadLinkedAdWidget adItemView = adManager.createAdView(adInfo, RoadLinkedAdScreenType.ROUTE_RESULT_MAP, data.getPriorityLabel());
                    // A divider is added only when the last child is already an ad widget, so none
                    // precedes the first ad. Ads that return a null view add neither divider nor
                    // view.
                    if (adItemView != null && adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof RoadLinkedAdWidget) {
                        // 広告同士の間に区切り線を追加する.
                        final ImageView line = new ImageView(context);
                        line.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gray_divider));
                        final int designSpaceXXSmall = context.getResources().getDimensionPixelSize(R.dimen.design_space_xxsmall);
                        final int designSpaceSmall = context.getResources().getDimensionPixelSize(R.dimen.design_space_small);
                        line.setPadding(designSpaceSmall, designSpaceXXSmall, designSpaceSmall, designSpaceXXSmall);
                        adLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    if (adItemView != null) {
                        hasVisibleAd = true;
                        adLayout.addView(adItemView);
                    }
                }
                // The spacer goes into the point list, not the ad area, to separate the rows from
                // the ads below.
                if (hasVisibleAd) {
                    adLayout.setVisibility(VISIBLE);
                    final View blankDivider = new View(context);
                    pointLayout.addView(blankDivider, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.design_space_xxsmall));
                } else {
                    // 表示可能な広告が全て潰れた場合は、Layout自体を非表示にする.
                    adLayout.setVisibility(GONE);
                }
            } else {
                // No ad matched the road names, so the area is hidden.
                adLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The route plan list and one other field are left null, so the IC change helper is built from
     * a null list.
     */
    public void init(final MapContext mapContext,
                     final List<RoutePointDetailData> routePointList,
                     @NonNull final List<String> officialRoadNameList,
                     final boolean shouldHighlightInfoTime) {
        final int notArrivalPointCount = mapContext.getMapActivity().getDataManager().getRoutePoint().getNotArrivalPointCount(getContext());
        final RoutePlanListLayoutData data = new RoutePlanListLayoutData(
                routePointList,
                null,
                notArrivalPointCount,
                officialRoadNameList,
                null,
                shouldHighlightInfoTime);
        createView(data);
    }
}
