/*
 * Shows no UI of its own; when a route exists it asks through a confirmation dialog how a chosen
 * point should be added to that route, otherwise it goes straight back. On a dialog click, one of
 * two paths runs, chosen by the reroute flag. The non-reroute path copies the current car
 * section's conditions into a new search request, puts the point at the head of the stored via
 * list, saves that list and opens the search result list. The reroute path inserts the point as
 * the first via spot of the live route section and restarts the route in place. Both paths refuse
 * a point that lies on top of the next via or destination.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.quick;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.map.ShowMapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.navi.external.OnChangeRerouteListener;

import route.settings.RouteSettings;

import java.util.ArrayList;

/**
 * ナビ中の経由地・目的地設定クラス.
 */
public class QuickGoFragment extends BaseFragment {

    /**
     * Returned by getScreenName to identify this screen.
     */
    public static final String TAG = "QuickGoFragment";
    public static final String JAPANESE_TAG = "ナビ中の経由地・目的地設定画面";

    private static final String BUNDLE_KEY_TARGET_PARAM = "BUNDLE_KEY_TARGET_PARAM";
    private static final String BUNDLE_KEY_IS_REROUTE = "BUNDLE_KEY_IS_REROUTE";
    private static final String BUNDLE_KEY_IS_SIDE = "BUNDLE_KEY_IS_SIDE";
    private static final String BUNDLE_KEY_STAY_TIME = "BUNDLE_KEY_STAY_TIME";
    private static final String BUNDLE_KEY_IS_SAVE_HISTORY = "BUNDLE_KEY_IS_SAVE_HISTORY";

    /**
     * Passed to the dialog with setCallbackFragment and matched in both dialog callbacks, so each
     * callback only acts on answers from the confirmation dialog.
     */
    private static final int DIALOG_REQUEST_QUICK_GO_CONFIRM = 1;

    /**
     * ルートが存在するかをチェック.
     *
     * @return ルートが存在していればtrue
     */
    private boolean hasRoute() {
        // A route counts as present exactly when the route helper holds a current route condition;
        // the condition's contents are not checked.
        return MapRouteHelper.find(getActivity()).getCurrentRouteCondition() != null;
    }

    /**
     * 同じ地点かどうかのチェック.
     *
     * @param location1 地点1
     * @param location2 地点2
     * @return 同じ地点であればtrue
     */
    private static boolean isSameLocation(NTGeoLocation location1, NTGeoLocation location2) {
        // If either location is null the points never count as equal, so a spot without
        // coordinates can never trigger the duplicate-point error.
        if (location1 != null && location2 != null) {
            // Equality is a distance below 1 in the unit NTLocationUtil.getDistance returns, not
            // exact coordinate equality.
            return NTLocationUtil.getDistance(location1, location2) < 1;
        }
        return false;
    }

    /**
     * Set in onViewCreated and used in the reroute completion callback to restore current-location
     * tracking.
     */
    private MapFragmentHelper mMapFragmentHelper;

    /**
     * The point being added, read from the arguments in onCreate; the non-reroute path stores a
     * copy of it, the reroute path reads its fields into a new route spot.
     */
    private IRoutePoint mTarget;

    /** 再経路探索を実行するかどうか. */
    private boolean mIsReroute;

    /**
     * Used only by the non-reroute path, where it and mStayTime are passed into the new
     * MasterViaPoint.
     */
    private boolean mIsSide;
    private int mStayTime;
    /**
     * Checked at the end of both paths; when true, the target's name and coordinates are written
     * to the user history database.
     */
    private boolean mIsSaveHistory;

    /**
     * インスタンス生成.
     *
     * @param target 選択したポイント
     * @param isReroute 再経路探索を実行するかどうか
     * @return インスタンス
     */
    public static QuickGoFragment newInstance(IRoutePoint target, boolean isReroute) {
        // Sets only the target and reroute flag; onCreate then falls back to false for the side
        // flag, 0 for stay time and true for saving history, so points opened this way are always
        // recorded in history.
        QuickGoFragment fragment = new QuickGoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TARGET_PARAM, target);
        bundle.putBoolean(BUNDLE_KEY_IS_REROUTE, isReroute);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * インスタンス生成.
     *
     * @param target         選択したポイント
     * @param isReroute      再経路探索を実行するかどうか
     * @param isSaveHistory  検索履歴に追加するかどうか
     * @return インスタンス
     */
    public static QuickGoFragment newInstance(IRoutePoint target, boolean isReroute, boolean isSide, int stayTime, boolean isSaveHistory) {
        QuickGoFragment fragment = new QuickGoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TARGET_PARAM, target);
        bundle.putBoolean(BUNDLE_KEY_IS_REROUTE, isReroute);
        bundle.putBoolean(BUNDLE_KEY_IS_SIDE, isSide);
        bundle.putInt(BUNDLE_KEY_STAY_TIME, stayTime);
        bundle.putBoolean(BUNDLE_KEY_IS_SAVE_HISTORY, isSaveHistory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ルートが存在していれば確認ダイアログを表示する
        if (hasRoute() && !isFragmentRemoved()) {
            setFragmentRemoved(true);
            BaseDialogFragment dialogFragment = QuickGoConfirmDialogFragment.newInstance();
            dialogFragment.setCallbackFragment(this, DIALOG_REQUEST_QUICK_GO_CONFIRM);
            // From here the flow continues only in onClickDialogFragment or
            // onCancelDialogFragment.
            dialogFragment.show(getActivity());
        } else {
            // アクションの分岐（マップに戻る）
            getMapActivity().getActionHandler().backPage();
        }
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        super.onCancelDialogFragment(dialogFragment, requestCode);
        // Once the fragment is being removed, dialog answers are ignored so no navigation is
        // started from a leaving screen.
        if (isRemoving()) {
            return;
        }
        switch (requestCode) {
            case DIALOG_REQUEST_QUICK_GO_CONFIRM:
                // クイックゴー確認ダイアログでキャンセルされた場合、マップに戻る
                getMapActivity().getActionHandler().backPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which) {
        super.onClickDialogFragment(dialogFragment, requestCode, which);
        // Same guard as for cancel: a click that arrives while the fragment is being removed does
        // nothing.
        if (isRemoving()) {
            return;
        }
        switch (requestCode) {
            case DIALOG_REQUEST_QUICK_GO_CONFIRM:
                // mIsReroute picks the path: false builds a fresh search from stored via points,
                // true edits the live route section and reroutes in place.
                if (!mIsReroute) {
                    // 新規ルートとして再探索する
                    final MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());
                    final RouteCondition routeCondition = routeHelper.getCurrentRouteCondition();
                    // With no current route condition or car section there is nothing to copy
                    // conditions from, so the method returns before anything is searched.
                    if (routeCondition == null) {
                        return;
                    }

                    // 現行ルート条件を取得
                    final NTCarSection prevCarSection = routeCondition.getCarSection();
                    if (prevCarSection == null) {
                        return;
                    }

                    // 新規ルート作成変数
                    final RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder();
                    // 車種設定
                    prevCarSection.getCarType();
                    // 経路条件設定
                    prevCarSection.getTollSegment();
                    // 燃料設定
                    prevCarSection.getFuel();
                    // 渋滞考慮区間
                    final boolean isTrafficInfoEnabled =
                            prevCarSection.getJamAvoidance() == NTCarSection.JamAvoidance.DEFAULT;
                    // スマートIC考慮区間
                    final boolean isSmartIcEnabled = prevCarSection.getSmartIC();
                    // ETC利用区間
                    final boolean isEtcEnabled = prevCarSection.getETC();
                    // フェリー利用区間
                    final boolean isFerryEnabled = prevCarSection.getFerry();

                    // マイトラック設定
                    builder.setMyTruck(getMapActivity().getDataManager().getTruck());

                    // 現行ルートの条件を引き継ぐ
                    builder.setTrafficInfoEnabed(isTrafficInfoEnabled);
                    // Traffic information is turned on only when the previous section's jam
                    // avoidance equals DEFAULT; smart IC, ETC and ferry take the previous
                    // section's booleans unchanged.
                    builder.setSmartIcEnabled(isSmartIcEnabled);
                    builder.setEtcEnabled(isEtcEnabled);
                    builder.setFerryEnabled(isFerryEnabled);
                    // 一番目の経由地候補に追加するか
                    boolean isFirstViaOrDestination = false;
                    // The negative button sets the start to the current location and passes true
                    // as the MasterViaPoint flag below; the positive button also sets the start to
                    // the current location but leaves the flag false; any other value leaves the
                    // start unset.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            builder.setStartRoutePoint(RoutePointCreator.createMyLocation(getActivity()));
                            isFirstViaOrDestination = true;
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            builder.setStartRoutePoint(RoutePointCreator.createMyLocation(getActivity()));
                        default:
                            break;
                    }

                    // 経由地リストの取得
                    ArrayList<MasterViaPoint> viaPointList = (ArrayList<MasterViaPoint>) getMapActivity().getDataManager().getRoutePoint().getRoutePoint(getActivity(), RoutePointType.VIA_1);
                    // A null stored list becomes an empty one, so the filtering and head-insertion
                    // steps below always get a list.
                    if (viaPointList == null) {
                        viaPointList = new ArrayList<>();
                    }
                    // Later steps work on this filtered list: its first entry is the
                    // duplicate-check reference, and it is what gets the new point prepended,
                    // saved and searched.
                    ArrayList<MasterViaPoint> targetViaPointList = RouteSectionUtil.getTargetViaList(viaPointList);

                    // 設定された地点を追加
                    final MasterViaPoint targetViaPoint = new MasterViaPoint(mTarget.copy(), isFirstViaOrDestination, mIsSide, mStayTime);

                    // 先頭の経由地が同一地点の場合
                    final MasterViaPoint existVia;
                    // The head of the filtered list, if any, is the via the user would reach next,
                    // so only that entry is compared with the new point.
                    if (!targetViaPointList.isEmpty()) {
                        existVia = targetViaPointList.get(0);
                    } else {
                        existVia = null;
                    }
                    if (existVia != null) {
                        // Both points are turned into NTGeoLocation from latitude and longitude so
                        // isSameLocation can measure them; for example a target 0.5 away from the
                        // first via is rejected with the same-via toast.
                        final NTGeoLocation startLocation = new NTGeoLocation(existVia.point.getLatitude(), existVia.point.getLongitude());
                        final NTGeoLocation endLocation = new NTGeoLocation(targetViaPoint.point.getLatitude(), targetViaPoint.point.getLongitude());
                        // 経由地と設定地点が同一地点なら再探索しない
                        if (isSameLocation(startLocation, endLocation)) {
                            TruckToast.show(getActivity(), R.string.route_search_same_via_error, TruckToast.Duration.LENGTH_LONG);
                            // アクションの分岐
                            getMapActivity().getActionHandler().backPage();
                            // 経由地変更失敗の時は処理終了
                            return;
                        }
                    }

                    // IC指定された経由地があればIC選択を有効にする
                    for (MasterViaPoint viaPoint : viaPointList) {
                        if (viaPoint.settingType != InterchangeSettingType.NO_SETTING) {
                            builder.setSelectInterchange(true);
                            break;
                        }
                    }

                    // When the previous car section has a shape point id, it is passed as the
                    // logged route path together with the default search priorities from
                    // RouteSettings.
                    if (prevCarSection.getShapePointsId() != null) {
                        builder.setLogRoutePath(prevCarSection.getShapePointsId());
                        builder.setRouteSearchPriorityList(RouteSettings.INSTANCE.getDefaultSearchPriorities());
                    }

                    // 再編集した経由地リストの先頭に追加
                    targetViaPointList.add(0, targetViaPoint);
                    // 経由地リストを設定
                    builder.setViaRoutePoint(targetViaPointList);

                    // マイトラック設定
                    builder.setMyTruck(getMapActivity().getDataManager().getTruck());

                    // 経由地リスト情報も保存
                    if (getMapActivity().getDataManager().getRoutePoint().setRoutePoint(getActivity(), RoutePointType.VIA_1, targetViaPointList)) {
                        getMapActivity().getRouteActionHandler().showRouteSearchResultList(builder.build(getActivity()), null, -1, true);
                    }

                    // 検索履歴に追加
                    if (mIsSaveHistory) {
                        // Coordinates go in longitude-then-latitude order; the remaining fields
                        // are passed as null.
                        UserDataDBAccessor.getInstance(getContext()).addHistoryRecord(mTarget.getName(), mTarget.getLongitude(), mTarget.getLatitude(), null, null, null, null, null, null, null);
                    }
                } else {
                    final MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());

                    // 現在のルートセクションを取得
                    final NTRouteSection routeSection = routeHelper.getCurrentRouteSection();
                    // Without a current route section there is nothing to edit, so the reroute
                    // path returns here.
                    if (routeSection == null) {
                        return;
                    }

                    // 作成した経由地スポットの保管変数
                    final NTRouteSpot targetViaSpot;
                    // 現在選択されている地点のスポットを作成
                    final NTRouteSpotLocation targetViaRouteSpotLocation = new NTRouteSpotLocation(new NTGeoLocation(mTarget.getLatitude(), mTarget.getLongitude()));
                    targetViaRouteSpotLocation.setRoadCategory(mTarget.getRoadCategory());
                    targetViaSpot = new NTRouteSpot(targetViaRouteSpotLocation);
                    if (mTarget.getName() != null) {
                        targetViaSpot.setSpotName(mTarget.getName());
                    }
                    if (mTarget.getSpotId() != null) {
                        targetViaSpot.setSpotID(mTarget.getSpotId());
                    }
                    if (mTarget.getProviderId() != null) {
                        targetViaSpot.setProvID(mTarget.getProviderId());
                    }
                    // The negative button passes true to setViaPoint, the same button that passes
                    // true to MasterViaPoint in the other path.
                    RouteSectionUtil.setViaPoint(targetViaSpot, which == DialogInterface.BUTTON_NEGATIVE);

                    // 最初の経由地または目的地を取得
                    final NTRouteSpot nextViaSpot;
                    // 経由地が設定されていれば先頭の経由地、なければ目的地
                    if (!routeSection.getViaSpotList().isEmpty()) {
                        // The next point the driver reaches is the first via spot when one exists,
                        // otherwise the destination; this is the only point the new spot is
                        // compared with.
                        nextViaSpot = (NTRouteSpot) routeSection.getViaSpotList().get(0);
                    } else {
                        nextViaSpot = routeSection.getDestinationSpot();
                    }

                    // スポットが存在する場合
                    if (nextViaSpot != null && nextViaSpot.getSpotLocation().getLocation() != null) {
                        // 同一地点の経由地の場合
                        if (isSameLocation(nextViaSpot.getSpotLocation().getLocation(), targetViaSpot.getSpotLocation().getLocation())) {
                            // Reached only when the next spot has a location within 1 of the new
                            // one; a next spot with no location skips the check and the reroute
                            // goes ahead.
                            TruckToast.show(getActivity(), R.string.route_search_same_via_error, TruckToast.Duration.LENGTH_LONG);
                            // アクションの分岐
                            getMapActivity().getActionHandler().backPage();
                            // 経由地変更失敗の時は処理終了
                            return;
                        }
                    }

                    // 車ルートの場合は先頭の経由地として追加
                    if (routeSection instanceof NTCarSection) {
                        final NTCarSection routeCarSection = (NTCarSection) routeSection;
                        // The priority of leg 0 is read before the insert and written back to
                        // index 0 after it, so the new first leg keeps the old first leg's
                        // conditions; with vias [A, B] and priority p0 toward A, the result is [T,
                        // A, B] with p0 toward T.
                        NTCarRouteSearchParam.NTCarRouteSearchPriority priority = routeCarSection.getViaIndividualPriority(0);
                        // 先頭の経由地として追加
                        routeCarSection.addViaSpot(0, targetViaSpot);
                        // 先頭区間の探索条件を引き継ぐ
                        routeCarSection.setViaIndividualPriority(priority, 0);
                    }

                    // 検索履歴に追加
                    if (mIsSaveHistory) {
                        UserDataDBAccessor.getInstance(getContext()).addHistoryRecord(mTarget.getName(), mTarget.getLongitude(), mTarget.getLatitude(), null, null, null, null, null, null, null);
                    }

                    // 経由地・目的地を変更したスポットを設定してルートの再検索を実行
                    routeHelper.startChangeReroute(routeSection, new OnChangeRerouteListener() {
                        @Override
                        public void onRerouteStart() {

                        }

                        @Override
                        public void onRerouteCompleted() {
                            // For the negative button the arrival list layout is left as it is;
                            // any other button resets it.
                            if (which != DialogInterface.BUTTON_NEGATIVE) {
                                routeHelper.resetArrivalListLayout();
                            }
                            // 一時停止中の場合、案内を再開して最新ルートで音声案内する
                            if (routeHelper.isPauseNavigation()) {
                                routeHelper.resumeNavigation();
                                routeHelper.playUpdateRouteGuidance();
                            }

                            // Pops back to ShowMapFragment by class name rather than a single
                            // page, then tracking is switched back to the current location through
                            // the helper set in onViewCreated.
                            getMapActivity().getActionHandler().backPage(ShowMapFragment.class.getName());
                            // 現在地追従に戻す
                            mMapFragmentHelper.setTrackingMode(true, false);
                        }

                        @Override
                        public void onRerouteFailed() {
                            // 前の画面に戻る
                            getMapActivity().getActionHandler().backPage();
                        }
                    });
                    // Called right after startChangeReroute returns, without waiting for the
                    // listener, so navigation start does not depend on when the reroute completes.
                    routeHelper.startNavigation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target must have been put in the arguments by one of the newInstance methods; both
        // store it with putSerializable under this key.
        mTarget = (IRoutePoint) getArguments().getSerializable(BUNDLE_KEY_TARGET_PARAM);
        mIsReroute = getArguments().getBoolean(BUNDLE_KEY_IS_REROUTE);
        mIsSide = getArguments().getBoolean(BUNDLE_KEY_IS_SIDE);
        mStayTime = getArguments().getInt(BUNDLE_KEY_STAY_TIME, 0);
        // Defaults to true when the key is missing, which is the case for the two-argument
        // newInstance.
        mIsSaveHistory = getArguments().getBoolean(BUNDLE_KEY_IS_SAVE_HISTORY, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain empty View is enough because all interaction goes through the confirmation
        // dialog.
        return new View(getActivity());
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        // The map is put in the DEFAULT display mode while the dialog is shown; the helper is kept
        // for use after a reroute.
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.DEFAULT);
    }
}
