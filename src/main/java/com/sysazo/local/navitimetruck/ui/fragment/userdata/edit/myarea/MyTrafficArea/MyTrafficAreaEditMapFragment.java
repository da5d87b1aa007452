/*
 * Edits or creates one traffic-information area on the map screen by filling in the hooks of the
 * shared my-area edit base. onCreate reads the newInstance arguments into the area, a
 * new-registration flag and a modified address, and the base reads and writes the area through the
 * get and set overrides. onViewCreated draws a circle of the search radius at the map centre,
 * keeps it centred as the map moves and swaps the zoom, which onRemoveView restores. Registration
 * writes straight to the local database with a limit of four areas instead of building a network
 * request, and deletion removes the row by id.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sysazo.components.map3.render.layer.figure.CircleFigure;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.AbstractMyAreaEditMapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.okhttp.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyTrafficAreaEditMapFragment extends AbstractMyAreaEditMapFragment implements IMapEvent.IMapStatus {
    /** プログラム用タグ */
    public static final String TAG = "MyTrafficAreaEditMapFragment";
    /** 日本語画面名 */
    public static final String JAPANESE_TAG = "My交通情報エリア編集地図画面";

    /** 交通情報の検索時の半径 */
    private static final int TRAFFIC_SEARCH_RADIUS = 5000;

    /** 存在しない拡大率 */
    private static final float UNKNOWN_ZOOM_LEVEL = -1;

    /** 新規登録かを保持するキー（bundle） */
    private static final String KEY_IS_NEW = "key_is_new";
    /** My交通情報エリアを保持するキー（bundle） */
    private static final String KEY_MY_AREA = "key_my_area";
    /** 住所選択で変更された住所を保持するキー（bundle） */
    private static final String KEY_MODIFIED_ADDRESS = "key_modified_address";

    /** My交通情報エリアデータ */
    private MyTrafficArea mMyArea;
    /** 新規登録か */
    private boolean mIsNew;
    /** 変更された住所 */
    private Address mModifiedAddress;

    /** 現在の拡大率の保持用 */
    private float mBackupZoomLevel;

    /** マップヘルパー */
    private MapFragmentHelper mMapHelper;

    /** My交通情報の範囲 */
    private CircleFigure mTrafficCircle;

    // getter
    private MyTrafficArea getMyAreaData() {
        return mMyArea;
    }

    // データが無ければ生成する
    private void initMyDataIfNeed() {
        if (mMyArea == null) {
            mMyArea = new MyTrafficArea();
        }
    }

    /**
     * インスタンスを生成
     *
     * @return EditMapFragment
     */
    public static MyTrafficAreaEditMapFragment newInstance() {
        // No arguments are put, so onCreate reads false for the new flag and null for the area and
        // address; isRegistered then returns true while no area is held.
        final Bundle args = new Bundle();
        final MyTrafficAreaEditMapFragment fragment = new MyTrafficAreaEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * インスタンスを生成
     *
     * @param my       My交通情報の選択エリア（未選択であれば空）
     * @param modified この画面で変更された住所
     * @return EditMapFragment
     */
    public static MyTrafficAreaEditMapFragment newInstance(MyTrafficArea my, Address modified) {
        final Bundle args = new Bundle();
        // A null area marks a new registration; isRegistered and getResultReturnData both read
        // this flag.
        args.putBoolean(KEY_IS_NEW, my == null);
        args.putSerializable(KEY_MY_AREA, my);
        args.putSerializable(KEY_MODIFIED_ADDRESS, modified);
        final MyTrafficAreaEditMapFragment fragment = new MyTrafficAreaEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDeletingRequestSuccess() {
        // With no area held there is no row to delete.
        if (mMyArea != null) {
            final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getActivity());
            dbAccessor.deleteTrafficAreaById(mMyArea.id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that only onViewCreated can record a real zoom to restore.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;

        final Bundle arguments = getArguments();
        mIsNew = arguments.getBoolean(KEY_IS_NEW);
        mMyArea = (MyTrafficArea) arguments.getSerializable(KEY_MY_AREA);
        mModifiedAddress = (Address) arguments.getSerializable(KEY_MODIFIED_ADDRESS);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapHelper = MapFragmentHelper.find(getActivity());

        mTrafficCircle = new CircleFigure(getContext());
        mTrafficCircle.setRadius(TRAFFIC_SEARCH_RADIUS);
        mTrafficCircle.setColors(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_inside_color),
                ContextCompat.getColor(getContext(), R.color.traffic_around_circle_inside_color));
        mTrafficCircle.setLineColor(ContextCompat.getColor(getContext(), R.color.traffic_around_circle_outline_color));
        mTrafficCircle.setLineWidth(getResources().getDimensionPixelSize(R.dimen.traffic_around_circle_line_width));
        // Starts at the current map centre; onPositionChanged moves it back there each time the
        // map moves.
        mTrafficCircle.setLocation(mMapHelper.getMapCenterLocation());
        mMapHelper.addFigure(mTrafficCircle);

        // The previous zoom is saved before the fixed zoom of 6 is applied, so onRemoveView can
        // put it back.
        mBackupZoomLevel = mMapHelper.getBackMapZoom();
        mMapHelper.setMapZoom(6, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();

        // Removed once and then nulled, so a second call does not try to remove it again.
        if (mTrafficCircle != null) {
            mMapHelper.removeFigure(mTrafficCircle);
            mTrafficCircle = null;
        }

        if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
            mMapHelper.setMapZoom(mBackupZoomLevel, false);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_data_my_traffic_area_edit;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected ArrayList<String> createExistsNameList() {
        // DBから現在のリストを持ってくる。
        final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getContext());
        final ArrayList<MyTrafficArea> myTrafficAreaList = dbAccessor.getTrafficAreas();
        // Returns null, not an empty list, when the database has no areas or gives null. With
        // stored areas named "A" and "B" the result is the current-location label, then "A", then
        // "B".
        if (myTrafficAreaList != null && !myTrafficAreaList.isEmpty()) {
            // 確定したリストを設定する
            final ArrayList<String> nameList = new ArrayList<>();
            nameList.add(getString(R.string.traffic_my_area_current_name));
            for (MyTrafficArea area : myTrafficAreaList) {
                nameList.add(area.name);
            }
            return nameList;
        }
        return null;
    }

    @Override
    public void onPositionChanged(MapPosition location) {
        // Takes the centre from the helper and does not use the passed position.
        mTrafficCircle.setLocation(mMapHelper.getMapCenterLocation());
    }

    @Override
    protected void onRegisteringRequestSuccess(JSONObject response) {
        // After a successful registration the toast is shown and the screen goes back one page.
        TruckToast.show(getActivity(), R.string.user_data_my_traffic_area_registered_message, TruckToast.Duration.LENGTH_LONG);
        ((IMapActivity) getActivity()).getActionHandler().backPage();
    }

    @Override
    protected void onClickEnterButton() {
        super.onClickEnterButton();
    }

    @Override
    protected int getRegisteredMessageResId() {
        return R.string.user_data_my_traffic_area_registered_message;
    }

    @Override
    protected int getDeletedMessageResId() {
        return R.string.user_data_my_traffic_area_deleted_message;
    }

    @Override
    protected int getDeleteConfirmMessageResId() {
        return R.string.user_data_my_traffic_area_delete_message;
    }

    @Override
    protected int getRegisteringMessageResId() {
        return R.string.user_data_my_traffic_area_registering_message;
    }

    @Override
    protected int getDeletingMessageResId() {
        return R.string.user_data_my_traffic_area_deleting_message;
    }

    @Override
    protected int getRegisteringFaultMessageResId() {
        return R.string.user_data_my_traffic_area_registering_fault_message;
    }

    @Override
    protected int getDeletingFaultMessageResId() {
        return R.string.user_data_my_traffic_area_deleting_fault_message;
    }

    @Override
    protected int getMyAreaMenuDeleteTitleResId() {
        return R.string.user_data_my_traffic_area_delete;
    }

    @Override
    protected boolean isNameEditable() {
        return true;
    }

    @Override
    protected boolean needsAddress() {
        return true;
    }

    @Override
    protected boolean isRegistered() {
        return !mIsNew;
    }

    @Override
    protected void onSelectLocation(int latitude, int longitude) {
        // no-op
    }

    @Override
    protected int getMyAreaLatitude(int def) {
        // These getters return the base's default only while no area is held; once a setter or a
        // save has run, the area's own values are returned.
        return mMyArea == null ? def : mMyArea.lat;
    }

    @Override
    protected int getMyAreaLongitude(int def) {
        return mMyArea == null ? def : mMyArea.lon;
    }

    @Override
    protected String getMyAreaName(String def) {
        return mMyArea == null ? def : mMyArea.name;
    }

    @Override
    protected String getMyAreaZipCode(String def) {
        // 郵便番号は保持しない
        return mMyArea == null ? def : null;
    }

    @Override
    protected void setMyAreaLatitude(int latitude) {
        // Each setter first creates an empty area if none is held, so the base may set the fields
        // in any order.
        initMyDataIfNeed();
        mMyArea.lat = latitude;
    }

    @Override
    protected void setMyAreaLongitude(int longitude) {
        initMyDataIfNeed();
        mMyArea.lon = longitude;
    }

    @Override
    protected void setMyAreaName(String name) {
        initMyDataIfNeed();
        mMyArea.name = name;
    }

    @Override
    protected void setMyAreaZipCode(String zipCode) {
        // 郵便番号は保持しない
        initMyDataIfNeed();
    }

    @Override
    protected Address getModifiedAddress() {
        return mModifiedAddress;
    }

    @Override
    protected JsonObjectRequest createRegisterRequest(String name, int latitude, int longitude, String zipCode) {
        // Creates an area only for a new registration; an existing area is updated in place and
        // keeps its id.
        if (mMyArea == null) {
            mMyArea = new MyTrafficArea();
        }
        // 入力内容を設定する
        mMyArea.name = name;
        mMyArea.lat = latitude;
        mMyArea.lon = longitude;
        mMyArea.radius = TRAFFIC_SEARCH_RADIUS;
        // DBへの登録（登録上限数は4件）
        final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getContext());
        // The limit of 4 is the same one the edit-top screen checks on its footer click. Only
        // FAILED and FAILED_ON_COUNT_MAX show a toast; any other result passes silently.
        final UserDataDBAccessor.Result result = dbAccessor.saveTrafficArea(mMyArea, 4);
        if (result == UserDataDBAccessor.Result.FAILED) {
            TruckToast.show(getActivity(), R.string.user_data_my_traffic_area_registering_fault_message, TruckToast.Duration.LENGTH_LONG);
        } else if (result == UserDataDBAccessor.Result.FAILED_ON_COUNT_MAX) {
            TruckToast.show(getActivity(), R.string.user_data_my_traffic_area_update_error_message, TruckToast.Duration.LENGTH_LONG);
        }
        // The save has already been done in the database above, so no network request is returned.
        return null;
    }

    @Override
    protected JsonObjectRequest createDeleteRequest() {
        // Deletion builds no request either; onDeletingRequestSuccess removes the row by id.
        return null;
    }

    @Override
    protected String getRegisteringResultJsonTag() {
        return UserDataDBConsts.Config.MY_TRAFFIC_AREA.getResultJsonPara();
    }

    @Override
    protected ResultReturnData getResultReturnData() {
        // My交通情報エリア未設定考慮
        final ResultReturnData result = new ResultReturnData();
        // For a new registration the data field is left as created, so no area is handed back;
        // otherwise the held area is returned.
        if (!mIsNew) {
            result.data = getMyAreaData();
        }
        result.type = ResultReturnType.MY_TRAFFIC_AREA_SETTING;
        return result;
    }

    @Override
    public void onScrollStatusChanged(boolean isScroll) {
        // No-op
    }
}
