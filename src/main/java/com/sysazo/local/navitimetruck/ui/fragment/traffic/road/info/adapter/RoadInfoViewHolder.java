/*
 * Finds a list row's child views once in the constructor and fills them for one traffic info item
 * in setItem. The icon, section, detail and distance values all come from
 * TrafficRoadResourceUtils. The bound item is kept so the adapter's click handler can pass it on.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;

public class RoadInfoViewHolder extends RecyclerView.ViewHolder {

    final View mItemView;
    final ImageView mIcon;
    final TextView mSection;
    final TextView mDetail;
    final TextView mDistance;
    final View mDivider;
    final View mShadow;

    /**
     * Each id must exist in the inflated layout; findViewById returns null for a missing id and
     * setItem would then throw.
     */
    RoadInfoViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mIcon = itemView.findViewById(R.id.trafficroad_info_list_item_icon);
        mSection = itemView.findViewById(R.id.trafficroad_info_list_item_section);
        mDetail = itemView.findViewById(R.id.trafficroad_info_list_item_detail);
        mDistance = itemView.findViewById(R.id.trafficroad_info_list_item_distance);
        mDivider = itemView.findViewById(R.id.trafficroad_info_list_item_divider);
        mShadow = itemView.findViewById(R.id.trafficroad_info_list_item_shadow);
    }

    /**
     * Null until setItem runs for the first time; the adapter's click handler checks for that.
     */
    TrafficInfo mCurrentItem;

    TrafficInfo getCurrentItem() {
        return mCurrentItem;
    }

    void setItem(TrafficInfo item, boolean isLast) {
        mCurrentItem = item;
        mIcon.setImageResource(TrafficRoadResourceUtils.getIconResourceId(item));
        mSection.setText(TrafficRoadResourceUtils.getSectionString(mItemView.getContext(), item));
        mDetail.setText(TrafficRoadResourceUtils.getDetailString(item));
        mDistance.setText(TrafficRoadResourceUtils.getDistanceString(item));
        // Both views are set on every bind because rows are recycled: a row reused from the last
        // position would otherwise keep its shadow. Exactly one of divider and shadow is visible.
        mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }
}
