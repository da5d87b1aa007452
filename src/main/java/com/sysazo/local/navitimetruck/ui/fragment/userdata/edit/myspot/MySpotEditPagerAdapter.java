/*
 * Supplies the tabs of the MY spot edit screen from a fixed array of fragments created beforehand,
 * with page titles taken by position from three string resources. At construction, each list
 * fragment of a known type is given the top fragment as its count listener. getItemPosition always
 * returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop and rebuild its pages.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;

public class MySpotEditPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so the fragments array may hold at most three entries, or
     * getPageTitle goes out of bounds.
     */
    private static final int[] TAB_TITLE_RES = new int[] {
            R.string.user_data_all_my_spot_tab_title,
            R.string.user_data_my_folder_tab_title,
            R.string.user_data_my_spot_area_province_tab_title
    };

    private BaseFragment[] mFragments;

    private Context mContext;

    MySpotEditPagerAdapter(Context context, FragmentManager fm, BaseFragment[] fragments, MySpotEditTopFragment updateMySpotCountListener) {
        super(fm);
        mContext = context;
        mFragments = fragments;
        // 各Fragmentにリスナをセットする
        setOnUpdateMySpotCountListener(updateMySpotCountListener);
    }

    /**
     * Only AbstractUserDataEditListFragment and MySpotAreaListFragment pages get the listener;
     * pages of any other type are skipped without error.
     */
    private void setOnUpdateMySpotCountListener(MySpotEditTopFragment updateMySpotCountListener) {
        for (BaseFragment fragment : mFragments) {
            if (fragment instanceof AbstractUserDataEditListFragment) {
                ((AbstractUserDataEditListFragment) fragment).setOnUpdateMySpotCountListener(updateMySpotCountListener);
            } else if (fragment instanceof MySpotAreaListFragment) {
                ((MySpotAreaListFragment) fragment).setOnUpdateMySpotCountListener(updateMySpotCountListener);
            }
        }
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment rather than creating a new one, so each position always
        // maps to the same instance.
        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources = mContext.getResources();
        return resources.getString(TAB_TITLE_RES[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Goes through instantiateItem so the fragment the pager holds for the current position is
     * returned, not created anew.
     */
    public Fragment getCurrentPage(ViewPager viewPager) {
        return (Fragment) instantiateItem(viewPager, viewPager.getCurrentItem());
    }
}
