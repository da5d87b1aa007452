/*
 * Binds one SectionRecyclerItem to a section row or an item row and forwards row clicks to the
 * adapter's listener. The constructor looks up the child views for its fixed type. setItem fills
 * the text, toggles the divider and shadows from the first and last flags, and sets clickability
 * and the bottom margin. onClick reports the item that was last bound successfully.
 */
package com.sysazo.local.navitimetruck.ui.widget.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;

@SuppressWarnings("WeakerAccess")
public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final SectionRecyclerAdapter mAdapter;
    final View mItemView;
    final SectionRecyclerAdapter.ViewType mViewType;

    TextView mItemText, mSectionName;
    View mItemDivider, mItemShadowTop, mItemShadowBottom;
    SectionRecyclerItem mCurrentItem;

    public SectionViewHolder(
            SectionRecyclerAdapter adapter,
            SectionRecyclerAdapter.ViewType viewType,
            View itemView) {
        super(itemView);
        mAdapter = adapter;
        mItemView = itemView;
        itemView.setOnClickListener(this);
        // Rows start out not clickable, and setItem enables clicks for each item.
        itemView.setClickable(false);

        mViewType = viewType;
        if (mViewType == SectionRecyclerAdapter.ViewType.ITEM) {
            mItemText = (TextView) itemView.findViewById(R.id.recycler_list_item_name);
            mItemDivider = itemView.findViewById(R.id.recycler_list_item_divider);
            mItemShadowTop = itemView.findViewById(R.id.recycler_list_item_shadow_top);
            mItemShadowBottom = itemView.findViewById(R.id.recycler_list_item_shadow_bottom);
        } else if (mViewType == SectionRecyclerAdapter.ViewType.SECTION) {
            // The root of the section layout has to be a TextView itself, or this cast fails.
            mSectionName = (TextView) itemView;
        }
    }

    protected SectionRecyclerItem getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public void onClick(View v) {
        if (mCurrentItem == null) {
            return;
        }
        // The listener is read at click time, so one set after binding still receives clicks.
        SectionRecyclerAdapter.OnItemClickListener listener = mAdapter.mOnClickListener;
        if (listener != null) {
            listener.onItemClick(mCurrentItem);
        }
    }

    protected void setItem(SectionRecyclerItem item, boolean firstItem, boolean lastItem) {
        // The item is cleared first, so a type mismatch leaves onClick with nothing to report.
        mCurrentItem = null;
        if (item.mViewType != mViewType) {
            return;
        }
        if (mViewType == SectionRecyclerAdapter.ViewType.ITEM) {
            if (mItemText != null) {
                mItemText.setText(item.getItemName());
            }
            // Only mItemText is null-checked, so the item layout must contain the divider and both
            // shadow views.
            mItemDivider.setVisibility(lastItem ? View.GONE : View.VISIBLE);
            mItemShadowTop.setVisibility(firstItem ? View.VISIBLE : View.GONE);
            mItemShadowBottom.setVisibility(lastItem ? View.VISIBLE : View.GONE);
        } else if (mViewType == SectionRecyclerAdapter.ViewType.SECTION) {
            mSectionName.setText(item.getSectionName());
        }
        mItemView.setClickable(item.isClickable());
        mCurrentItem = item;

        // Override margin.
        ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
        // Only the last item row gets the adapter's bottom space. Every other row is reset to 0,
        // because recycled holders keep their old margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) ViewGroup.MarginLayoutParams.class.cast(layoutParams)).bottomMargin =
                    lastItem ? mAdapter.mLastItemBottomSpace : 0;
        }
    }
}
