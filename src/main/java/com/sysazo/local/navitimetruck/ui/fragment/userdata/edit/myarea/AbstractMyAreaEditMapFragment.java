/*
 * Backs map screens that edit one registered my-area point; subclasses supply the texts, the
 * server requests and the getters and setters for the edited name, coordinates and zip code. The
 * toolbar delete item opens a confirm dialog, and its OK button starts the delete request. The
 * enter button opens a registration dialog, and its OK button stores the normalized name and then
 * calls requestRegistration. Both requests share one progress dialog. Work after a success is
 * wrapped in a pending Runnable that runs at once, or from onResume if the fragment is paused.
 * onRemoveView cancels any request still running.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivityUserDataActionHandler;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast.Duration;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.JsonObjectRequest;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLog;

/**
 * マイエリア登録Fragment.
 */
public abstract class AbstractMyAreaEditMapFragment extends AbstractUserDataEditMapFragment implements OnBackPressedListener {

    /**
     * Request codes for the two dialogs; onClickDialogFragment switches on them to tell which
     * dialog a button click came from.
     */
    private static final int REQUEST_CODE_DELETE_HOME = 301;
    private static final int REQUEST_CODE_REGISTER_HOME = 401;

    /**
     * Kept so onPause and onRemoveView can dismiss the delete confirmation if it is still shown.
     */
    private AlertDialogFragment mDeleteConfirmDialog;

    private JsonObjectRequest mDeletingRequest;
    private JsonObjectRequest mRegistringRequest;
    /**
     * Shared by the delete and registration requests; each onStartRequest replaces it with a new
     * instance, and the failure, cancel and complete callbacks dismiss that instance.
     */
    private ProgressDialogFragment mProgressDialog;
    /**
     * Non-null only while a registration dialog is live: set in onClickEnterButton and cleared
     * after any button click or address error, so address results update its name only while it is
     * open.
     */
    private MyAreaAddressRegisteringDialogFragment mRegisteringConfirmDialog = null;
    private MapActivityUserDataActionHandler mUserDataActionHandler;

    /**
     * Set by onBackPressed; while true, toolbar menu clicks are ignored, until onViewCreated
     * resets it for a new view.
     */
    private boolean mIsBackButtonPressed = false;
    /**
     * True between onPause and onResume; the pending success Runnables check it, so page
     * navigation and subclass callbacks wait until the fragment is resumed.
     */
    private boolean mIsPausing = false;
    /**
     * Deferred success work: run at once when not paused, otherwise kept and run from onResume,
     * and it sets itself back to null once it has run.
     */
    private Runnable mDeletingSuccessPendingProccess = null;
    private Runnable mRegistringSuccessPendingProcess = null;

    @Override
    protected int getAddressSearchButtonId() {
        return R.id.my_spot_map_address_search;
    }

    @Override
    protected int getRegistrationButtonId() {
        return R.id.my_spot_map_address_registration_button;
    }

    @Override
    protected int getAddressSearchProgressBarId() {
        // Returns 0 rather than a view id.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_spot_map_fragment, container, false);
        // Cached here because both success paths call reloadFavoriteIcon on it.
        mUserDataActionHandler = getMapActivity().getUserDataActionHandler();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared for each new view, because the fragment can outlive an earlier view that set
        // these fields.
        mIsBackButtonPressed = false;
        mDeletingSuccessPendingProccess = null;
        mRegistringSuccessPendingProcess = null;

        final ToolbarHelper helper = setToolbar(view);
        helper.setTitle(getTitleResId());
        final Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_my_area_edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        // The delete item is shown only when isRegistered() reports an existing point, so an
        // unregistered point offers nothing to delete.
        final boolean isPointRegistered = isRegistered();
        toolbar.getMenu().findItem(R.id.action_my_area_discard).setVisible(isPointRegistered);
        toolbar.getMenu().findItem(R.id.action_my_area_discard).setTitle(getMyAreaMenuDeleteTitleResId());

        TruckToast.show(getActivity(), R.string.user_data_area_setting_guidance, Duration.LENGTH_LONG);
    }

    /**
     * @return タイトルリソースID.
     */
    protected abstract int getTitleResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After back has been pressed, all menu items are ignored, so a delete dialog cannot open
        // while the page is being left.
        if (mIsBackButtonPressed) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_my_area_discard:
                // A new dialog is built on each click and stored so that lifecycle methods can
                // dismiss it later.
                mDeleteConfirmDialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                        .setMessageResId(getDeleteConfirmMessageResId())
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create();
                showDialogFragment(mDeleteConfirmDialog, REQUEST_CODE_DELETE_HOME);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        switch (requestCode) {
            case REQUEST_CODE_DELETE_HOME:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // A null request means the subclass has no server delete; the else branch then
                    // treats the deletion as finished at once.
                    mDeletingRequest = createDeleteRequest();
                    if (mDeletingRequest != null) {
                        mDeletingRequest.setJsonRequestListener(new JsonObjectRequest.JsonObjectListener() {
                            @Override
                            public void onStartRequest() {
                                mProgressDialog = ProgressDialogFragment.newInstance(getString(getDeletingMessageResId()));
                                mProgressDialog.show(getActivity());
                            }

                            @Override
                            public void onHttpFail(HttpErrorStatus status) {
                                // The failure toast is shown only if the progress dialog is still
                                // attached; if it is already gone, the failure passes silently.
                                if (mProgressDialog.isAdded()) {
                                    mProgressDialog.dismiss();
                                    TruckToast.show(getActivity(), getDeletingFaultMessageResId(), Duration.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onContentsFail(ContentsErrorValue value) {
                                if (mProgressDialog.isAdded()) {
                                    mProgressDialog.dismiss();
                                    TruckToast.show(getActivity(), getDeletingFaultMessageResId(), Duration.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mProgressDialog.isAdded()) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onComplete(JSONObject responseObj) {
                                // On success: dismiss the progress dialog and toast, then leave
                                // the page and notify the subclass, deferring those two steps if
                                // paused.
                                mProgressDialog.dismiss();
                                TruckToast.show(getActivity(), getDeletedMessageResId(), Duration.LENGTH_SHORT);
                                mDeletingSuccessPendingProccess = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-checks the pause flag because onResume also calls
                                        // this; if still paused, it stays pending and is not
                                        // cleared.
                                        if (!mIsPausing) {
                                            getMapActivity().getActionHandler().backPage();
                                            onDeletingRequestSuccess();
                                            mDeletingSuccessPendingProccess = null;
                                        }
                                    }
                                };
                                if (!mIsPausing) {
                                    mDeletingSuccessPendingProccess.run();
                                }
                                // The favorite icon reloads immediately, even when the page
                                // navigation is deferred.
                                mUserDataActionHandler.reloadFavoriteIcon();
                            }
                        });
                        mDeletingRequest.start(getActivity());
                    } else {
                        // Same outcome as a server success, without a progress dialog or icon
                        // reload.
                        TruckToast.show(getActivity(), getDeletedMessageResId(), Duration.LENGTH_SHORT);
                        getMapActivity().getActionHandler().backPage();
                        onDeletingRequestSuccess();
                    }
                }
                break;

            case REQUEST_CODE_REGISTER_HOME:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The edited name is stored first, because requestRegistration reads it back
                    // through getMyAreaName(null).
                    final String name = StringUtils.normalize(mRegisteringConfirmDialog.getEditedName());
                    setMyAreaName(name);
                    requestRegistration();
                }
                // Cleared for either button, so later address-search results no longer write into
                // this dialog.
                mRegisteringConfirmDialog = null;
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only records the press; returning false leaves the back handling itself to the caller.
        mIsBackButtonPressed = true;
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPausing = true;
        // The delete confirmation is closed on pause; reopening it needs a new menu click.
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isAdded()) {
            mDeleteConfirmDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPausing = false;
        // Pending registration work runs before pending deletion work.
        if (mRegistringSuccessPendingProcess != null) {
            mRegistringSuccessPendingProcess.run();
        }
        if (mDeletingSuccessPendingProccess != null) {
            mDeletingSuccessPendingProccess.run();
        }
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isAdded()) {
            mDeleteConfirmDialog.dismiss();
        }
        // Requests still running when the view is removed are cancelled.
        if (mRegistringRequest != null && mRegistringRequest.isRequesting()) {
            mRegistringRequest.cancel();
        }
        if (mDeletingRequest != null && mDeletingRequest.isRequesting()) {
            mDeletingRequest.cancel();
        }
    }

    /**
     * @return 削除確認ダイアログのメッセージリソースID.
     */
    protected abstract int getDeleteConfirmMessageResId();

    /**
     * @return 削除中に表示されるメッセージリソースID.
     */
    protected abstract int getDeletingMessageResId();

    /**
     * @return 削除完了時のメッセージリソースID.
     */
    protected abstract int getDeletedMessageResId();

    /**
     * @return 削除失敗時のメッセージリソースID.
     */
    protected abstract int getDeletingFaultMessageResId();

    /**
     * @return メニュー「削除」のタイトルリソースID
     */
    protected abstract int getMyAreaMenuDeleteTitleResId();

    /**
     * 削除リクエストを作成します.未実装の場合はnullを返してください.
     *
     * @return 削除リクエスト
     */
    protected abstract JsonObjectRequest createDeleteRequest();

    /**
     * 登録リクエストを作成します.未実装の場合はnullを返してください.
     *
     * @param name 地点名称
     * @param lat 緯度(ミリ秒)
     * @param lon 経度(ミリ秒)
     * @param id 郵便番号
     * @return 登録リクエスト
     */
    protected abstract JsonObjectRequest createRegisterRequest(String name, int lat, int lon, String id);

    /**
     * 登録中に表示されるメッセージリソースID.
     *
     * @return メッセージリソースID.
     */
    protected abstract int getRegisteringMessageResId();

    /**
     * 登録完了時のメッセージリソースID.
     *
     * @return メッセージリソースID.
     */
    protected abstract int getRegisteredMessageResId();

    /**
     * 登録失敗時のメッセージリソースID.
     *
     * @return メッセージリソースID.
     */
    protected abstract int getRegisteringFaultMessageResId();

    /**
     * 登録結果のjsonのタグ
     *
     * @return json tag.
     */
    protected abstract String getRegisteringResultJsonTag();

    /**
     * Unset values fall back to null for the name and zip code and to 0 for the coordinates, so an
     * unset latitude is sent as 0.
     */
    private void requestRegistration() {
        mRegistringRequest = createRegisterRequest(getMyAreaName(null), getMyAreaLatitude(0),
                getMyAreaLongitude(0), getMyAreaZipCode(null));
        if (mRegistringRequest != null) {
            mRegistringRequest.setJsonRequestListener(new JsonObjectRequest.JsonObjectListener() {
                @Override
                public void onStartRequest() {
                    mProgressDialog = ProgressDialogFragment.newInstance(getString(getRegisteringMessageResId()));
                    mProgressDialog.show(getActivity());
                }

                @Override
                public void onHttpFail(HttpErrorStatus status) {
                    if (mProgressDialog.isAdded()) {
                        mProgressDialog.dismiss();
                        TruckToast.show(getActivity(), getRegisteringFaultMessageResId(), Duration.LENGTH_SHORT);
                    }
                }

                @Override
                public void onContentsFail(ContentsErrorValue value) {
                    if (mProgressDialog.isAdded()) {
                        mProgressDialog.dismiss();
                        TruckToast.show(getActivity(), getRegisteringFaultMessageResId(), Duration.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel() {
                    mProgressDialog.dismiss();
                }

                @Override
                public void onComplete(JSONObject result) {
                    try {
                        // The response must look like {"result": {<tag>: {...}}}; getJSONObject
                        // throws JSONException when either key is missing, which ends in the
                        // failure toast below.
                        final JSONObject resultObj = result.getJSONObject("result");
                        AppLog.debug("onComplete() called: result = [%s]", result);
                        if (resultObj != null) {
                            final JSONObject responseObj = resultObj.getJSONObject(getRegisteringResultJsonTag());
                            if (responseObj != null) {
                                mProgressDialog.dismiss();
                                TruckToast.show(getActivity(), getRegisteredMessageResId(), Duration.LENGTH_SHORT);
                                // Stored as a field, like the delete case, so onResume can finish
                                // a success that arrived while paused.
                                mRegistringSuccessPendingProcess = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mIsPausing) {
                                            onRegisteringRequestSuccess(responseObj);
                                            mRegistringSuccessPendingProcess = null;
                                        }
                                    }
                                };
                                if (!mIsPausing) {
                                    mRegistringSuccessPendingProcess.run();
                                }
                                mUserDataActionHandler.reloadFavoriteIcon();
                                // Returning here skips the shared failure handling that follows
                                // the try block.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached when parsing fails or a step yields no object: the progress dialog
                    // closes and the failure toast is shown.
                    mProgressDialog.dismiss();
                    TruckToast.show(getActivity(), getRegisteringFaultMessageResId(), Duration.LENGTH_SHORT);

                }
            });
            mRegistringRequest.start(getActivity());
        } else {
            // With no request, the subclass is told of success with a null response object.
            onRegisteringRequestSuccess(null);
        }
    }

    /**
     * @return 重複チェックに使用する、現在登録されている地点名称のリスト.
     */
    protected abstract ArrayList<String> createExistsNameList();

    /**
     * 登録成功時に実行する処理.
     */
    protected abstract void onRegisteringRequestSuccess(final JSONObject responseObj);

    /**
     * 削除完了時に実行する処理.
     */
    protected abstract void onDeletingRequestSuccess();

    @Override
    protected String getAddressName() {
        // Falls back to the not-registered label when no name has been set.
        return getMyAreaName(getString(R.string.user_data_manege_non_registered));
    }

    /**
     * @param defaultSpotName 地点名が未設定のときに表示する文字列.
     * @return 現在の登録名称.
     */
    protected abstract String getMyAreaName(String defaultSpotName);

    @Override
    protected int getLatitude() {
        // Defaults to the map's last known location, in milliseconds of arc as returned by
        // getLatitudeMillSec, when no latitude has been set.
        return getMyAreaLatitude(MapFragmentHelper.find(getActivity()).getLastLocation().getLatitudeMillSec());
    }

    /**
     * @param defaultLatitude 緯度が未設定のときに表示する緯度.
     * @return 現在編集中の緯度.
     */
    protected abstract int getMyAreaLatitude(int defaultLatitude);

    @Override
    protected int getLongitude() {
        return getMyAreaLongitude(MapFragmentHelper.find(getActivity()).getLastLocation().getLongitudeMillSec());
    }

    /**
     * @param defaultLongitude 経度が未設定のときに表示する経度.
     * @return 現在編集中の経度.
     */
    protected abstract int getMyAreaLongitude(int defaultLongitude);

    /**
     * @param defaultSpotId 郵便番号が未設定のときに返す値.
     * @return 現在編集中の郵便番号.
     */
    protected abstract String getMyAreaZipCode(String defaultSpotId);

    @Override
    protected void onAddressSearchSuccess(Address address, int latitudeMillSec, int longitudeMillSec) {
        // An address result overwrites the name and both coordinates; the zip code is left
        // unchanged.
        setMyAreaName(address.getName());
        setMyAreaLatitude(latitudeMillSec);
        setMyAreaLongitude(longitudeMillSec);
        // If the registration dialog is open, its name field follows the new address too.
        if (mRegisteringConfirmDialog != null) {
            mRegisteringConfirmDialog.setName(address.getName());
        }
    }

    /**
     * 地点名称をセットします.
     *
     * @param name 地点名称
     */
    protected abstract void setMyAreaName(String name);

    /**
     * 緯度をセットします.
     *
     * @param lat 緯度(ミリ秒)
     */
    protected abstract void setMyAreaLatitude(int lat);

    /**
     * 経度をセットします.
     *
     * @param lon 経度(ミリ秒)
     */
    protected abstract void setMyAreaLongitude(int lon);

    /**
     * 郵便番号をセットします.
     *
     * @param zipCode 郵便番号
     */
    protected abstract void setMyAreaZipCode(final String zipCode);

    /**
     * @return 現在の名称フィールドが編集可能かどうか.
     */
    protected abstract boolean isNameEditable();

    @Override
    protected void onNoAddressError() {
        // A failed search closes any open registration dialog, since there is no address left to
        // confirm.
        if (mRegisteringConfirmDialog != null) {
            mRegisteringConfirmDialog.dismiss();
            mRegisteringConfirmDialog = null;
        }
        TruckToast.show(getActivity(), getActivity().getResources().getString(R.string.user_data_address_no_address_error), Duration.LENGTH_SHORT);
    }

    @Override
    protected void onAddressSearchError() {
        if (mRegisteringConfirmDialog != null) {
            mRegisteringConfirmDialog.dismiss();
            mRegisteringConfirmDialog = null;
        }
        TruckToast.show(getActivity(), getActivity().getResources().getString(R.string.user_data_address_search_fault), Duration.LENGTH_SHORT);
    }

    @Override
    protected void onClickEnterButton() {
        super.onClickEnterButton();
        // Built after the base handling; it receives the existing names for its duplicate check
        // and the editable flag from the subclass.
        mRegisteringConfirmDialog = (MyAreaAddressRegisteringDialogFragment) MyAreaAddressRegisteringDialogFragment.createBuilder()
                .setTitleResId(getTitleResId())
                .setPositiveResId(R.string.user_data_area_confirm_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create();
        mRegisteringConfirmDialog.setExistsNameList(createExistsNameList());
        mRegisteringConfirmDialog.setEditable(isNameEditable());
        showDialogFragment(mRegisteringConfirmDialog, REQUEST_CODE_REGISTER_HOME);
    }
}
