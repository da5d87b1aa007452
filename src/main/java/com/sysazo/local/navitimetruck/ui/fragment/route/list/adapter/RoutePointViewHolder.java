/*
 * Draws one row of the route point list: the road leading into the point, the point's icon,
 * arrival and departure times, distance, stay time, a through-point variant and any road-linked ad
 * widgets. Child views are looked up once in the constructor. setItem runs on every bind and sets
 * each visibility, color, text and padding it touches, because a recycled holder still carries the
 * previous row's state. The adapter's click handler reads the bound point back through
 * getCurrentItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdWidget;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.util.DateUtils;

import java.util.List;

public class RoutePointViewHolder extends RecyclerView.ViewHolder {
    final View mItemView;
    final View mListTopSpace;
    final View mRoadInfoLayout;
    final View mRoadLine;
    final TextView mRoadName;
    final View mGuidePointLayout;
    final TextView mTime;
    final TextView mDepartureTime;
    final TextView mDistance;
    final TextView mStayTime;
    final View mGuidePointPrevLine;
    final View mGuidePointNextLine;
    final ImageView mIcon;
    final TextView mIntersectionName;
    final View mThroughPointLayout;
    final View mThroughPointPrevLine;
    final View mThroughPointNextLine;
    final View mListBottomSpace;
    final LinearLayout mRoadLinkedAdLayout;

    /**
     * Resolves every child view once; setItem uses them all without null checks, so each id must
     * exist in the inflated layout.
     */
    RoutePointViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mListTopSpace = itemView.findViewById(R.id.route_point_list_item_list_top_space);
        mRoadInfoLayout = itemView.findViewById(R.id.route_point_list_road_info_layout);
        mRoadLine = itemView.findViewById(R.id.route_point_list_road_info_road_line);
        mRoadName = itemView.findViewById(R.id.route_point_list_road_info_road_name);
        mGuidePointLayout = itemView.findViewById(R.id.route_point_list_guide_point_layout);
        mTime = itemView.findViewById(R.id.route_point_list_guide_point_additional_arrival_time);
        mDepartureTime = itemView.findViewById(R.id.route_point_list_guide_point_additional_departure_time);
        mDistance = itemView.findViewById(R.id.route_point_list_guide_point_additional_distance);
        mStayTime = itemView.findViewById(R.id.route_point_list_guide_point_additional_stay_time);
        mGuidePointPrevLine = itemView.findViewById(R.id.route_point_list_guide_point_icon_prev_line);
        mGuidePointNextLine = itemView.findViewById(R.id.route_point_list_guide_point_icon_next_line);
        mIcon = itemView.findViewById(R.id.route_point_list_guide_point_icon_image);
        mIntersectionName = itemView.findViewById(R.id.route_point_list_guide_point_intersection_name);
        mThroughPointLayout = itemView.findViewById(R.id.route_point_list_through_point_layout);
        mThroughPointPrevLine = itemView.findViewById(R.id.route_point_list_through_point_icon_prev_line);
        mThroughPointNextLine = itemView.findViewById(R.id.route_point_list_through_point_icon_next_line);
        mListBottomSpace = itemView.findViewById(R.id.route_point_list_item_list_bottom_space);
        mRoadLinkedAdLayout = itemView.findViewById(R.id.route_point_list_widget_road_linked_ad_layout);
    }

    /**
     * Set by setItem and null until the first bind.
     */
    RoutePointDetailData mCurrentItem;

    RoutePointDetailData getCurrentItem() {
        return mCurrentItem;
    }

    void setItem(RoutePointDetailData item, boolean isFirst, boolean isLast,
                 List<RoadLinkedAdWidget> adWidgetList) {
        mCurrentItem = item;

        // The first row has no incoming road, so it shows a top spacer in place of the road
        // section.
        mListTopSpace.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        mRoadInfoLayout.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        // Through points hide the regular guide point block and instead show mThroughPointLayout
        // further down.
        mGuidePointLayout.setVisibility(item.isThroughPoint ? View.GONE : View.VISIBLE);

        int roadLineColor = ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_point_ordinary_line_color);
        int textColor = ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_ordinary_text_color);
        // The express colors apply when the link into this point is an express link; otherwise the
        // ordinary colors set just above stay.
        if(item.isExpressInLink) {
            roadLineColor = ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_point_express_line_color);
            textColor = ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_express_text_color);
        }
        mRoadLine.setBackgroundColor(roadLineColor);
        mRoadName.setText(item.roadName);
        mRoadName.setTextColor(textColor);

        mTime.setText(DateUtils.formatDate(item.arrivalTime, DateUtils.DateFormat.TIME_SPLIT_COLON));
        // Departure time is shown only when it exists and differs from the arrival time.
        // arrivalTime must be non-null whenever departureTime is, or compareTo throws.
        if(item.departureTime == null || item.arrivalTime.compareTo(item.departureTime) == 0) {
            mDepartureTime.setVisibility(View.GONE);
        }
        else {
            mDepartureTime.setVisibility(View.VISIBLE);
            mDepartureTime.setText(DateUtils.formatDate(item.departureTime, DateUtils.DateFormat.TIME_SPLIT_COLON));
        }
        mDistance.setText(RouteResultUtils.INSTANCE.createDistanceAndUnit(mItemView.getContext(), item.distanceFromFirstGp));
        mIntersectionName.setText(RouteSectionUtil.restoreViaMarkedPointName(item.intersectionName));

        // INVISIBLE rather than GONE keeps each line's space, so the icon stays aligned while the
        // connector stops at the first and last rows.
        mGuidePointPrevLine.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
        mGuidePointPrevLine.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_point_common_line_color));
        mGuidePointNextLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        mGuidePointNextLine.setBackgroundColor(ContextCompat.getColor(mItemView.getContext(), R.color.route_point_list_point_common_line_color));

        // The codes match TargetPointType in RoutePointAdapter. The five kinds handled explicitly
        // (start, via, destination, highway entrance and exit) carry time and distance. Any other
        // code falls to the last branch, which shows an express or ordinary turn icon chosen by
        // isExpressOutLink.
        int iconResId = -1;
        boolean existsTime = false;
        if (item.targetPointType == 38) { //出発地
            existsTime = true;
            iconResId = R.drawable.contents_ic_route_detail_start;
        } else if (item.targetPointType == 2) { //経由地
            existsTime = true;
            iconResId = R.drawable.contents_ic_route_detail_via;
            // A via entry whose name RouteSectionUtil does not recognise as a via point gets the
            // goal icon instead.
            if (!RouteSectionUtil.isViaPoint(item.intersectionName)) {
                iconResId = R.drawable.contents_ic_route_detail_goal;
            }
        } else if (item.targetPointType == 1) { //目的地
            iconResId = R.drawable.contents_ic_route_detail_goal;
            existsTime = true;
        } else if (item.targetPointType == 3) { //高速道路の出入口(入)
            existsTime = true;
            iconResId = R.drawable.route_point_list_icon_highway_in;
        } else if (item.targetPointType == 4) { //高速道路の出入口(出)
            existsTime = true;
            iconResId = R.drawable.route_point_list_icon_highway_out;
        } else {
            iconResId = item.isExpressOutLink ? R.drawable.route_point_list_icon_express : R.drawable.route_point_list_icon_ordinary;
        }

        mIcon.setImageResource(iconResId);
        // Reset first so a recycled row never shows a stale stay time. It becomes visible only for
        // timed points with a positive stay.
        mStayTime.setVisibility(View.GONE);
        if (existsTime) {
            int textColorResId = R.color.text_color_default;
            int timeColor = ContextCompat.getColor(mItemView.getContext(), textColorResId);
            mTime.setTextColor(timeColor);
            mDistance.setTextColor(timeColor);
            mDistance.setVisibility(View.VISIBLE);
            if (item.stayTime > 0) {
                mStayTime.setVisibility(View.VISIBLE);
                String time = mItemView.getContext().getResources().getString(R.string.route_point_list_stay_time_format,
                        RouteResultUtils.INSTANCE.createTimeString(mItemView.getContext(), item.stayTime / 60));
                mStayTime.setText(time);
            }
        } else {
            int textColorResId = R.color.text_color_sub;
            int timeColor = ContextCompat.getColor(mItemView.getContext(), textColorResId);
            mTime.setTextColor(timeColor);
            mDistance.setTextColor(timeColor);
            mDistance.setVisibility(View.GONE);
        }

        mThroughPointLayout.setVisibility(item.isThroughPoint ? View.VISIBLE : View.GONE);
        mThroughPointPrevLine.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.route_point_list_point_through_point_line_color));
        mThroughPointNextLine.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.route_point_list_point_through_point_line_color));
        mListBottomSpace.setVisibility(isLast ? View.VISIBLE : View.GONE);

        // Ad views from the previous bind are removed before the new ones are added; otherwise
        // they would pile up on recycled rows.
        mRoadLinkedAdLayout.removeAllViews();
        Context context = itemView.getContext();
        int xxsmallPadding = context.getResources().getDimensionPixelSize(R.dimen.design_space_xxsmall);
        int smallPadding = context.getResources().getDimensionPixelSize(R.dimen.design_space_small);
        // The road name's bottom padding shrinks to xxsmall when ads follow it and is small
        // otherwise. Both branches set it because recycled rows keep their old padding.
        if (!adWidgetList.isEmpty()) {
            setupRoadAdInfoView(adWidgetList);
            mRoadName.setPadding(mRoadName.getPaddingLeft(), mRoadName.getPaddingTop(), mRoadName.getPaddingRight(), xxsmallPadding);
        } else {
            mRoadName.setPadding(mRoadName.getPaddingLeft(), mRoadName.getPaddingTop(), mRoadName.getPaddingRight(), smallPadding);
        }
    }

    /**
     * Adds the widgets in order, with a gray divider between neighbours and none after the last.
     * Three widgets give widget, divider, widget, divider, widget.
     */
    private void setupRoadAdInfoView(List<RoadLinkedAdWidget> adWidgetList) {
        final Context context = itemView.getContext();
        int dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.design_space_xsmall);
        int dividerPaddingSmall = context.getResources().getDimensionPixelSize(R.dimen.design_space_xxsmall);
        for (int i = 0; i < adWidgetList.size(); i++) {
            mRoadLinkedAdLayout.addView(adWidgetList.get(i));
            if (i < adWidgetList.size() - 1) {
                ImageView divider = new ImageView(context);
                divider.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gray_divider));
                // xsmall horizontal padding and xxsmall vertical padding inset the divider from
                // the edges of the widgets around it.
                divider.setPadding(dividerPadding, dividerPaddingSmall, dividerPadding, dividerPaddingSmall);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mRoadLinkedAdLayout.addView(divider, layoutParams);
            }
        }
    }
}
