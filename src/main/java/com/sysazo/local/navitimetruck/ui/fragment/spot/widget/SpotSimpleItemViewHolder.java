/*
 * Holds the views of a simple spot row with a name, a divider and a shadow, and hides the row's
 * action button when it is built. The caller inflates the row with inflate, wraps it, and calls
 * set for each name. For the top row, set shows the shadow instead of the divider.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;

public class SpotSimpleItemViewHolder {

    public final TextView mName;
    public final View mDivider;
    public final View mShadow;

    public final View mItemView;

    public SpotSimpleItemViewHolder(View itemView) {
        this(itemView, null);
    }

    public SpotSimpleItemViewHolder(View itemView, SpotSearchOptions options) {
        mItemView = itemView;
        mName = itemView.findViewById(R.id.spot_search_spot_simple_item_text);
        mDivider = itemView.findViewById(R.id.spot_search_spot_simple_item_divider);
        mShadow = itemView.findViewById(R.id.spot_search_spot_simple_item_shadow);

        final View actionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
        // The button is hidden once at construction, and nothing in this holder shows it again.
        actionBtn.setVisibility(View.GONE);
    }

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the caller decides where the row is added.
        return inflater.inflate(R.layout.spot_search_widget_spot_simple_item, parent, false);
    }

    public void set(String name, boolean isTop) {
        mName.setText(name);
        // Top row: divider gone and shadow visible. Every other row gets the reverse.
        mDivider.setVisibility(isTop ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isTop ? View.VISIBLE : View.GONE);
    }

}
