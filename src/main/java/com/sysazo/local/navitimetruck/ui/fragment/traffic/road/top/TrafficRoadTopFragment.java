/*
 * Hosts the road-traffic top screen: a four-tab pager with my-area, local-road, highway and
 * history pages, all reporting user actions to one RoadPageListener. On view creation, the stored
 * area list is read from the user-data database and compared with the list saved at the previous
 * creation, and a current-location area is put at its front. Highway and local area trees are then
 * fetched. Traffic counts for the my-area list are fetched one request at a time, each completion
 * starting the next. Open requests are cancelled when the view is removed, and the last area list
 * is kept in the saved instance state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.traffic.TrafficArea;
import com.sysazo.contents.data.gson.traffic.TrafficAreaCount;
import com.sysazo.contents.data.gson.traffic.TrafficAreaInfo;
import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.TrafficAreaCountUrlBuilder;
import com.sysazo.contents.url.builder.TrafficAreaTreeUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page.HighwayTopPage;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page.HistoryPage;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page.LocalTopPage;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page.MyAreaTopPage;
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.AnyBundleSink;

import java.util.ArrayList;

/**
 * 道路情報のトップ用フラグメント.
 */
public class TrafficRoadTopFragment extends BaseFragment {

    public static final java.lang.String JAPANESE_TAG = "道路交通情報検索トップ画面";
    public static final String TAG = "TrafficRoadTopFragment";

    /**
     * Radius given to the current-location area; it is passed to setRadius just like a stored
     * area's radius.
     */
    private static final int TRAFFIC_SEARCH_RADIUS = 5000;
    /**
     * Passed as the minimum jam value in the count URL for every area.
     */
    private static final int TRAFFIC_SEARCH_LENGTH = 500;

    // {@link Bundle}用キー
    private static final String KEY_LAST_TRAFFIC_AREA_LIST = "key_saved_last_traffic_area_list";

    /**
     * One request of each kind is kept; starting a new one first cancels the request held in its
     * field.
     */
    private GsonRequest<TrafficAreaInfo> mHighwayAreaRequest;
    private GsonRequest<TrafficAreaInfo> mLocalAreaRequest;
    private GsonRequest<TrafficAreaCount> mAreaCountRequest;
    private MyAreaTopPage mMyAreaTopPage;
    private LocalTopPage mLocalTopPage;
    private HighwayTopPage mHighwayTopPage;
    private HistoryPage mHistoryPage;
    /**
     * Areas to request counts for, in order. After onViewCreated, index 0 is the current-location
     * area, followed by the database entries.
     */
    private ArrayList<MyTrafficArea> mTrafficAreaTargetList = null;
    /**
     * Count results gathered so far for mTrafficAreaTargetList; its size is the index of the next
     * area to request.
     */
    private ArrayList<MyAreaTopPage.MyAreaTopItem> mTrafficAreaCountItem = null;
    /**
     * Copy of the database area list from the last view creation, without the current-location
     * entry; isMyTrafficAreaUpdated compares against it.
     */
    private ArrayList<MyTrafficArea> mLastTrafficAreaList = null;

    /**
     * Dispatches first on the sending page, compared by identity with the current page fields,
     * then on the what code.
     */
    private RoadPageListener mRoadPageListener = createRoadPageListener();

    private RoadPageListener createRoadPageListener() {
        return new RoadPageListener() {
            @Override
            public void onPageAction(Page from, int what, Object obj) {
                // My-area codes: 1 retries the count search, 2 opens the map for the given
                // MyTrafficArea, 3 adds an area unless four are already stored, and 4 opens area
                // editing.
                if (from == mMyAreaTopPage) {
                    if (what == 1) {
                        // 再検索
                        searchAreaTrafficCount(true);
                    } else if (what == 2) {
                        // エリアの地図表示
                        MyTrafficArea detailData = (MyTrafficArea) obj;
                        getMapActivity().getTrafficActionHandler().showMyTrafficAreaMap(detailData.name, detailData.lat, detailData.lon, detailData.radius);
                    } else if (what == 3) {
                        // エリア追加（登録上限は4件）
                        if (UserDataDBAccessor.getInstance(getContext()).countTrafficAreas() >= 4) {
                            TruckToast.show(getActivity(), getString(R.string.user_data_my_traffic_area_limit_message, 4), TruckToast.Duration.LENGTH_SHORT);
                        } else {
                            getMapActivity().getUserDataActionHandler().showMyTrafficAreaEdit(null);
                        }
                    } else if (what == 4) {
                        // エリア編集トップ
                        getMapActivity().getUserDataActionHandler().showMyTrafficAreaEditTop();
                    }
                } else if (from == mHighwayTopPage) {
                    // 1 retries the highway area fetch; 2 opens road counts for the chosen
                    // TrafficArea, and any other payload type is ignored.
                    if (what == 1) {
                        // 高速道路の場合
                        searchHighwayArea();
                    } else if (what == 2) {
                        if (obj instanceof TrafficArea) {
                            TrafficArea detailData = (TrafficArea) obj;
                            getMapActivity().getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, detailData.getCode(), detailData.getName());
                        }
                    }
                } else if (from == mLocalTopPage) {
                    if (what == 1) {
                        // 一般道路の場合
                        searchLocalArea();
                    } else if (what == 2) {
                        if (obj instanceof TrafficArea) {
                            TrafficArea detailData = (TrafficArea) obj;
                            getMapActivity().getTrafficActionHandler().showTrafficRoadCount(RoadType.LOCAL, detailData.getCode(), detailData.getName());
                        }
                    }
                } else if (from == mHistoryPage) {
                    // A history item carries a RoadData whose type, area and name open its road
                    // information directly.
                    if (what == 1) {
                        if (obj instanceof RoadData) {
                            RoadData roadData = (RoadData) obj;
                            getMapActivity().getTrafficActionHandler().showTrafficRoadInfo(roadData.getType(), roadData.getAreaCode(), roadData.getAreaName(), roadData.getName());
                        }
                    }
                }
            }
        };
    }

    /**
     * マイエリアが更新されたかを確認する.
     *
     * @return falseの場合は更新されていない.
     */
    private boolean isMyTrafficAreaUpdated() {

        // マイエリアの登録/削除
        if (mTrafficAreaTargetList == null && mLastTrafficAreaList != null) {
            // A list that exists on only one side counts as a change; if both are null, the method
            // falls through to false.
            return true;
        } else if (mTrafficAreaTargetList != null && mLastTrafficAreaList == null) {
            return true;
        } else if (mTrafficAreaTargetList != null && mLastTrafficAreaList != null) {
            // Lists are compared by name, lat, lon and radius.
            if (mTrafficAreaTargetList.size() != mLastTrafficAreaList.size()) {
                return true;
            }
            boolean isEqual;
            // Each target needs some entry with equal name, position and radius; order is ignored.
            for (MyTrafficArea target : mTrafficAreaTargetList) {
                isEqual = false;
                for (MyTrafficArea last : mLastTrafficAreaList) {
                    // Coordinates and radius are compared exactly. Duplicates are not counted: a
                    // target [A, A] against a last list [A, B] counts as unchanged, while [A, B]
                    // against [A, A] counts as changed.
                    if (target.name.equals(last.name)
                            && target.lat == last.lat
                            && target.lon == last.lon
                            && target.radius == last.radius) {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual) {
                    return true;
                }
            }
        }
        return false;
    }


    public static TrafficRoadTopFragment newInstance() {
        return new TrafficRoadTopFragment();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returns true so BaseFragment treats this screen as limited while driving.
        return true;
    }

    /**
     * 指定の設定されたマイエリアに対しての渋滞情報を取得する.
     * 工程：
     * 1.初期のみtrueで呼び出して、mTrafficAreaCountItemを生成する。
     * 2.response.onCompleteでfalseで再実行 登録数分繰り返す。
     * 3.登録分completeしたら、MyAreaTopPageに渡す。
     *
     * @param isStartCall APIを初めてコールする場合は、true
     */
    private void searchAreaTrafficCount(boolean isStartCall) {

        // Nothing is requested while the my-area page reports area info, so retries and later
        // calls reuse results that are already loaded.
        if(mMyAreaTopPage.hasAreaInfo()){
            return;
        }

        // Any count request still open is cancelled, so only one count request runs at a time.
        if (mAreaCountRequest != null) {
            mAreaCountRequest.cancel();
        }

        if (getActivity() == null) {
            return;
        }

        // Only the first call starts a new result list; continuation calls append to the existing
        // one.
        if(isStartCall){
            mTrafficAreaCountItem = new ArrayList<>();
        }

        // The next area is the one whose index equals the number of results so far. With the
        // current-location area plus two stored areas, successive calls request indexes 0, 1 and
        // 2.
        MyTrafficArea target = mTrafficAreaTargetList.get(mTrafficAreaCountItem.size());
        String url = new TrafficAreaCountUrlBuilder(getActivity())
                .setCoord(target.lat, target.lon)
                .setRadius(target.radius)
                .setMinJam(TRAFFIC_SEARCH_LENGTH)
                .buildUrl();

        mAreaCountRequest = GsonRequest.createGetInstance(getActivity().getApplicationContext(), url, TrafficAreaCount.class);
        mAreaCountRequest.setRequestListener(new GsonRequest.GsonListener<TrafficAreaCount>() {
            @Override
            public void onStartRequest() {
                mMyAreaTopPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onComplete(TrafficAreaCount response) {

                // A missing response or result ends the chain in the error state, and no further
                // areas are requested.
                if (response == null || response.getResult() == null) {
                    mMyAreaTopPage.changeState(RoadPageState.ERROR);
                    return;
                }

                //ArrayListにリクエストの結果を積む
                MyTrafficArea target = mTrafficAreaTargetList.get(mTrafficAreaCountItem.size());
                // The same size-based index picks the area this response belongs to, and the add
                // then moves the index on. When the results match the target count, a trailing
                // item flagged true with no area and no response is appended, and the whole list
                // goes to the page; three areas give four items.
                mTrafficAreaCountItem.add(new MyAreaTopPage.MyAreaTopItem(false, target, response));

                //渋滞情報APIを要求したエリア分回ったかの判定
                if (mTrafficAreaCountItem == null
                        || mTrafficAreaCountItem.size() < mTrafficAreaTargetList.size()) {

                    //全て回っていなければ、再度
                    searchAreaTrafficCount(false);
                }else {
                    //最終ページを追加
                    mTrafficAreaCountItem.add(new MyAreaTopPage.MyAreaTopItem(true, null, null));

                    //マイエリアの渋滞API結果をセットする
                    mMyAreaTopPage.setAreaInfo(mTrafficAreaCountItem);

                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                // An HTTP or contents failure on any area stops the chain at that area and sets
                // the matching error state.
                mMyAreaTopPage.changeState(RoadPageState.ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mMyAreaTopPage.changeState(RoadPageState.CONTENTS_ERROR);
            }
        });
        mAreaCountRequest.start(getActivity().getApplicationContext());

    }

    /**
     * エリア取得の通信をキャンセル.
     */
    private void searchCancel() {
        // The highway, local and my-area count requests are cancelled here.
        if (mHighwayAreaRequest != null) {
            mHighwayAreaRequest.cancel();
        }
        if (mAreaCountRequest != null) {
            mAreaCountRequest.cancel();
        }
        if (mLocalAreaRequest != null) {
            mLocalAreaRequest.cancel();
        }
    }

    /**
     * 高速道路エリア取得.
     */
    private void searchHighwayArea() {

        // Skipped when the highway page already reports area info.
        if(mHighwayTopPage.hasAreaInfo()){
            return;
        }

        if (mHighwayAreaRequest != null) {
            mHighwayAreaRequest.cancel();
        }
        // Highway areas are requested at AREA level, while searchLocalArea asks for local roads at
        // PREFECTURAL level.
        String url = new TrafficAreaTreeUrlBuilder(getActivity())
                .setRoadType(RoadType.HIGHWAY)
                .setLevel(TrafficAreaTreeUrlBuilder.Level.AREA)
                .buildUrl();

        mHighwayAreaRequest = GsonRequest.createGetInstance(getActivity().getApplicationContext(), url, TrafficAreaInfo.class);
        mHighwayAreaRequest.setRequestListener(new GsonRequest.GsonListener<TrafficAreaInfo>() {
            @Override
            public void onStartRequest() {
                mHighwayTopPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onComplete(TrafficAreaInfo response) {
                mHighwayTopPage.setAreaInfo(response);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mHighwayTopPage.changeState(RoadPageState.ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mHighwayTopPage.changeState(RoadPageState.CONTENTS_ERROR);
            }
        });
        mHighwayAreaRequest.start(getActivity().getApplicationContext());
    }

    /**
     * 一般道路エリア取得.
     */
    private void searchLocalArea() {

        // Skipped when the local page already reports area info.
        if(mLocalTopPage.hasAreaInfo()){
            return;
        }

        if (mLocalAreaRequest != null) {
            mLocalAreaRequest.cancel();
        }

        String url = new TrafficAreaTreeUrlBuilder(getActivity())
                .setRoadType(RoadType.LOCAL)
                .setLevel(TrafficAreaTreeUrlBuilder.Level.PREFECTURAL)
                .buildUrl();

        mLocalAreaRequest = GsonRequest.createGetInstance(getActivity().getApplicationContext(), url, TrafficAreaInfo.class);
        mLocalAreaRequest.setRequestListener(new GsonRequest.GsonListener<TrafficAreaInfo>() {
            @Override
            public void onStartRequest() {
                mLocalTopPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onComplete(TrafficAreaInfo response) {
                mLocalTopPage.setAreaInfo(response);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mLocalTopPage.changeState(RoadPageState.ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mLocalTopPage.changeState(RoadPageState.CONTENTS_ERROR);
            }
        });
        mLocalAreaRequest.start(getActivity().getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the list written in onSaveInstanceState, so a recreated fragment can
            // still tell whether the stored areas changed.
            mLastTrafficAreaList = (ArrayList<MyTrafficArea>) savedInstanceState.getSerializable(KEY_LAST_TRAFFIC_AREA_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_top_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Cancels the open highway, local and count requests when the view is removed.
        searchCancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the database list from the last view creation for onCreate to read back.
        outState.putSerializable(KEY_LAST_TRAFFIC_AREA_LIST, mLastTrafficAreaList);
        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // タイトルバーの設定
        setToolbar(view).setTitle(R.string.trafficroad_top_title);

        // 各Pageの設定
        MyAreaTopPage myAreaTopPage = new MyAreaTopPage(getActivity(), mRoadPageListener);
        // Each new page receives the previous instance through restore before the field is
        // replaced; that instance is null on the first creation.
        myAreaTopPage.restore(mMyAreaTopPage);
        mMyAreaTopPage = myAreaTopPage;

        LocalTopPage localTopPage = new LocalTopPage(getActivity(), mRoadPageListener);
        localTopPage.restore(mLocalTopPage);
        mLocalTopPage = localTopPage;

        HighwayTopPage highwayTopPage = new HighwayTopPage(getActivity(), mRoadPageListener);
        highwayTopPage.restore(mHighwayTopPage);
        mHighwayTopPage = highwayTopPage;

        // The history page is created fresh every time, without restore.
        mHistoryPage = new HistoryPage(getActivity(), mRoadPageListener);

        //ページを追加
        ArrayList<Page> pages = new ArrayList<>(3);
        pages.add(mMyAreaTopPage);
        pages.add(mLocalTopPage);
        pages.add(mHighwayTopPage);
        pages.add(mHistoryPage);

        PageAdapter adapter = new PageAdapter(getActivity(), pages);

        ViewPager pager = view.findViewById(R.id.pager);
        // An offscreen limit equal to the page count keeps all four pages alive while the user
        // switches tabs.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(adapter);

        //タブとページャーの紐付け
        SmoothIndicatorTabHost tabHost = view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(pager);
        int count = pages.size();
        // Tabs are tagged with the page index as a string and titled with each page's own title,
        // in pager order.
        for (int i = 0; i < count; i++) {
            Page page = pages.get(i);
            tabHost.addTab(String.valueOf(i), page.getTitle());
        }

        //現在地基準のエリアを作る
        MyTrafficArea defaultArea = new MyTrafficArea();
        // The current-location area takes the map's last known location in the units of
        // getLatitudeMillSec, together with TRAFFIC_SEARCH_RADIUS.
        NTGeoLocation currentLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        defaultArea.name = getString(R.string.traffic_my_area_current_name);
        defaultArea.lat = currentLocation.getLatitudeMillSec();
        defaultArea.lon = currentLocation.getLongitudeMillSec();
        defaultArea.radius = TRAFFIC_SEARCH_RADIUS;

        //URL要求で最初に使うマイエリアリストを準備
        mTrafficAreaTargetList = UserDataDBAccessor.getInstance(getContext()).getTrafficAreas();

        //前と今のマイエリアを比較して変わっていたら、View内の詳細情報を消す
        if (isMyTrafficAreaUpdated()) {
            // The check runs before the current-location entry is inserted, so both lists hold
            // only database areas.
            mMyAreaTopPage.setAreaInfo(null);
        }

        //前回のURL要求に使ったマイエリアを保存する
        mLastTrafficAreaList = new ArrayList<>();
        // The copy is made before the insert below, so the saved list never holds the
        // current-location entry; a null database list is saved as empty.
        if (mTrafficAreaTargetList != null) {
            mLastTrafficAreaList.addAll(mTrafficAreaTargetList);
        }

        if (mTrafficAreaTargetList == null) {
            mTrafficAreaTargetList = new ArrayList<>();
        }
        // The current-location area goes first, so it is always index 0 of the count chain and the
        // first my-area result.
        mTrafficAreaTargetList.add(0, defaultArea);

        // 道路を取得する
        searchHighwayArea();
        // The three searches start here together; each one's callbacks update only its own page.
        searchLocalArea();

        // マイエリアを取得する
        searchAreaTrafficCount(true);
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
