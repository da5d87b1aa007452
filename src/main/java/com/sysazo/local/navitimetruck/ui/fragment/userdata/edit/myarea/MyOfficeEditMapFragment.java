/*
 * Lets the user register, move or delete their single office location on a map, filling in the
 * office-specific hooks of AbstractMyAreaEditMapFragment. onCreate reads an optional modified
 * address and search options from the arguments. It also takes a copy of the office held by the
 * activity's data manager, and the zip, coordinate and name getters and setters all work on that
 * copy. Registering posts a JSON body to the office merge URL; on success the office is saved to
 * the local DB, re-read, and pushed into the data manager. The screen then either continues the
 * route or plan flow named by the search options or goes back one page. Deleting sends a GET with
 * a delete flag, then clears the DB row and the in-memory office.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.MapActivityRouteActionHandler;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.net.okhttp.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLog;

public class MyOfficeEditMapFragment extends AbstractMyAreaEditMapFragment {

    public static final String TAG = "MyOfficeEditMapFragment";
    public static final String JAPANESE_TAG = "職場編集地図画面";

    /**
     * Argument keys; each factory sets at most one of them, so the other is read back as null in
     * onCreate.
     */
    private static final String KEY_MODIFIED_ADDRESS = "key_modified_address";
    private static final String KEY_SEARCH_OPTIONS = "key_search_options";

    /**
     * Field names shared by the outgoing register JSON and the parsing of its response; areaCode
     * is only ever read from the response.
     */
    private static final String JSON_KEY_SEND_CLASS_NAME = "className";
    private static final String JSON_KEY_SEND_LON = "areaLon";
    private static final String JSON_KEY_SEND_LAT = "areaLat";
    private static final String JSON_KEY_SEND_ZIP_CODE = "zipCode";
    private static final String JSON_KEY_SEND_AREA_CODE = "areaCode";

    private Address mModifiedAddress;
    private SpotSearchOptions mOptions;
    private MyOffice mMyArea;

    /**
     * With no arguments both mModifiedAddress and mOptions stay null, so a successful registration
     * always ends with backPage.
     */
    public static MyOfficeEditMapFragment newInstance() {
        Bundle args = new Bundle();

        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyOfficeEditMapFragment newInstance(@NonNull Address modifiedAddress) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_MODIFIED_ADDRESS, modifiedAddress);

        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The options' resultReturnSearchData type decides which flow onRegisteringRequestSuccess
     * continues after saving.
     */
    public static MyOfficeEditMapFragment newInstance(SpotSearchOptions options) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_SEARCH_OPTIONS, options);

        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(args);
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
    protected int getTitleResId() {
        return R.string.user_data_office_edit;
    }

    @Override
    protected ResultReturnData getResultReturnData() {
        ResultReturnData data = new ResultReturnData();
        data.type = ResultReturnType.MY_OFFICE_SETTING;
        return data;
    }

    @Override
    protected int getMyAreaMenuDeleteTitleResId() {
        return R.string.user_data_office_delete;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields null here, which getModifiedAddress passes straight on to the base
        // class.
        mModifiedAddress = (Address) getArguments().getSerializable(KEY_MODIFIED_ADDRESS);
        mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTIONS);
        // getMyAreaData casts the activity to IMapActivity, so the fragment must already be
        // attached to such an activity when onCreate runs.
        mMyArea = getMyAreaData();
    }

    @Override
    protected ArrayList<String> createExistsNameList() {
        return null;
    }

    @Override
    protected int getRegisteringFaultMessageResId() {
        return R.string.user_data_office_registering_fault_message;
    }

    @Override
    protected int getRegisteringMessageResId() {
        return R.string.user_data_office_registering_message;
    }

    @Override
    protected int getDeleteConfirmMessageResId() {
        return R.string.user_data_office_delete_message;
    }

    @Override
    protected int getRegisteredMessageResId() {
        return R.string.user_data_office_registered_message;
    }

    @Override
    protected int getDeletingMessageResId() {
        return R.string.user_data_office_deleting_message;
    }

    @Override
    protected int getDeletedMessageResId() {
        return R.string.user_data_office_deleted_message;
    }

    @Override
    protected int getDeletingFaultMessageResId() {
        return R.string.user_data_office_deleting_fault_message;
    }

    @Override
    protected void onSelectLocation(int latitude, int longitude) {

    }

    @Override
    protected boolean needsAddress() {
        return true;
    }

    @Override
    protected Address getModifiedAddress() {
        return mModifiedAddress;
    }

    @Override
    protected JsonObjectRequest createRegisterRequest(String officeName, int lat, int lon, String addressCode) {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_SEND_CLASS_NAME, officeName);
            json.put(JSON_KEY_SEND_LAT, lat);
            json.put(JSON_KEY_SEND_LON, lon);
            // The address code argument is sent under the zipCode key, and the response is read
            // back under the same key.
            json.put(JSON_KEY_SEND_ZIP_CODE, addressCode);
        } catch (JSONException e) {
            // 無処理
        }
        final Uri.Builder builder = ContentsUrl.MY_OFFICE_MERGE.getUriBuilder(getActivity());
        final HashMap<String, String> paramMap = new HashMap<>();
        // The whole JSON object travels as one form value, whose parameter name comes from the
        // MY_OFFICE config.
        paramMap.put(UserDataDBConsts.Config.MY_OFFICE.getEditJsonPara(), json.toString());
        AppLog.log("createSearchAddressRequest() called: %s", paramMap);
        JsonObjectRequest request = JsonObjectRequest.createJsonPostInstance(getActivity(), builder.toString());
        request.setPostData(paramMap);
        return request;
    }

    @Override
    protected String getRegisteringResultJsonTag() {
        return UserDataDBConsts.Config.MY_OFFICE.getResultJsonPara();
    }

    @Override
    protected boolean isRegistered() {
        // Checks the data manager rather than mMyArea, so a MyOffice created only by the setters
        // does not count as registered.
        return getMyAreaData() != null;
    }

    @Override
    protected boolean isNameEditable() {
        return false;
    }

    @Override
    protected JsonObjectRequest createDeleteRequest() {
        // Deletion reuses the merge endpoint, adding the delete parameter with the value true and
        // sending it as a GET instead of a POST.
        final Uri.Builder builder = ContentsUrl.MY_OFFICE_MERGE.getUriBuilder(getActivity());
        final String key = UserDataDBConsts.Config.MY_OFFICE.getDeleteJsonPara();
        builder.appendQueryParameter(key, "true");
        return JsonObjectRequest.createJsonGetInstance(getActivity(), builder.toString());
    }

    @Override
    protected void onDeletingRequestSuccess() {
        // The DB row is removed first, then the data manager's office is cleared so other screens
        // stop seeing it.
        UserDataDBAccessor.getInstance(getActivity()).deleteOffice();

        ((IMapActivity) getActivity()).getDataManager().setOffice(null);
    }

    @Override
    protected void onRegisteringRequestSuccess(JSONObject response) {

        // The area and zip codes are optional. Because areaCode is read first, a response without
        // it leaves both values null, since the zip read is skipped. Registration still continues
        // in that case.
        String createdAreaCd = null;
        String createdZipCd = null;
        try {
            createdAreaCd = response.getString(JSON_KEY_SEND_AREA_CODE);
            createdZipCd = response.getString(JSON_KEY_SEND_ZIP_CODE);
        } catch (JSONException e) {
            // 無処理
        }

        // The name and coordinates are required: if any is missing, the fault toast is shown and
        // nothing is written locally.
        int lon, lat;
        String officeName;
        try {
            officeName = response.getString(JSON_KEY_SEND_CLASS_NAME);
            lon = response.getInt(JSON_KEY_SEND_LON);
            lat = response.getInt(JSON_KEY_SEND_LAT);
        } catch (JSONException e) {
            TruckToast.show(getActivity(), getRegisteringFaultMessageResId(), TruckToast.Duration.LENGTH_SHORT);
            return;
        }

        UserDataDBAccessor.getInstance(getActivity()).updateOffice(officeName, lon, lat, createdZipCd, createdAreaCd);

        // Re-reading from the DB means the data manager gets the stored row, including the codes
        // just saved.
        MyOffice office = UserDataDBAccessor.getInstance(getActivity()).getMyOffice();
        ((IMapActivity) getActivity()).getDataManager().setOffice(office);

        // ルート検索から来た場合、ルート検索を行う
        if (mOptions != null && mOptions.resultReturnSearchData != null) {
            // Each of the three handled types marks the fragment removed and returns, which skips
            // the backPage at the end. Any other type, or null options, falls through to going
            // back.
            if (mOptions.resultReturnSearchData.type == ResultReturnType.QUICK_GO) {
                setFragmentRemoved(true);
                MapActivityRouteActionHandler actionHandler = getMapActivity().getRouteActionHandler();
                IRoutePoint routePoint = RoutePointCreator.create(office);
                // QUICK_GO starts a route search toward the new office, using the side and
                // stay-time settings carried in the options.
                actionHandler.showRouteSearchResultList(routePoint, mOptions.isSide, mOptions.stayTime, true);
                return;
            } else if (mOptions.resultReturnSearchData.type == ResultReturnType.ROUTE_TOP) {
                setFragmentRemoved(true);
                RoutePointParameter param = getMapActivity().getDataManager().getRoutePoint();
                IRoutePoint routePoint = RoutePointCreator.create(office);
                // The office is wrapped in a MasterViaPoint when the options mark it as a passing
                // point. The route top is shown only if setRoutePoint accepts the point, but the
                // method returns either way.
                if (param.setRoutePoint(getContext(), mOptions.routePointSearchType, mOptions.isPassingRoutePoint ? new MasterViaPoint(routePoint, true) : routePoint, mOptions.routePointViaIndex, mOptions.isInsert)) {
                    getMapActivity().getRouteActionHandler().showTop(true);
                }
                return;
            } else if (mOptions.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                setFragmentRemoved(true);
                // MY_ROUTE_PLAN hands the options and a route point made from the office back to
                // the route plan editor.
                getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(mOptions, RoutePointCreator.create(office));
                return;
            }
        }

        // 履歴を戻す
        ((IMapActivity) getActivity()).getActionHandler().backPage();
    }

    @Override
    protected String getMyAreaZipCode(String defaultZipCode) {
        // The getters return the caller's default only while no office copy exists. Once any
        // setter has created one, they return its fields, even fields that no setter has filled.
        return mMyArea == null ? defaultZipCode : mMyArea.zipCode;
    }

    @Override
    protected void setMyAreaZipCode(String zipCode) {
        // Creating an empty MyOffice on first use lets the setters work when no office is
        // registered yet.
        initMyDataIfNeed();
        mMyArea.zipCode = zipCode;
    }

    @Override
    protected int getMyAreaLongitude(int defaultLongitude) {
        return mMyArea == null ? defaultLongitude : mMyArea.areaLon;
    }

    @Override
    protected void setMyAreaLongitude(int lon) {
        initMyDataIfNeed();
        mMyArea.areaLon = lon;
    }

    @Override
    protected int getMyAreaLatitude(int defaultLatitude) {
        return mMyArea == null ? defaultLatitude : mMyArea.areaLat;
    }

    @Override
    protected void setMyAreaLatitude(int lat) {
        initMyDataIfNeed();
        mMyArea.areaLat = lat;
    }

    @Override
    protected void setMyAreaName(String name) {
        initMyDataIfNeed();
        mMyArea.addressName = name;
    }

    @Override
    protected String getMyAreaName(String defaultName) {
        return mMyArea == null ? defaultName : mMyArea.addressName;
    }

    private void initMyDataIfNeed() {
        if (mMyArea == null) {
            mMyArea = new MyOffice();
        }
    }

    /**
     * Returns a copy of the data manager's office, or null when none is registered.
     */
    private MyOffice getMyAreaData() {
        MyOffice myOffice = ((IMapActivity) getActivity()).getDataManager().getOffice();
        if (myOffice != null) {
            myOffice = myOffice.copy();
        }
        return myOffice;
    }
}
