/*
 * Holds the traffic info items shown in a RecyclerView list, binds each one to a
 * RoadInfoViewHolder, and passes a tapped row's item to a registered listener. The static
 * sortItems orders a list in place by congestion code, highest first, before it is handed to
 * addItems. addItems and clearItems change the list and always call notifyDataSetChanged, so the
 * whole list is redrawn. Binding tells the holder whether a row is last so it can show a shadow
 * instead of a divider.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * アイテム情報の{@link RecyclerView}用Adapterです。
 */
public class RoadInfoAdapter extends RecyclerView.Adapter<RoadInfoViewHolder> {

    /**
     * Backing list read by getItemCount, getItem and binding; within this class it changes only
     * through addItems and clearItems.
     */
    final ArrayList<TrafficInfo> mItemList = new ArrayList<>();

    /**
     * Sorts the given list in place and returns the same reference; null comes back as null, and
     * lists of 0 or 1 items are left as they are. Collections.sort is stable, so items with equal
     * congestion codes keep their relative order.
     */
    public static ArrayList<TrafficInfo> sortItems(ArrayList<TrafficInfo> items) {
        if (items != null) {
            if (items.size() > 1) {
                Comparator<TrafficInfo> c = new RoadSortComparator();
                Collections.sort(items, c);
            }
        }
        return items;
    }

    /**
     * With clear false the items are appended; with clear true and null or empty items the list
     * simply ends up empty.
     */
    public void addItems(ArrayList<TrafficInfo> items, boolean clear) {
        if (clear) {
            mItemList.clear();
        }
        if (items != null && !items.isEmpty()) {
            mItemList.addAll(items);
        }
        // Called even when nothing was added, so a clear-only call still refreshes the view.
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public TrafficInfo getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    LayoutInflater mInflater;
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(TrafficInfo item);
    }

    @Override
    public void onBindViewHolder(RoadInfoViewHolder holder, int position) {
        // The last flag is true only for position size - 1; with 3 items, only position 2 gets it.
        holder.setItem(getItem(position), (position == mItemList.size() - 1));
    }

    @Override
    public RoadInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from((viewGroup.getContext()));
        }
        View itemView = mInflater.inflate(R.layout.trafficroad_page_info_list_item, viewGroup, false);
        final RoadInfoViewHolder holder = new RoadInfoViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after rows exist still applies; a
                // holder that has not been bound yet has no item and the tap is ignored.
                if (mOnItemClickListener != null && holder.getCurrentItem() != null) {
                    mOnItemClickListener.onItemClick(holder.getCurrentItem());
                }
            }
        });
        return holder;
    }

    /**
     * 交通情報をソートするComparatorです
     */
    private static class RoadSortComparator implements Comparator<TrafficInfo> {

        /**
         * Codes "3", "2" and "1" map to the same numbers; a missing congestion object or any other
         * code maps to 0 and sorts last.
         */
        private int getCompareValue(TrafficInfo item) {
            if (item.getCongestion() != null) {
                String code = item.getCongestion().getCode();
                if ("3".equals(code)) {
                    return 3;

                } else if ("2".equals(code)) {
                    return 2;
                } else if ("1".equals(code)) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int compare(TrafficInfo item1, TrafficInfo item2) {
            int valueItem1 = getCompareValue(item1);
            int valueItem2 = getCompareValue(item2);

            // Inverted on purpose to sort descending: values 1 and 3 return 1, so the item with 3
            // comes first.
            if (valueItem1 < valueItem2) {
                return 1;
            } else if (valueItem1 == valueItem2) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
