/*
 * Supplies three tabs to a ViewPager: all saved spots, saved folders, and spots grouped by
 * province. Each tab's fragment is built once in the constructor with the same search options. The
 * titles come from a parallel array of string resources indexed by the same position.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotAreaListFragment;

public class MySpotListPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private final BaseFragment[] mFragments;
    private final int[] mTabTitleResources;
    private SpotSearchOptions mOption;

    public MySpotListPagerAdapter(Context context, FragmentManager fm, SpotSearchOptions option) {
        super(fm);
        mContext = context;
        mOption = option;
        // The fragments are created up front and getItem returns these same instances, so the
        // title array below must keep the same order and length.
        mFragments = new BaseFragment[]{
                MySpotListFragment.newInstance(mOption),
                MyFolderListFragment.newInstance(mOption),
                MySpotAreaListFragment.newInstance(MySpotAreaListFragment.EditMode.Reference,
                    MySpotAreaListFragment.LevelType.Province,
                    mOption, null, null)
        };

        mTabTitleResources = new int[]{
                R.string.user_data_all_my_spot_tab_title,
                R.string.user_data_my_folder_tab_title,
                R.string.user_data_my_spot_area_province_tab_title
        };
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(mTabTitleResources[position]);
    }

    public Fragment getCurrentPage(ViewPager pager) {
        // instantiateItem returns the fragment the adapter already holds for the current position,
        // or gets one through getItem when none is held.
        return (Fragment) instantiateItem(pager, pager.getCurrentItem());
    }

    /**
     * Helper function to force Pager Adapter to refresh all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes notifyDataSetChanged treat each page as
        // removed, so the pager destroys and re-creates all pages on each refresh.
        return POSITION_NONE;
    }
}
