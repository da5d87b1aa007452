/*
 * Lets the user crop an image, loaded from the URI in the fragment arguments, in CropImageView's
 * circle-square mode, and then hands the saved result to the screen chosen by FromPage. The image
 * is loaded in onResume and released in onPause, and load results come back through onSuccess()
 * and onError. The OK button starts the crop, which reports back through onSuccess(Uri) or
 * onError. The footer button is hidden while this screen is shown; its earlier visibility is
 * stored in the arguments bundle in onViewCreated and restored in onRemoveView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.imageloading.SuccessCallback;
import app.imageloading.UriCallback;

import com.isseiaoki.simplecropview.CropImageView;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.io.File;

import logging.AppLog;

/**
 * 画像のトリミング画面。
 */
public class UserImageEditorFragment extends BaseFragment implements SuccessCallback, UriCallback {

    private static final String JAPANESE_TAG = " ユーザー画像編集画面";

    private static final String KEY_SAVED_FOOTER_BUTTON_VISIBLE = "argument_key_footer_button_visible";

    private static final String KEY_FROM_PAGE = "argument_from";
    private static final String KEY_IMAGE_URI = "argument_image_uri";
    private static final String KEY_IMAGE_USER_NAME = "argument_image_user_name";


    private CropImageView mCropImageView;
    private ProgressDialogFragment mProgressDialog;
    private FromPage mFromPage;
    private String mUserName;

    public static final String TAG = "UserImageEditorFragment";


    /**
     * 保存先のuriを取得する
     *
     * @return 保存先uri
     */
    private Uri createSaveUri() {
        // Uses the same file name in the cache directory each time, so every crop overwrites the
        // previous result.
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    /**
     * ユーザー画像の編集画面。
     *
     * @param fromPage 呼び出し元画面。
     * @return インスタンス。
     */
    public static UserImageEditorFragment newInstance(final FromPage fromPage, Uri uri, String userName) {
        // Null arguments are simply left out; without a FromPage, onSuccess(Uri) opens neither
        // target screen.
        Bundle args = new Bundle();
        if (fromPage != null) {
            args.putSerializable(KEY_FROM_PAGE, fromPage);
        }
        if (uri != null) {
            args.putParcelable(KEY_IMAGE_URI, uri);
        }
        if (userName != null) {
            args.putString(KEY_IMAGE_USER_NAME, userName);
        }

        UserImageEditorFragment fragment = new UserImageEditorFragment();
        fragment.setArguments(args);
        return fragment;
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
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFromPage = (FromPage) getArguments().getSerializable(KEY_FROM_PAGE);
        mUserName = getArguments().getString(KEY_IMAGE_USER_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_editor_layout, container, false);
    }

    @Override
    public void onError() {
        // Serves both image loading and cropping failures, and is also called for a crop that
        // returns a null URI.
        AppLog.log("onError() called: ");

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // The toast is shown even when the fragment is not resumed; only the step back to the
        // previous page is skipped then.
        TruckToast.show(getActivity(), R.string.vehicle_get_image_error_message, TruckToast.Duration.LENGTH_SHORT);
        if (!isResumed()) {
            return;
        }
        // 表示が失敗したときは前の画面に戻す。
        getMapActivity().getActionHandler().backPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // リサイズ用画像の解放
        mCropImageView.setImageBitmap(null);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // フッターボタンの表示を戻す。
        if (getArguments().getBoolean(KEY_SAVED_FOOTER_BUTTON_VISIBLE, true)) {
            getMapActivity().getActionHandler().showFooterBtn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 画像を読み込ませる
        Uri uri = getArguments().getParcelable(KEY_IMAGE_URI);
        if (uri != null) {
            mCropImageView.startLoad(uri, this);
        }
        // Footerはとりあえず表示しない。
        getMapActivity().getActionHandler().hideFooterBtn();
    }

    @Override
    public void onSuccess() {
        // ロードした画像削除用
        AppLog.log("onSuccess() called: ");
        // A load that finishes after the fragment has paused would leave a bitmap held that
        // onPause already tried to release, so it is cleared here.
        if (!isResumed()) {
            mCropImageView.setImageBitmap(null);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar(view).addBackNavigation();
        // フッターボタンを隠す前の状態を保持。
        getArguments().putBoolean(KEY_SAVED_FOOTER_BUTTON_VISIBLE, getMapActivity().getActionHandler().isFooterBtnShown());
        getMapActivity().getActionHandler().hideFooterBtn();

        mCropImageView = (CropImageView) view.findViewById(R.id.crop_image_view);
        mCropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        // 画像の保存時の高さを240ピクセルに設定
        mCropImageView.setOutputHeight(240);

        // 設定ボタン
        Button okButton = (Button) view.findViewById(R.id.image_editor_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is kept in a field so that the crop callbacks can dismiss it.
                mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.common_setting));
                mProgressDialog.show(getActivity());
                // This fragment is passed as the callback, so the result comes back through its
                // callback methods.
                mCropImageView.startCrop(createSaveUri(), null, UserImageEditorFragment.this);
            }
        });
    }

    @Override
    public void onSuccess(Uri outputUri) {
        AppLog.log("onSuccess() called: outputUri = [%s]", outputUri);

        // A null result is handled as a failure, which dismisses the dialog, shows the error toast
        // and, if resumed, goes back.
        if (outputUri == null) {
            onError();
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // A crop that finishes after the fragment has paused dismisses the dialog but does not
        // navigate.
        if (!isResumed()) {
            return;
        }
        // Called before navigating to the screen chosen by the calling page.
        setFragmentRemoved(true);

        // 呼び出し元画面に応じて遷移先を分岐する。
        if (mFromPage == FromPage.FriendManage) {
            getMapActivity().getTruckConnectActionHandler().showFriendsManageClearTop(outputUri, mUserName);
        } else if (mFromPage == FromPage.CommunitySpot) {
            getMapActivity().getTruckConnectActionHandler().showCommunitySpotTop(outputUri, mUserName);
        }
    }

    /**
     * 呼び出し画面の指定。
     */
    public enum FromPage {
        FriendManage,
        CommunitySpot,
    }

}
