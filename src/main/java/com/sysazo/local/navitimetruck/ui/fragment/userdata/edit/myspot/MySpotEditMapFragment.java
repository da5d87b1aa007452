/*
 * Shows a map screen for moving the coordinates of a saved MY spot, built on the shared user-data
 * edit map base class through small overrides: layout and view ids, the spot's current position
 * and address, and callbacks for the outcome of an address search. The arguments set by
 * newInstance seed the record id, spot, search options and flags in onCreate. The record id, spot
 * and searched flag are also written to the saved state, so they outlive recreation. When an
 * address search succeeds, the spot is updated in place and handed to the modify screen through
 * the activity's user-data action handler, along with whether anything changed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotParamData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.AnyBundleSink;

/**
 * MY地点編集地図画面
 */
public class MySpotEditMapFragment extends AbstractUserDataEditMapFragment {

    /**
     * Returned by getScreenName.
     */
    public static final String TAG = "MySpotEditMapFragment";

    /**
     * Returned by getJapaneseScreenName.
     */
    public static final String JAPANESE_TAG = "MY\u5730\u70b9\u7de8\u96c6\u5730\u56f3\u753b\u9762";

    /**
     * Used both as an argument key and as a saved-state key, so the record id is read the same way
     * on first creation and after recreation.
     */
    private static final String KEY_RECORD_ID = "KEY_RECORD_ID";

    private static final String KEY_MY_SPOT = "KEY_MY_SPOT";

    private static final String KEY_IS_SEARCHED = "KEY_IS_SEARCHED";

    /**
     * Set to -1 when neither the saved state nor the arguments carry a record id.
     */
    private int mRecordId;

    private MySpot mMySpot;

    /**
     * Never passed in through arguments; it starts false and is set only by a successful address
     * search or restored from saved state.
     */
    private boolean mIsSearched = false;

    private SpotSearchOptions mOptions = null;
    protected static final String KEY_SEARCH_OPTIONS = "key_search_options";

    /**
     * Comes from the caller and is ORed into mIsSearched, so an edit flagged before this screen is
     * still reported after a search that leaves the coordinates unchanged.
     */
    private boolean mIsModified = false;
    protected static final String KEY_IS_MODIFIED = "key_is_modified";

    private boolean mIsFromDetail = false;
    protected static final String KEY_IS_FROM_DETAIL = "key_is_from_detail";

    /**
     * Stays null when the overload without an address is used; handed to the base class through
     * getModifiedAddress.
     */
    private Address mModifiedAddress;
    protected static final String KEY_MODIFIED_ADDRESS = "key_modified_address";

    /**
     * Leaves KEY_MODIFIED_ADDRESS unset, so getModifiedAddress returns null for fragments built
     * this way.
     */
    public static MySpotEditMapFragment newInstance(int recordId, MySpot mySpot, SpotSearchOptions options,
                                                    boolean isFromDetail, boolean isModified) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, recordId);
        args.putSerializable(KEY_MY_SPOT, mySpot);
        args.putSerializable(KEY_SEARCH_OPTIONS, options);
        args.putBoolean(KEY_IS_FROM_DETAIL, isFromDetail);
        args.putBoolean(KEY_IS_MODIFIED, isModified);
        MySpotEditMapFragment fragment = new MySpotEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the overload above, but also stores an address for getModifiedAddress to return.
     */
    public static MySpotEditMapFragment newInstance(int recordId, MySpot mySpot, Address address, SpotSearchOptions options,
                                                    boolean isFromDetail, boolean isModified) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, recordId);
        args.putSerializable(KEY_MY_SPOT, mySpot);
        args.putSerializable(KEY_MODIFIED_ADDRESS, address);
        args.putSerializable(KEY_SEARCH_OPTIONS, options);
        args.putBoolean(KEY_IS_FROM_DETAIL, isFromDetail);
        args.putBoolean(KEY_IS_MODIFIED, isModified);
        MySpotEditMapFragment fragment = new MySpotEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Android recreates fragments through this no-argument constructor, so all state must come
     * from the arguments or the saved state.
     */
    public MySpotEditMapFragment() {
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins for the record id, spot and searched flag, so coordinates changed
        // before recreation are not lost. The remaining fields are read from the arguments each
        // time, because nothing here reassigns them.
        if (null != savedInstanceState) {
            mRecordId = savedInstanceState.getInt(KEY_RECORD_ID, -1);
            mMySpot = (MySpot) savedInstanceState.getSerializable(KEY_MY_SPOT);
            mIsSearched = savedInstanceState.getBoolean(KEY_IS_SEARCHED);
        } else {
            // On first creation mIsSearched keeps its initial false.
            mRecordId = getArguments().getInt(KEY_RECORD_ID, -1);
            mMySpot = (MySpot) getArguments().getSerializable(KEY_MY_SPOT);
        }
        mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTIONS);
        mIsFromDetail = getArguments().getBoolean(KEY_IS_FROM_DETAIL);
        mIsModified = getArguments().getBoolean(KEY_IS_MODIFIED);
        mModifiedAddress = (Address) getArguments().getSerializable(KEY_MODIFIED_ADDRESS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_spot_map_fragment, container, false);
    }

    @Override
    protected boolean needsAddress() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 住所検索フォームを非表示にする
        view.findViewById(getAddressSearchButtonId()).setVisibility(View.GONE);
        view.findViewById(R.id.my_spot_map_address_search_shadow).setVisibility(View.GONE);
        // ツールバーを設定
        setToolbar(view).setTitle(R.string.user_data_my_spot_edit_map);
    }

    @Override
    protected int getAddressSearchButtonId() {
        return R.id.my_spot_map_address_search;
    }

    @Override
    protected int getAddressSearchProgressBarId() {
        return R.id.my_spot_map_address_loading_progress;
    }

    @Override
    protected int getRegistrationButtonId() {
        return R.id.my_spot_map_address_registration_button;
    }

    /**
     * Picking a point does nothing here; the spot is changed only in onAddressSearchSuccess.
     */
    @Override
    protected void onSelectLocation(int latitude, int longitude) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three fields that can change are saved; the others are rebuilt from the
        // arguments in onCreate.
        if (null != outState) {
            outState.putInt(KEY_RECORD_ID, mRecordId);
            outState.putSerializable(KEY_MY_SPOT, mMySpot);
            outState.putBoolean(KEY_IS_SEARCHED, mIsSearched);
        }
        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
    }

    /**
     * Falls back to 0 when there is no spot; isRegistered reports false in that case.
     */
    @Override
    protected int getLatitude() {
        return (mMySpot == null) ? 0 : mMySpot.lat;
    }

    @Override
    protected int getLongitude() {
        return (mMySpot == null) ? 0 : mMySpot.lon;
    }

    @Override
    protected String getAddressName() {
        return mMySpot.address;
    }

    @Override
    protected boolean isRegistered() {
        return mMySpot != null;
    }

    @Override
    protected void onAddressSearchSuccess(Address address, int latitude, int longitude) {
        // Must be computed before the spot is overwritten below. For example, with the spot at
        // (100, 200) and a result of (100, 201), isChanged is true and the toast is shown. A
        // result of (100, 200) gives isChanged false, and mIsSearched then simply follows
        // mIsModified.
        boolean isChanged = (mMySpot.lat != latitude) || (mMySpot.lon != longitude);
        mIsSearched = isChanged || mIsModified;
        mMySpot.lat = latitude;
        mMySpot.lon = longitude;

        // Reads the first two levels of the returned address, so the list must hold at least two
        // entries: the first fills the province fields and the second the adminJis fields.
        mMySpot.provinceName = address.getAddress().get(0).getName();
        mMySpot.provinceCode = address.getAddress().get(0).getCode();
        mMySpot.adminJisName = address.getAddress().get(1).getName();
        mMySpot.adminJisCode = address.getAddress().get(1).getCode();

        // When the fragment is detached the spot is still updated, but no toast appears and no
        // navigation happens.
        if (null != getActivity()) {
            if (isChanged) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_coord_edit_completion_message, TruckToast.Duration.LENGTH_SHORT);
            }
            ((IMapActivity) getActivity()).getUserDataActionHandler().showMySpotModify(mRecordId, mMySpot, mOptions, mIsFromDetail, mIsSearched);
        }
    }

    @Override
    protected void onAddressSearchError() {
        TruckToast.show(getActivity(), R.string.user_data_my_spot_coord_edit_fault_message, TruckToast.Duration.LENGTH_SHORT);
    }

    @Override
    protected void onNoAddressError() {
        TruckToast.show(getActivity(), R.string.user_data_address_no_address_error, TruckToast.Duration.LENGTH_SHORT);
    }

    /**
     * Packs the record id and the edited spot under the MY_SPOT_SETTING type so the receiver can
     * tell what kind of result it got.
     */
    @Override
    protected ResultReturnData getResultReturnData() {
        ResultReturnData data = new ResultReturnData();
        data.type = ResultReturnType.MY_SPOT_SETTING;
        data.data = new MySpotParamData(mRecordId, mMySpot);
        return data;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Address getModifiedAddress() {
        return mModifiedAddress;
    }
}
