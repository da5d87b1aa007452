/*
 * Issues the address lookups behind the address result screens and forwards each request's events
 * to a listener. Text searches of five characters or fewer go to the multi-address endpoint sorted
 * in dictionary order, and longer ones go to the address list endpoint; both are paged by LIMIT
 * and an offset. A coordinate lookup asks for a single address. searchAddress reports to the
 * listener set by setSearchListener, while searchNextAddress and searchLocationAddress report to
 * the one set by setSearchNextListener. cancelSearch, also called from onDestroy, cancels and
 * clears both request fields.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.Context;

import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.contents.url.builder.AddressMultiUrlBuilder;
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import logging.AppLog;

public class AddressSearchHandler {

    /**
     * Page size for list and multi searches. Callers advance the offset by the number of items
     * they have received.
     */
    public static final int LIMIT = 100;

    private final Context mContext;
    /**
     * Shared by list and coordinate searches, so while either one is in flight, a new call to
     * either is dropped.
     */
    private GsonRequest<AddressInfo> mAddressRequest;
    /**
     * Holds the current multi search. A new multi search is dropped while this one is still
     * running.
     */
    private GsonRequest<AddressMultiInfo> mAddressMultiRequest;
    private AddressSearchListener mSearchListener;
    private AddressSearchListener mSearchNextListener;

    public AddressSearchHandler(Context context) {
        mContext = context;
    }

    /**
     * Builds the list URL, replaces mAddressRequest, and relays every callback to the listener.
     * The listener may be null here because each callback checks it.
     */
    private void searchList(String address, int offset, final AddressSearchListener listener) {
        // A call made while the previous AddressInfo request is running is ignored silently, not
        // queued.
        if (mAddressRequest != null && mAddressRequest.isRequesting()) {
            return;
        }

        final AddressListUrlBuilder urlBuilder = new AddressListUrlBuilder(mContext);
        // A null address leaves the address parameter unset.
        if (address != null) {
            urlBuilder.setAddress(address);
        }
        urlBuilder.setLimit(LIMIT);
        urlBuilder.setOffset(offset);
        final String url = urlBuilder.buildUrl();

        mAddressRequest = GsonRequest.createGetInstance(mContext, url, AddressInfo.class);
        mAddressRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onCancel() {
                if (listener == null) {
                    return;
                }
                listener.onCancel();
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                AppLog.debug("onHttpFail() called: errorStatus = [%s]", errorStatus);
                if (listener == null) {
                    return;
                }
                listener.onHttpFail(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                AppLog.debug("onContentsFail() called: errorValue = [%s]", errorValue);
                if (listener == null) {
                    return;
                }
                listener.onContentsFail(errorValue);
            }

            @Override
            public void onStartRequest() {
                if (listener == null) {
                    return;
                }
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressInfo response) {
                if (listener == null) {
                    return;
                }
                listener.onComplete(response);
            }
        });
        mAddressRequest.start(mContext);
    }

    // 座標から住所のみをリクエストする
    private void searchLocation(int lat, int lon, final AddressSearchListener listener) {
        if (mAddressRequest != null && mAddressRequest.isRequesting()) {
            return;
        }

        final String url = new AddressSearchUrlBuilder(mContext)
                .setCoord(lat, lon)
                .setLimit(1)
                .buildUrl();

        mAddressRequest = GsonRequest.createGetInstance(mContext, url, AddressInfo.class);
        mAddressRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                listener.onHttpFail(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                listener.onContentsFail(errorValue);
            }

            @Override
            public void onStartRequest() {
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressInfo response) {
                listener.onComplete(response);
            }
        });
        mAddressRequest.start(mContext);
    }

    /**
     * Works like searchList but against the multi endpoint, delivering AddressMultiInfo. It also
     * needs a non-null listener, since no callback checks it.
     */
    private void searchMulti(String address, int offset, final AddressSearchListener listener) {
        if (mAddressMultiRequest != null && mAddressMultiRequest.isRequesting()) {
            return;
        }

        final AddressMultiUrlBuilder urlBuilder = new AddressMultiUrlBuilder(mContext);
        if (address != null) {
            urlBuilder.setAddress(address);
        }
        urlBuilder.setSort(AddressMultiUrlBuilder.Order.DICTIONARY);
        urlBuilder.setLimit(LIMIT);
        final String url = urlBuilder.setOffset(offset).buildUrl();

        mAddressMultiRequest = GsonRequest.createGetInstance(mContext, url, AddressMultiInfo.class);
        mAddressMultiRequest.setRequestListener(new GsonRequest.GsonListener<AddressMultiInfo>() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                listener.onHttpFail(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                listener.onContentsFail(errorValue);
            }

            @Override
            public void onStartRequest() {
                listener.onStartRequest();
            }

            @Override
            public void onComplete(AddressMultiInfo response) {
                listener.onComplete(response);
            }
        });
        mAddressMultiRequest.start(mContext);
    }

    /**
     * Clearing the fields afterwards means isRequesting and the start guards see no request, so
     * the next search can begin at once.
     */
    public void cancelSearch() {
        if (mAddressMultiRequest != null) {
            mAddressMultiRequest.cancel();
            mAddressMultiRequest = null;
        }
        if (mAddressRequest != null) {
            mAddressRequest.cancel();
            mAddressRequest = null;
        }
    }

    public boolean isRequesting() {
        if (mAddressMultiRequest != null && mAddressMultiRequest.isRequesting()) {
            return true;
        }
        return mAddressRequest != null && mAddressRequest.isRequesting();
    }

    public void onDestroy() {
        cancelSearch();
    }

    /**
     * The address must be non-null because its length is read first. For example, a 3-character
     * name uses the multi search, and a 6-character one uses the list search.
     */
    public void searchAddress(String address, int offset) {
        // 5文字以下の場合はマルチサーチを利用
        if (address.length() <= 5) {
            searchMulti(address, offset, mSearchListener);
        } else {
            searchList(address, offset, mSearchListener);
        }
    }

    /**
     * Same routing as searchAddress, but the results go to the next listener, so both searches can
     * report to different screens.
     */
    public void searchNextAddress(String address, int offset) {
        // 5文字以下の場合はマルチサーチを利用
        if (address.length() <= 5) {
            searchMulti(address, offset, mSearchNextListener);
        } else {
            searchList(address, offset, mSearchNextListener);
        }
    }

    /**
     * The single matching address goes to the next listener, through the AddressInfo overload of
     * onComplete.
     */
    public void searchLocationAddress(int lat, int lon) {
        searchLocation(lat, lon, mSearchNextListener);
    }

    public void setSearchListener(AddressSearchListener searchListener) {
        mSearchListener = searchListener;
    }

    public void setSearchNextListener(AddressSearchListener searchNextListener) {
        mSearchNextListener = searchNextListener;
    }

    /**
     * Receives the events of one request. List and coordinate searches complete through the
     * AddressInfo overload, and multi searches through the AddressMultiInfo one.
     */
    interface AddressSearchListener {
        void onStartRequest();

        void onComplete(AddressInfo response);

        void onComplete(AddressMultiInfo response);

        void onHttpFail(HttpErrorStatus errorStatus);

        void onContentsFail(ContentsErrorValue errorValue);

        void onCancel();
    }
}
