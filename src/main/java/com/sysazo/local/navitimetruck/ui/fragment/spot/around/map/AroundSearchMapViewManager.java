/*
 * Builds the menu list for the map-based around search. It replaces the parent's view setup with
 * its own, which fills the inherited fields and places exactly one top-menu row in the recycler.
 * Membership is checked once when the view is created, and the office is read only for members.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.around.map;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopViewManager;
import com.sysazo.util.MemberUtils;

public class AroundSearchMapViewManager extends SpotSearchTopViewManager {

    public AroundSearchMapViewManager() {
        super(null);
    }

    @Override
    protected void viewCreated(Fragment mFragment, View view) {
        // This sets the inherited fields itself and does not call super.viewCreated, so any other
        // setup the parent performs there does not run for this screen.
        mHandler = new Handler(Looper.getMainLooper());
        this.mFragment = mFragment;
        mActivity = mFragment.getActivity();
        mIsMember = MemberUtils.isTruckPro(mActivity);
        if (mIsMember) {
            // For non-members, mMyOffice is not assigned here.
            mMyOffice = ((IMapActivity) mActivity).getDataManager().getOffice();
        }

        // The layout is inflated with the fragment view as parent only to get its layout params.
        // Because attachToRoot is false, the view holder takes ownership of it.
        View menuView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.spot_search_top_contents_item_menu_base, (ViewGroup) view, false);
        mAdapter = new ContentsAdapter(this, new TopMenuViewHolder(this, menuView));
        // The adapter holds a single TopMenu item with null data. The row's contents come from the
        // holder passed to the adapter above.
        mAdapter.addItem(new ContentsItem(ViewType.TopMenu, null), false);

        RecyclerView recyclerView = view.findViewById(R.id.spot_search_top_contents_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }
}
