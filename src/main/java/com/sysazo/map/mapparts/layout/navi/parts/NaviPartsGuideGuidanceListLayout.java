/*
 * Shows the guidance list as a ListView that scrolls to keep the first unpassed guide point in
 * view. updateGuideView stores the data, builds a new adapter when none exists or the unfiltered
 * point list has changed, then redraws and scrolls. A touch clears the focus lock and cancels any
 * pending reset, and lifting the finger queues a task that restores the lock and jumps back after
 * the configured interval. init must run before updateGuideView, which reads the viewer it stores,
 * and it also creates the handler and listeners; fin cancels a pending reset.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

/**
 * 誘導情報一覧のメインレイアウトクラス
 */
public final class NaviPartsGuideGuidanceListLayout extends ListView implements INaviPartsLayout {

    /**
     * 間隔
     */
    private static final String ATTRS_POSITION_RESET_INTERVAL = "position_reset_interval";

    /**
     * デフォルトの間隔
     */
    private static final int POSITION_RESET_INTERVAL_DEFAULT = 5000;

    /**
     * フィルター
     */
    static final LibraGuidanceInfo.GuidePointFilter GUIDE_LIST_FILTER = new LibraGuidanceInfo.GuidePointFilter() {
        @Override
        public boolean filtering(LibraGuidePointViewData viewData) {
            // Local-road points use the local-road list flag, and every other road type uses the
            // other-road flag. The adapter and setSelectPosition both filter with this, so their
            // indexes line up.
            if (viewData.getGuidePoint().getInRoadType() == LibraRoadType.LOCAL) {
                return viewData.getGuidePoint().isListTargetForLocalRoad();
            } else {
                return viewData.getGuidePoint().isListTargetForOtherRoad();
            }
        }
    };

    private MapPartsViewer mMapPartsViewer;

    private Handler mHandler;

    /**
     * Latest guidance data; setSelectPosition filters it again to find the scroll target.
     */
    private LibraGuidanceInfo mInfo;

    private NaviPartsGuideGuidanceListAdapter mGuideAdapter;

    /**
     * 位置固定
     */
    private boolean mIsFocusLock = true;

    /**
     * 位置初期化
     */
    private boolean mIsPositionInit = false;

    /**
     * 最後の位置
     */
    private int mLastPosition = -1;

    /**
     * 再設定する間隔
     */
    private int mPositionResetInterval = POSITION_RESET_INTERVAL_DEFAULT;

    public NaviPartsGuideGuidanceListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            try {
                // Interval in milliseconds, read from an attribute with no namespace; 5000 is used
                // when it is absent or unreadable.
                mPositionResetInterval = attrs.getAttributeIntValue(null, ATTRS_POSITION_RESET_INTERVAL, POSITION_RESET_INTERVAL_DEFAULT);
            } catch (Exception e) {
                mPositionResetInterval = POSITION_RESET_INTERVAL_DEFAULT;
            }
        }
    }

    private void createListView() {
        setScrollingCacheEnabled(false);

        // リストビューのフォーカス状態を有効にする
        setSelected(true);

        setSmoothScrollbarEnabled(true);

        // Only points with SAPA info whose id is neither 0 nor -1 open the detail. getItem maps
        // the clicked index to the same reversed entry the row shows.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                LibraGuidePointViewData clickedItem = (LibraGuidePointViewData) mGuideAdapter.getItem(index);
                if (clickedItem != null && clickedItem.getGuidePoint().getSapaInfo() != null) {
                    int sapaId = clickedItem.getGuidePoint().getSapaInfo().getSAPAId();
                    if (sapaId != -1 && sapaId != 0) {
                        TruckAnalytics.MapAnalytics.logSapaInfo();
                        mMapPartsViewer.getContentsManager().showSapaDetail(sapaId);
                    }
                }
            }
        });

        // タッチ時の処理
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent != null) {
                    int action = motionEvent.getAction();
                    switch(action) {
                        case MotionEvent.ACTION_DOWN : {
                            // A touch down stops auto-positioning and any queued reset, so the
                            // list stays where the user scrolls it.
                            mIsFocusLock = false;
                            mHandler.removeCallbacks(mResetPositionTask);
                            break;
                        }

                        case MotionEvent.ACTION_UP :
                        case MotionEvent.ACTION_CANCEL : {
                            // Queues the reset after the interval; a new touch down before then
                            // cancels it.
                            mHandler.postDelayed(mResetPositionTask, mPositionResetInterval);
                            break;
                        }
                    }
                }
                // Returning false leaves scrolling and item clicks to ListView's normal handling.
                return false;
            }
        });
    }

    /**
     * 未通過の最初の地点へスクロールする
     */
    private synchronized void setSelectPosition(boolean smoothScroll) {
        // A laid-out child is needed because its height sets the scroll offset below.
        if (getChildAt(0) == null) {
            return;
        }

        if (!mIsFocusLock) {
            return;
        }

        if (mInfo == null) {
            return;
        }

        List<LibraGuidePointViewData> filterdData = mInfo.filterGuidePoints(GUIDE_LIST_FILTER);

        //未通過の最初の地点を探す
        int filterdIndex = -1;
        boolean found = false;
        // Finds the first unpassed point in filtered order; if entries 0 and 1 are passed and
        // entry 2 is not, filterdIndex ends at 2.
        for (LibraGuidePointViewData viewData : filterdData) {
            filterdIndex++;

            if (!viewData.isPassed()) {
                found = true;
                break;
            }
        }

        //存在しない
        if (!found) {
            // With no unpassed point, -1 makes getReversedPosition return the count, a row that
            // does not exist.
            filterdIndex = -1;
        }

        int position = mGuideAdapter.getReversedPosition(filterdIndex);

        //逆順indexとして存在しない位置は先頭にする
        int count = mGuideAdapter.getCount();
        // Checks the position against every row's reversed index, so a position no row maps to,
        // such as the count from the -1 case, falls back to row 0.
        int i = 0;
        for (; i < count; i++) {
            if (mGuideAdapter.getReversedPosition(i) == position) {
                break;
            }
        }
        if (i >= count) {
            position = 0;
        }

        //前回の位置と同じ場合も位置を合わせ直す
        if (mLastPosition != position) {
            if (smoothScroll) {
                // An offset of the list height minus the first child's height places the target
                // row at the bottom edge, so entries later in the filtered list sit above it.
                smoothScrollToPositionFromTop(position, getHeight() - getChildAt(0).getHeight());
            } else {
                setSelectionFromTop(position, getHeight() - getChildAt(0).getHeight());
            }
        } else {
            // A repeated position is re-applied without animation.
            setSelectionFromTop(mLastPosition, getHeight() - getChildAt(0).getHeight());
        }

        //保持
        mLastPosition = position;
    }

    /**
     * 一覧情報更新
     */
    private void updateListData() {
        if (mGuideAdapter != null) {
            mGuideAdapter.notifyDataSetChanged();
        }
        // Data updates scroll smoothly, unlike the instant jump used at first draw and after a
        // reset.
        setSelectPosition(true);
    }

    /**
     * 一定時間後に位置を戻すタスク
     */
    private final Runnable mResetPositionTask = new Runnable() {
        @Override
        public void run() {
            mIsFocusLock = true;
            // Clearing the last position means the comparison in setSelectPosition always takes
            // the first branch, here without animation.
            mLastPosition = -1;
            setSelectPosition(false);
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Positioning waits for the first draw, when children and their heights exist; the flag is
        // set after that first attempt, so it runs once per init.
        if (!mIsPositionInit) {
            setSelectPosition(false);
            mIsPositionInit = true;
        }
    }

    /**
     * 初期化
     *
     * @param mapPartsViewer 地図パーツビューア
     */
    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mHandler = new Handler();
        mIsFocusLock = true;
        mIsPositionInit = false;
        mLastPosition = -1;

        // Dropping the adapter makes the next updateGuideView build a new one.
        mGuideAdapter = null;
        createListView();
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo info) {
        mInfo = info;

        List<LibraGuidePointViewData> viewList = info.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL);
        List<MapRouteSpotData> viaSpotList = null;
        // Without a navigating route, an empty via list is passed instead of null.
        if (mMapPartsViewer.getRouteManager().getNavigatingRouteInformation() != null) {
            viaSpotList = mMapPartsViewer.getRouteManager().getNavigatingRouteInformation().getViaSpotList();
        } else {
            viaSpotList = new ArrayList<MapRouteSpotData>();
        }
        if (mGuideAdapter == null) {
            // 一覧表示
            mGuideAdapter = new NaviPartsGuideGuidanceListAdapter(getContext(), info, viaSpotList);
            setAdapter(mGuideAdapter);
        } else if (!viewList.equals(mGuideAdapter.getViewDataList())) {
            // 一覧表示
            mGuideAdapter = new NaviPartsGuideGuidanceListAdapter(getContext(), info, viaSpotList);
            // A new adapter is built only when the unfiltered list differs by equals; otherwise
            // the existing adapter keeps its filtered list and is only redrawn.
            setAdapter(mGuideAdapter);
        }
        updateListData();
    }

    @Override
    public void fin() {
        // Cancels only the pending reset; the adapter and scroll position stay as they are.
        if (mHandler != null) {
            mHandler.removeCallbacks(mResetPositionTask);
        }
    }
}
