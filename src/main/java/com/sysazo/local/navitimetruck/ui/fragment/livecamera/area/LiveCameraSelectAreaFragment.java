/*
 * Lists live camera spots for one area, grouped by road name, and opens a spot list when a group
 * is tapped. The two newInstance variants store either coordinates or an area code with a road
 * type, and createUriBuilder turns them back into request options. execSearch starts a paged
 * GsonRequest; each completed page is merged into mResultAreaDataList by setResultData and then
 * chains the next offset until the total count is reached. That list is the same object the
 * adapter shows, so clearing it is always followed by notifyDataSetChanged, and a search restarts
 * at offset 0.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataCount;
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType;
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder;
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder.LiveCameraSpotSearchType;
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder.SortType;
import com.sysazo.contents.url.builder.PagedUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * エリア選択の結果画面
 *
 */
public class LiveCameraSelectAreaFragment extends BaseFragment implements LiveCameraSpotListScrollView.LiveCameraSelectSpotListener {

    //ログ用TAG
    private static final String TAG = "LiveCameraSelectAreaFragment";

    /**
     * Returned by getJapaneseScreenName, while TAG is returned by getScreenName.
     */
    private static final String JAPANESE_TAG = "ライブカメラ　エリア選択時の画面";

    //拡張周辺検索の範囲「5000」をUrlBuilderに加える
    public static final int AROUND_SEARCH_RADIUS = 5000;

    private static final String KEY_BUNDLE_AREANAME = "KEY_BUNDLE_AREANAME";
    private static final String KEY_BUNDLE_AREACODE = "KEY_BUNDLE_AREACODE";
    private static final String KEY_BUNDLE_LON = "KEY_BUNDLE_LON";
    private static final String KEY_BUNDLE_LAT = "KEY_BUNDLE_LAT";
    /**
     * Key for the serialized LiveCameraSpotSearchType; only the area-code newInstance sets it, and
     * createUriBuilder reads it only when an area code is present.
     */
    private static final String KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE = "KEY_BUNDLE_ROADTYPE";

    /**
     * Page size: it is sent as the limit and also added to the response offset to get the next
     * page's offset.
     */
    private static final int SEARCH_LIMIT = 100;
    /**
     * Sent through setTerm on every page request.
     */
    private static final int SEARCH_TERM = 60;

    private LiveCameraSelectAreaAdapter mAdapter;

    /**
     * Each inner list holds consecutive spots with the same road name. The field outlives the
     * view, so a rebuilt view can show it again without searching.
     */
    private ArrayList<ArrayList<LiveCameraSpotInfo>> mResultAreaDataList = new ArrayList<>();

    private LoadingLayout mLoadingLayout;

    /**
     * Time of the last completed page, or null while a page loads; it is also handed to the spot
     * screen on tap.
     */
    private Calendar mAcquisitionTime;

    private TextView mAcquisitionTimeView;
    private RecyclerView mRecyclerView;

    private String mAreaName;

    /**
     * The request in flight, or null after cancelRequest; only one is kept at a time.
     */
    private GsonRequest<LiveCameraAreaDataList> mSearcher;

    /**
     * 地点検索（一括）のインスタンスを生成する
     */
    public static LiveCameraSelectAreaFragment newInstance(String areaName, int lon, int lat) {
        // No area code is stored, so createUriBuilder takes the coordinate branch; a zero lon or
        // lat means no coordinate filter.
        final LiveCameraSelectAreaFragment fragment = new LiveCameraSelectAreaFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_BUNDLE_AREANAME, areaName); //エリア名
        args.putInt(KEY_BUNDLE_LON, lon); //検索用座標
        args.putInt(KEY_BUNDLE_LAT, lat);//検索用座標
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 地点検索のインスタンスを生成する
     */
    public static LiveCameraSelectAreaFragment newInstance(String areaName, String areaCode, LiveCameraAreaSearchType type) {
        LiveCameraSelectAreaFragment fragment = new LiveCameraSelectAreaFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_BUNDLE_AREANAME, areaName); //エリア名
        args.putString(KEY_BUNDLE_AREACODE, areaCode); //エリアコード

        // Any type other than HIGHWAY becomes LOCAL; type must not be null, or equals throws.
        if (type.equals(LiveCameraAreaSearchType.HIGHWAY)) {
            args.putSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE, LiveCameraSpotSearchType.HIGHWAY); //検索タイプ　「高速道路」
        } else {
            args.putSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE, LiveCameraSpotSearchType.LOCAL); //検索タイプ　「一般道路」
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 画面レイアウト生成
     */
    private void createLayout(View view) {
        //最終取得時刻のテキスト情報
        mAcquisitionTimeView = view.findViewById(R.id.livecamera_acquisition_time_textview);

        // mAcquisitionTimeView must be assigned first. On a rebuilt view this restores the kept
        // time; on first creation the time is null, so the no-data text shows.
        setAcquisitionTime(mAcquisitionTime);

        //リストビュー
        mRecyclerView = view.findViewById(R.id.livecamera_acquisition_time_list);
        mRecyclerView.setHasFixedSize(true);
        //LayoutManagerをセット
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //ローディング表示
        mLoadingLayout = view.findViewById(R.id.livecamera_acquisition_time_loading_layout);
        // The listener runs only after onViewCreated has assigned mAdapter. Partial pages are
        // dropped so the new search does not merge into old groups.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                mResultAreaDataList.clear();
                mAdapter.notifyDataSetChanged();
                execSearch(0);
            }
        });
    }

    /**
     * ツールバー作成
     */
    private void createToolbar(View view) {
        ToolbarHelper helper = setToolbar(view);
        // mAreaName is also what onSelectSpot passes on, so this must run before any tap.
        mAreaName = getArguments().getString(KEY_BUNDLE_AREANAME);
        helper.setTitle(mAreaName);
        final Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_livecamera_select_area);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clearing is needed because setResultData appends to the last existing group;
                // without it the first road of the new results could join an old group.
                if (item.getItemId() == R.id.livecamera_menu_info_update) {
                    //最新に更新処理を行う
                    if (mResultAreaDataList != null && mResultAreaDataList.size() > 0) {
                        mRecyclerView.stopScroll();
                        mResultAreaDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    //検索を実行
                    execSearch(0);
                    return true;
                } else {
                    // False lets other handlers process menu items this listener does not own.
                    return false;
                }
            }
        });
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * 検索結果リスト画面が作成された時
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //ツールバーを作る
        createToolbar(view);

        //レイアウトを作る
        createLayout(view);

        // RecyclerViewの初期化
        mAdapter = new LiveCameraSelectAreaAdapter(mResultAreaDataList, LiveCameraSelectAreaFragment.this);
        mRecyclerView.setAdapter(mAdapter);

        //前の画面のリストタップから復帰した場合（すでにリストが出来ている場合）
        if (mResultAreaDataList.size() > 0) {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
        } else {
            //ここで実際の検索を行う
            execSearch(0);
            //Firebaseにログを送信する
            TruckAnalytics.ListingAdsAnalytics.logLiveCamera(getContext());
        }
    }

    /**
     * 画面生成時
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.livecamera_select_area_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }


    /**
     * 最終取得時刻の設定
     */
    private void setAcquisitionTime(Calendar calendar) {
        mAcquisitionTime = calendar;
        final String acquisitionTimeFormat = getResources().getString(R.string.livecamera_acquisition_time_format);
        String acquisitionTxt = getResources().getString(R.string.livecamera_acquisition_time_for_no_data);
        // A null time shows the no-data text. Otherwise String.format gets the Calendar itself as
        // its argument, so date/time conversions in the format resource read its fields, and a
        // suffix text is appended.
        if (mAcquisitionTime != null) {
            acquisitionTxt = String.format(acquisitionTimeFormat, calendar);
            acquisitionTxt += getResources().getString(R.string.livecamera_acquisition_time_text);
        }
        mAcquisitionTimeView.setText(acquisitionTxt);
    }

    /**
     * 検索結果リストタップ時のイベントハンドリング
     */
    @Override
    public void onSelectSpot(int index, ArrayList<LiveCameraSpotInfo> spotList) {
        // index is the tapped group's position; its spot list and the last fetch time go to the
        // handler.
        getMapActivity().getTrafficActionHandler().showLiveCameraSelectSpot(mAreaName, index, spotList, mAcquisitionTime);
    }


    /**
     * 検索実行
     */
    private void execSearch(final int offset) {
        // Every page goes through here, so the previous request, already finished, is cancelled
        // and dropped before the next one is created.
        cancelRequest();
        PagedUrlBuilder builder = createUriBuilder(offset);
        if (builder == null) {
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            return;
        }
        String url = builder.buildUrl();

        mSearcher = GsonRequest.createGetInstance(getActivity(), url,
                LiveCameraAreaDataList.class);
        //リスナを設定
        mSearcher.setRequestListener(new GsonRequest.GsonListener<LiveCameraAreaDataList>() {
            @Override
            public void onStartRequest() {
                //最新取得日時をnullとする
                setAcquisitionTime(null);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                // Groups merged from earlier pages stay in the list; retry and refresh clear them.
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onComplete(LiveCameraAreaDataList data) {
                if (data == null) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }
                // The time is taken before the count check, so it is also set when that check then
                // reports an error.
                setAcquisitionTime(Calendar.getInstance());
                LiveCameraAreaDataCount count = data.getCount();
                if (count == null || data.getCount().equals("0")) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }

                // 地点情報リスト作成
                setResultData(data);

                // Example: total 250. Offset 0 leaves 250 > 100, so fetch 100; offset 100 leaves
                // 150 > 100, so fetch 200; offset 200 leaves 50, so the search stops.
                if (SEARCH_LIMIT < count.getTotalCount() - count.getOffsetCount()) {
                    // 未取得のデータが存在する場合
                    int nextOffset = data.getCount().getOffsetCount() + SEARCH_LIMIT;
                    execSearch(nextOffset);

                } else {
                    // データが取得が完了した場合
                    if (mResultAreaDataList.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                        mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    } else {
                        mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                    }
                }
            }

            // Cancellation from cancelRequest leaves the view as it is.
            @Override
            public void onCancel() {
            }
        });
        //検索の開始
        mSearcher.start(getActivity());
    }

    /**
     * リクエストのキャンセル
     */
    private void cancelRequest() {
        if (mSearcher != null) {
            // Nulling the field makes a second call, as from onRemoveView after a search ended, do
            // nothing.
            mSearcher.cancel();
            mSearcher = null;
        }
    }

    /**
     * 画面破棄時にリクエストキャンセル
     */
    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Stops callbacks from a pending page from changing views after removal.
        cancelRequest();
    }

    /**
     * 検索オプションの生成
     */
    private LiveCameraSpotListUrlBuilder createUriBuilder(int offset) {
        LiveCameraSpotListUrlBuilder builder = new LiveCameraSpotListUrlBuilder(getActivity());

        String areaCode = getArguments().getString(KEY_BUNDLE_AREACODE);
        // An area code wins; the coordinate branch runs only for the coordinate newInstance, which
        // stores no code.
        if (areaCode != null) {
            //areaCodeがある場合はそれをセットする
            builder.setArea(areaCode);
            //検索タイプ
            LiveCameraSpotSearchType liveCameraSpotType = (LiveCameraSpotSearchType) getArguments().getSerializable(KEY_BUNDLE_LIVE_CAMERA_SPOTTYPE);
            // With no stored spot type, no road type is sent.
            if (liveCameraSpotType != null) {
                builder.setRoadType(liveCameraSpotType);
            }

        } else {
            // Bundleより値を取得し、検索条件にセットする
            int lon = getArguments().getInt(KEY_BUNDLE_LON);
            int lat = getArguments().getInt(KEY_BUNDLE_LAT);
            // Bundle.getInt returns 0 for a missing key, so a zero in either value leaves out both
            // coordinate and radius.
            if (lon != 0 && lat != 0) {
                builder.setCoord(lat, lon);

                builder.setRadius(AROUND_SEARCH_RADIUS);
            }
        }
        //検索オプションの設定
        builder.setLimit(SEARCH_LIMIT); //検索件数
        builder.setSort(SortType.ROAD_NAME); //固定　道路名順
        builder.setTerm(SEARCH_TERM);
        builder.setOffset(offset); //offset

        return builder;
    }

    /**
     * リストタップ時に渡すスポットリスト情報を作成
     */
    public void setResultData(LiveCameraAreaDataList data) {
        // A null page adds nothing and leaves the existing groups unchanged.
        if (data == null) {
            return;
        }

        //道路名でリストを作成する

        ArrayList<LiveCameraSpotInfo> resultSportList = new ArrayList<>();
        ArrayList<LiveCameraSpotInfo> list = data.getItems();

        // Continues the last group of the previous page, so a road that spans a page boundary stays one group.
        String lastRoadName = null;
        // Groups are only ever added when non-empty, so get(0) always finds an item. Example:
        // groups [[A,A],[B]] and page [B,C] give [[A,A],[B,B],[C]].
        if (!mResultAreaDataList.isEmpty()) {
            resultSportList = mResultAreaDataList.remove(mResultAreaDataList.size() - 1);
            lastRoadName = resultSportList.get(0).getRoadName();
        }
        for (LiveCameraSpotInfo item : list) {
            // Only the previous name is compared, so grouping relies on the road-name sort; the
            // same road appearing again after another would form a second group.
            if (lastRoadName != null && lastRoadName.equals(item.getRoadName())) {
                //1つ前に格納した道路名と同じ道路名である場合にセットする
                resultSportList.add(item);
                continue;
            }
            // On a fresh start the first item finds an empty list, which is not added as a group.
            if (resultSportList.size() != 0) {
                //1つ前に格納した道路と名前が切り替わった場合
                mResultAreaDataList.add(resultSportList);
                resultSportList = new ArrayList<>();
            }
            lastRoadName = item.getRoadName();
            resultSportList.add(item);
        }
        //最後まで到達した場合にもリストにセットする
        if (resultSportList.size() > 0) {
            mResultAreaDataList.add(resultSportList);
        }
    }

}
