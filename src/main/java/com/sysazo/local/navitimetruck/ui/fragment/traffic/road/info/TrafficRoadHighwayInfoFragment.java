/*
 * Shows the traffic information for one highway as three swipeable tabbed pages (up, down and
 * other directions), fed by the RoadInfoManager that the base fragment builds. The superclass's
 * onViewCreated reads the arguments, creates mInfoManager and registers the listener from
 * getSearchListener; only then are the pages created here and a search or direct result delivery
 * started. Every search callback is applied to all three pages alike. Item taps on a page open the
 * road map through showRoadMap, and a page's retry action forces a new search.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoCache;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.page.RoadInfoPage;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficRoadHighwayInfoFragment extends TrafficRoadInfoFragment {

    public static final String TAG = "TrafficRoadHighwayInfoFragment";
    public static final String JAPANESE_TAG = "特定高速道路交通情報画面";

    /**
     * Created with the fragment, so each set of pages built in onViewCreated shares this one
     * listener.
     */
    private RoadPageListener mRoadPageListener = createRoadPageListener();

    /**
     * These fields outlive a destroyed view; each new page restores from the previous instance,
     * which is null the first time.
     */
    private RoadInfoPage mUpPage;
    private RoadInfoPage mDownPage;
    private RoadInfoPage mOtherPage;
    private ViewPager mViewPager;

    private RoadPageListener createRoadPageListener() {
        return new RoadPageListener() {
            @Override
            public void onPageAction(Page page, int viewId, Object body) {
                // Only ids 2 (item tap) and 1 (re-search) are handled; any other id is ignored.
                switch (viewId) {
                    case 2:
                        // 項目タップ
                        if (page instanceof RoadInfoPage && body instanceof TrafficInfo) {
                            RoadInfoPage infoPage = RoadInfoPage.class.cast(page);
                            ArrayList<TrafficInfo> info = infoPage.getInfo();
                            // The index is looked up in the list that this page returns from
                            // getInfo, and that same list goes to the map, so index and list stay
                            // consistent. The true argument marks the map as a highway.
                            int index = info.indexOf((TrafficInfo) body);
                            showRoadMap(true, info, index);
                        }
                        break;
                    case 1:
                        // 再検索
                        mInfoManager.forceSearchInfo();
                        break;
                }
            }
        };
    }

    @Override
    RoadInfoListener getSearchListener() {
        return new RoadInfoListener() {
            @Override
            public void onSearchStart() {
                mUpPage.changeState(RoadPageState.LOADING);
                mDownPage.changeState(RoadPageState.LOADING);
                mOtherPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onSearchComplete(RoadInfoCache cache) {
                // The displayed VICS time becomes the moment the result arrived, replacing any
                // time passed in the arguments.
                setVicsTime(Calendar.getInstance());
                // Each page is given the same full item list from the cache.
                mUpPage.setInfo(cache.getItems());
                mDownPage.setInfo(cache.getItems());
                mOtherPage.setInfo(cache.getItems());

                // Picks the first page with info in the order up, down, other; for example, empty
                // up and non-empty down selects position 1. If no page has info, the current page
                // is left as it is.
                if (mUpPage.hasInfo()) {
                    mViewPager.setCurrentItem(0);
                } else if (mDownPage.hasInfo()) {
                    mViewPager.setCurrentItem(1);
                } else if (mOtherPage.hasInfo()) {
                    mViewPager.setCurrentItem(2);
                }
            }

            @Override
            public void onSearchContentsFail(ContentsErrorValue value) {
                // The error value is stored on each page before its state switches to
                // CONTENTS_ERROR.
                mUpPage.setContentsError(value);
                mUpPage.changeState(RoadPageState.CONTENTS_ERROR);
                mDownPage.setContentsError(value);
                mDownPage.changeState(RoadPageState.CONTENTS_ERROR);
                mOtherPage.setContentsError(value);
                mOtherPage.changeState(RoadPageState.CONTENTS_ERROR);
            }

            @Override
            public void onSearchHttpFail(HttpErrorStatus status) {
                // The HTTP status is not used; all pages go to the generic ERROR state.
                mUpPage.changeState(RoadPageState.ERROR);
                mDownPage.changeState(RoadPageState.ERROR);
                mOtherPage.changeState(RoadPageState.ERROR);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_highway_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: it creates mInfoManager and registers the listener, and the listener
        // reads mUpPage, mDownPage and mOtherPage, which are replaced below before any search
        // starts.
        super.onViewCreated(view, savedInstanceState);

        // 上り
        final RoadInfoPage upPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.UP, mRoadPageListener);
        upPage.restore(mUpPage);
        mUpPage = upPage;

        // 下り
        final RoadInfoPage downPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.DOWN, mRoadPageListener);
        downPage.restore(mDownPage);
        mDownPage = downPage;

        // その他
        final RoadInfoPage otherPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.OTHER, mRoadPageListener);
        otherPage.restore(mOtherPage);
        mOtherPage = otherPage;

        final ArrayList<Page> pageList = new ArrayList<>(3);
        pageList.add(mUpPage);
        pageList.add(mDownPage);
        pageList.add(mOtherPage);

        // ページアダプタ
        final PageAdapter adapter = new PageAdapter(getActivity(), pageList);

        // ビューページャー
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs never
        // rebuilds a page and state changes reach all of them.
        mViewPager.setOffscreenPageLimit(pageList.size());
        mViewPager.setAdapter(adapter);

        // タブ
        final SmoothIndicatorTabHost tabHost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(mViewPager);

        final int nSize = pageList.size();
        // Tabs are tagged "0", "1", "2" in the same order as pager positions, matching the
        // positions chosen in onSearchComplete.
        for (int i = 0; i < nSize; i++) {
            final Page page = pageList.get(i);
            tabHost.addTab(String.valueOf(i), page.getTitle());
        }

        // In traffic-around mode the result came in the arguments, so it is delivered directly
        // instead of searched.
        if (isFromTrafficAround()) {
            // リザルトを直接渡す必要がある場合
            mInfoManager.notifyResultDirect();
        } else {
            mInfoManager.searchInfo();
        }
    }


    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

}
