/*
 * Supplies the view holder for the menu row of the map-based around search. Each updateItem call
 * rebuilds the row's children from the around-search menu layout and rewires its three buttons. A
 * click is turned into a SpotSearchTopMenuType and passed to the manager's listener, with a null
 * item.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.around.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopMenuType;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopViewManager;

class TopMenuViewHolder extends SpotSearchTopViewManager.AbsViewHolder implements View.OnClickListener {

    final ViewGroup mBase;
    View mGs;
    View mCategory;
    View mBreak;

    TopMenuViewHolder(final SpotSearchTopViewManager manager, final View view) {
        super(manager, view);
        mBase = (ViewGroup) view;
    }

    @Override
    protected void updateItem() {
        // The row is cleared before it is inflated again, so that calling updateItem more than
        // once does not stack duplicate menus.
        if (mBase.getChildCount() > 0) {
            mBase.removeAllViews();
        }
        // With attachToRoot set to true, the menu views become children of mBase.
        LayoutInflater.from(mBase.getContext()).inflate(R.layout.around_search_map_contents_item_menu, mBase, true);

        mGs = itemView.findViewById(R.id.spot_search_top_menu_gs);
        mGs.setOnClickListener(this);

        mCategory = itemView.findViewById(R.id.spot_search_top_menu_category);
        mCategory.setOnClickListener(this);

        mBreak = itemView.findViewById(R.id.spot_search_top_menu_break);
        mBreak.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The listener is looked up at click time. A tap made while no listener is set is ignored.
        if (mManager.getOnTopItemClickListener() != null) {
            SpotSearchTopMenuType type = null;

            // The views are compared by identity with the fields set by the latest updateItem. Any
            // other view leaves type null and is ignored.
            if (v == mGs) {
                type = SpotSearchTopMenuType.Gs;
            } else if (v == mCategory) {
                type = SpotSearchTopMenuType.Category;
            } else if (v == mBreak) {
                type = SpotSearchTopMenuType.Break;
            }

            if (type != null) {
                mManager.getOnTopItemClickListener().onClickTopMenu(type, null);
            }
        }
    }


    @Override
    protected boolean isMainMenu() {
        return true;
    }
}
