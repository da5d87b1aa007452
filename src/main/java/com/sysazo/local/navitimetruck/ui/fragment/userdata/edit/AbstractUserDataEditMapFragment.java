/*
 * Base class for map screens where the user places a location for a user-data record; subclasses
 * supply view IDs, stored coordinates and result callbacks. onViewCreated wires the registration
 * button and centers the map on nonzero stored coordinates, pinning them if the record is
 * registered. It also applies any edited address. The registration button reports the map center
 * through onSelectLocation and, when needsAddress is true, starts a reverse address lookup in
 * searchAddress. That lookup's listener toggles the progress view and button and routes to the
 * success, no-address or error callback. mAddressRequest and the single pin in mPinMarker are
 * shared across these steps and released in onRemoveView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

/**
 * ユーザーデータ編集を行う画面の共通クラス.
 */
public abstract class AbstractUserDataEditMapFragment extends BaseFragment {

    /** 住所検索リクエスト. */
    private GsonRequest<AddressInfo> mAddressRequest;
    /** 登録ボタン. */
    private Button mRegistrationButton;
    /** 住所検索ボタン. */
    private View mAddressSearchButton;
    /** 住所検索プログレスバー. */
    private View mAddressProgress;
    /** マップヘルパ. */
    private MapFragmentHelper mMapHelper;
    /** マーカーヘルパ. */
    private MapMarkerHelper mMarkerHelper;
    /** レコードID. */
    private int mRecordId;
    /** 選択されているポイント. */
    private MapSpotPinData mPinMarker;

    /**
     * 決定ボタンがクリックされたとき.
     */
    protected void onClickEnterButton() {
        // Looks up the helper again instead of using mMapHelper, and does nothing when no helper
        // is found.
        MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        if (mapHelper != null) {
            NTGeoLocation location = mapHelper.getMapCenterLocation();
            // The subclass receives the coordinates before any lookup starts, so it has them even
            // if the search later fails.
            onSelectLocation(location.getLatitudeMillSec(), location.getLongitudeMillSec());
            if (needsAddress()) {
                // アドレスが必要な場合のみ取得する
                searchAddress(location);
            }
        }
    }

    /**
     * アドレスの取得が必要かどうか.
     * 住所の取得が必要な場合は、この関数をtrueでオーバーライドし、
     * onAddressSearchSuccess、onAddressSearchError、onNoAddressError でイベントを取得してください。
     *
     * @return アドレスの取得が必要な場合はtrue
     */
    protected abstract boolean needsAddress();

    /**
     * 住所名を取得する.
     *
     * @return 住所名
     */
    protected abstract String getAddressName();

    /**
     * 住所検索ボタンのIDを取得する.
     *
     * @return 住所検索ボタンのID
     */
    protected abstract int getAddressSearchButtonId();

    /**
     * 登録ボタンのIDを取得する.
     *
     * @return 登録ボタンのID
     */
    protected abstract int getRegistrationButtonId();

    /**
     * 住所検索プログレスバーのIDを取得する.
     *
     * @return 住所検索プログレスバーのID
     */
    protected abstract int getAddressSearchProgressBarId();

    /**
     * 編集済みのAddressを取得する.
     *
     * @return Address
     */
    protected abstract Address getModifiedAddress();

    /**
     * 緯度を取得する.
     *
     * @return 緯度
     */
    protected abstract int getLatitude();

    /**
     * 経度を取得する.
     *
     * @return 経度
     */
    protected abstract int getLongitude();

    /**
     * 登録済みかどうかを返却する.
     *
     * @return 登録済みの場合はtrue
     */
    protected abstract boolean isRegistered();

    /**
     * 住所検索が成功したことを通知する.
     *
     * @param address 住所
     * @param latitude 緯度
     * @param longitude 経度
     */
    protected abstract void onAddressSearchSuccess(Address address, int latitude, int longitude);

    /**
     * 住所情報が取得できなかったことを通知する.
     */
    protected abstract void onNoAddressError();

    /**
     * 住所検索の結果通信自体に失敗したことを通知する.
     */
    protected abstract void onAddressSearchError();

    /**
     * 選択されたことを通知する.
     *
     * @param latitude 緯度
     * @param longitude 経度
     */
    protected abstract void onSelectLocation(final int latitude, final int longitude);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true for every subclass that does not override it.
     */
    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Cancels only a request that is still running; a finished request has already cleared the
        // field to null.
        if (mAddressRequest != null && mAddressRequest.isRequesting()) {
            mAddressRequest.cancel();
        }
        // Removes the one pin this fragment added, so it does not stay on the shared map.
        if (mPinMarker != null) {
            mMarkerHelper.removeSpotPinMarker(mPinMarker);
            mPinMarker = null;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mMapHelper is used below without a null check, so the activity must provide a map
        // helper.
        mMapHelper = MapFragmentHelper.find(getActivity());
        mMarkerHelper = MapMarkerHelper.find(getActivity());

        // The ID from getRegistrationButtonId must name a Button inside this fragment's view,
        // because of the cast.
        mRegistrationButton = (Button) getView().findViewById(getRegistrationButtonId());
        mRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onClickEnterButton();
            }
        });

        // May be null; every later use checks for that.
        mAddressProgress = getView().findViewById(getAddressSearchProgressBarId());

        final NTGeoLocation location = new NTGeoLocation(getLatitude(), getLongitude());
        // A zero in either coordinate counts as "no location". For example, latitude 0 with any
        // longitude leaves the map where it is and disables the button. A later address lookup
        // that completes, fails or is cancelled re-enables it.
        if (getLatitude() != 0 && getLongitude() != 0) {
            mMapHelper.setMapCenterLocation(location, false);
            if (isRegistered()) {
                replacePin(location);
            }
        } else {
            mRegistrationButton.setEnabled(false);
        }

        mAddressSearchButton = getView().findViewById(getAddressSearchButtonId());
        // The address search button is optional; a layout without it skips this wiring.
        if (mAddressSearchButton != null) {
            mAddressSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SpotSearchOptions options = new SpotSearchOptions();
                    // getResultReturnData tells the address search screen how to return its
                    // result.
                    options.resultReturnSearchData = getResultReturnData();
                    ((IMapActivity) getActivity()).getSpotActionHandler().showAddressSearchTop(options);
                }
            });
        }

        mMapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_REGIST);

        // A non-null edited address overrides the center set above. It is handed to
        // onAddressSearchSuccess with its own coordinates, just as a lookup result would be.
        Address addressObj = getModifiedAddress();
        if (addressObj != null) {
            mMapHelper.setMapCenterLocation(
                new NTGeoLocation(addressObj.getCoord().getLat(), addressObj.getCoord().getLon()),
                false);
            onAddressSearchSuccess(addressObj, addressObj.getCoord().getLat(), addressObj.getCoord().getLon());
        }
    }

    /**
     * 住所検索画面から戻る際のデータを取得する.
     *
     * @return ResultReturnData
     */
    protected abstract ResultReturnData getResultReturnData();

    /**
     * Keeps at most one pin: any previous pin is removed before the new one is added at location.
     */
    protected void replacePin(final NTGeoLocation location) {
        if (mPinMarker != null) {
            mMarkerHelper.removeSpotPinMarker(mPinMarker);
            mPinMarker = null;
        }
        mPinMarker = new MapSpotPinData(location,
                R.drawable.map_spot_pin,
                null);
        mMarkerHelper.addSpotPinMarker(mPinMarker, false);
    }

    /**
     * アドレス検索を行う.
     *
     * @param location 緯度経度
     */
    protected void searchAddress(final NTGeoLocation location) {
        // A null location is ignored: no request is made and the button state is unchanged.
        if (location == null) {
            return;
        }
        final AddressSearchUrlBuilder urlBuilder = new AddressSearchUrlBuilder(getActivity());
        urlBuilder.setCoord(location.getLatitudeMillSec(), location.getLongitudeMillSec());
        String url = urlBuilder.buildUrl();

        // Replaces the field with the new request; any earlier request it referenced is not
        // cancelled here.
        mAddressRequest = GsonRequest.createGetInstance(getActivity(), url, AddressInfo.class);
        mAddressRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {

            @Override
            public void onCancel() {
                if (mAddressProgress != null) {
                    mAddressProgress.setVisibility(View.GONE);
                }
                // Cancellation, content failure, HTTP failure and completion each re-enable the
                // button that onStartRequest disabled.
                mRegistrationButton.setEnabled(true);
                mAddressRequest = null;
            }

            @Override
            public void onContentsFail(final ContentsErrorValue contentsError) {
                // Re-pins only when the marker helper already holds a pin. The pin goes at the
                // subclass's stored coordinates, not at the location that was looked up.
                if (mMarkerHelper.getSpotPinMarkerList() != null
                        && mMarkerHelper.getSpotPinMarkerList().size() > 0) {
                    // 住所が取得できなくても、pinだけは表示する
                    replacePin(new NTGeoLocation(getLatitude(), getLongitude()));
                }
                if (mAddressProgress != null) {
                    mAddressProgress.setVisibility(View.GONE);
                }
                mAddressRequest = null;
                mRegistrationButton.setEnabled(true);
                onAddressSearchError();
            }

            @Override
            public void onHttpFail(final HttpErrorStatus status) {
                if (mMarkerHelper.getSpotPinMarkerList() != null
                        && mMarkerHelper.getSpotPinMarkerList().size() > 0) {
                    replacePin(new NTGeoLocation(getLatitude(), getLongitude()));
                }
                if (mAddressProgress != null) {
                    mAddressProgress.setVisibility(View.GONE);
                }
                mAddressRequest = null;
                mRegistrationButton.setEnabled(true);
                onAddressSearchError();
            }

            @Override
            public void onStartRequest() {
                // The button stays disabled while the request runs, so it cannot start a second
                // lookup.
                if (mAddressProgress != null) {
                    mAddressProgress.setVisibility(View.VISIBLE);
                }
                mRegistrationButton.setEnabled(false);
            }

            @Override
            public void onComplete(final AddressInfo data) {
                // Cleared first, so a later onRemoveView does not try to cancel a finished
                // request.
                mAddressRequest = null;
                if (mAddressProgress != null) {
                    mAddressProgress.setVisibility(View.GONE);
                }
                // A null response, null items or an empty list are all treated as "no address" and
                // go to onNoAddressError.
                if (data == null
                        || data.getItems() == null
                        || data.getItems().size() < 1) {
                    if (mMarkerHelper.getSpotPinMarkerList() != null
                            && mMarkerHelper.getSpotPinMarkerList().size() > 0) {
                        replacePin(new NTGeoLocation(getLatitude(), getLongitude()));
                    }
                    onNoAddressError();
                    mRegistrationButton.setEnabled(true);
                    return;
                }
                mRegistrationButton.setEnabled(true);
                // Only the first item is used. The coordinates passed are those of the looked-up
                // location, not the item's own coordinates.
                onAddressSearchSuccess(data.getItems().get(0), location.getLatitudeMillSec(),
                        location.getLongitudeMillSec());
            }
        });
        // The listener is attached before start, so it receives onStartRequest and every result.
        mAddressRequest.start(getActivity());
    }

}
