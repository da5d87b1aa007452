/*
 * Supplies one ViewPager page per route point from the list given to the constructor. getCount
 * reports the list's size. instantiateItem inflates a page for the element at that position and
 * fills in its direction icon, intersection name, arrival time, road name and distance from the
 * first point. It then adds the page to the container and returns the view itself as the page key.
 * isViewFromObject and destroyItem both depend on that key being the view. getDirectionIcon picks
 * the icon from the point type first and falls back to the turn direction.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.util.DateUtils;

import java.util.List;

public class RouteConfirmPagerAdapter extends PagerAdapter {

    @NonNull
    private final Context mContext;
    @NonNull
    private final LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, so getCount and instantiateItem always
     * read its current contents.
     */
    @NonNull
    private final List<RoutePointDetailData> mSectionDatas;

    public RouteConfirmPagerAdapter(
            @NonNull Context context,
            @NonNull List<RoutePointDetailData> routePointDetailDataList) {
        super();
        mContext = context;
        // One inflater is created from the constructor's context and reused for every page.
        mInflater = LayoutInflater.from(mContext);
        mSectionDatas = routePointDetailDataList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the page view as the key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mSectionDatas.size();
    }

    @NonNull
    public RoutePointDetailData getRoutePointDetailData(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mSectionDatas.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RoutePointDetailData data = mSectionDatas.get(position);

        // The layout is inflated with no parent, so the root's XML layout params are not applied;
        // addView below gives the page MATCH_PARENT width and height instead.
        View view = mInflater.inflate(R.layout.route_confirm_page_layout, null, false);

        ((ImageView) view.findViewById(R.id.route_comfirm_guide_info_direction_icon)).setImageResource(getDirectionIcon(
                data.intersectionName,
                data.targetPointType,
                data.direction));
        ((TextView) view.findViewById(R.id.route_comfirm_guide_info_intersection_name)).setText(data.intersectionName);
        ((TextView) view.findViewById(R.id.route_comfirm_guide_info_passed_time)).setText(DateUtils.formatDate(
                data.arrivalTime,
                DateUtils.DateFormat.TIME_SPLIT_COLON));
        ((TextView) view.findViewById(R.id.route_comfirm_guide_info_road_name)).setText(data.roadName);
        ((TextView) view.findViewById(R.id.route_comfirm_guide_info_distance)).setText(RouteResultUtils.INSTANCE.createDistanceAndUnit(
                view.getContext(),
                data.distanceFromFirstGp));

        // The returned view is the key that the pager later hands to isViewFromObject and
        // destroyItem.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because the key returned by instantiateItem is the view
        // itself.
        return (view == object);
    }

    @DrawableRes
    private static int getDirectionIcon(String intersectionName, int targetPointType, int direction) {
        // The point type is checked first, and only types not listed here fall through to the
        // direction. For example, type 3 gives the highway_in icon whatever its direction.
        switch (targetPointType) {
            case 1:
                return R.drawable.route_confirm_type_goal;
            case 2:
                // Type 2 shows the via icon only when RouteSectionUtil accepts the intersection
                // name; otherwise it gets the same goal icon as type 1.
                if (RouteSectionUtil.isViaPoint(intersectionName)) {
                    return R.drawable.route_confirm_type_via;
                }
                return R.drawable.route_confirm_type_goal;
            case 3:
                return R.drawable.route_confirm_type_highway_in;
            case 4:
                return R.drawable.route_confirm_type_highway_out;
            case 38:
                return R.drawable.route_confirm_type_start;
            default:
                break;
        }
        // Directions 0 to 7 each have their own icon; any other value, such as -1 or 8, gets the
        // unknown icon.
        switch (direction) {
            case 0:
                return R.drawable.route_confirm_direction_straight;
            case 1:
                return R.drawable.route_confirm_direction_uturn;
            case 2:
                return R.drawable.route_confirm_direction_left;
            case 3:
                return R.drawable.route_confirm_direction_sleft;
            case 4:
                return R.drawable.route_confirm_direction_tleft;
            case 5:
                return R.drawable.route_confirm_direction_right;
            case 6:
                return R.drawable.route_confirm_direction_sright;
            case 7:
                return R.drawable.route_confirm_direction_tright;
            default:
                return R.drawable.route_confirm_direction_unknown;
        }
    }
}
