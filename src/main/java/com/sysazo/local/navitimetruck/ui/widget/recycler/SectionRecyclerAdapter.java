/*
 * Shows section rows and item rows mixed in one flat list, told apart by each item's ViewType.
 * onCreateViewHolder picks a layout from the view type ordinal. onBindViewHolder tells the holder
 * whether an item row is the first after a section, or the last before a section or the list end.
 * The holder uses these flags for shadows, the divider and the bottom margin.
 */
package com.sysazo.local.navitimetruck.ui.widget.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;

import java.util.ArrayList;

public class SectionRecyclerAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    public enum ViewType {
        /**
         * The ordinal serves as the RecyclerView view type, and any type that does not match
         * SECTION is built as an item row.
         */
        ITEM, SECTION;

        public boolean match(int type) {
            return this.ordinal() == type;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SectionRecyclerItem item);
    }

    final ArrayList<SectionRecyclerItem> mItemList = new ArrayList<>();
    LayoutInflater mInflater;
    OnItemClickListener mOnClickListener;
    int mLastItemBottomSpace = 0;

    private boolean isFirstSectionItem(SectionViewHolder holder, int position) {
        if (holder.mViewType != ViewType.ITEM) {
            return false;
        }
        // An item at position 0 has no section before it, so it never counts as first.
        return position > 0 && getItem(position - 1).mViewType == ViewType.SECTION;
    }

    private boolean isLastSectionItem(SectionViewHolder holder, int position) {
        if (holder.mViewType != ViewType.ITEM) {
            return false;
        }
        int lastIndex = getItemCount() - 1;
        // Example: for rows SECTION, ITEM, ITEM, the row at position 1 is first because a section
        // precedes it, and the row at position 2 is last because it ends the list.
        if (position == lastIndex) {
            return true;
        }
        int nextPosition = position + 1;
        return nextPosition <= lastIndex && getItem(nextPosition).mViewType == ViewType.SECTION;
    }

    public void addItem(SectionRecyclerItem item) {
        mItemList.add(item);
        // notifyDataSetChanged rebinds every row, which also refreshes the last-item flag of the
        // row that used to be last.
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<? extends SectionRecyclerItem> items, boolean clear) {
        if (clear) {
            mItemList.clear();
        }
        if (items != null && !items.isEmpty()) {
            mItemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public SectionRecyclerItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).mViewType.ordinal();
    }

    /**
     * Called after onCreateViewHolder has set mInflater. An override's holder needs ViewType.ITEM,
     * or setItem binds nothing for item rows.
     */
    protected SectionViewHolder onCreateSectionItemView(ViewGroup parent) {
        View itemView = mInflater.inflate(R.layout.widget_recycler_section_list_item, parent, false);
        return new SectionViewHolder(this, ViewType.ITEM, itemView);
    }

    public void setLastItemBottomSpace(int space) {
        // Negative values are ignored, and the previous space is kept.
        if (space >= 0) {
            mLastItemBottomSpace = space;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.setItem(getItem(position)
                , isFirstSectionItem(holder, position)
                , isLastSectionItem(holder, position));
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        if (ViewType.SECTION.match(viewType)) {
            View view = mInflater.inflate(R.layout.widget_recycler_section_list_section, parent, false);
            return new SectionViewHolder(this, ViewType.SECTION, view);
        } else {
            return onCreateSectionItemView(parent);
        }
    }

}
