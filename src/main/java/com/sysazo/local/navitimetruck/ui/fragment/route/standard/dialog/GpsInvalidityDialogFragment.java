/*
 * Shows a dialog asking the user to turn on GPS before guidance, with OK opening the system
 * location-source settings screen. newInstance stores the route's RouteSearchParameter in the
 * arguments, and onSetView reads it back while setting title, message and buttons. onResume
 * dismisses the dialog when the parameter is missing or the route with its search tag no longer
 * exists. OK only launches the settings activity and reports no click to the base class, while
 * cancel only closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;

/**
 * GPS状態をユーザに促すダイアログ
 */
public class GpsInvalidityDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "ナビ開始GPS無効ダイアログ";

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    /**
     * Set only in onSetView, and a null value here makes onResume dismiss the dialog.
     */
    private RouteSearchParameter mRouteSearchParameter;

    public static GpsInvalidityDialogFragment newInstance(final RouteSearchParameter parameter) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new GpsInvalidityDialogFragment();
            }
        };

        GpsInvalidityDialogFragment dialog = (GpsInvalidityDialogFragment) builder.create();
        // The arguments bundle must already exist after builder.create(), since putSerializable is
        // called on it directly.
        Bundle args = dialog.getArguments();
        args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, parameter);
        return dialog;
    }

    @Override
    public String getDialogFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mRouteSearchParameter == null) {
            dismiss();
            return;
        }

        // Re-checks on each resume, so returning to the app after the route was cleared elsewhere
        // removes a dialog that still shows.
        if (!MapRouteHelper.find(getActivity()).hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            // ルートが既に存在しない場合はダイアログを削除する
            dismiss();
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder dialog) {
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        dialog.setTitle(R.string.dialog_gps_invalidity_title);
        dialog.setMessage(R.string.dialog_gps_invalidity_message);
        dialog.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Opens the system location-source settings, where the user can enable GPS, and
                // the default category is added before the activity starts.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().startActivity(intent);
            }
        });
        // A null listener means cancel closes the dialog without any further action.
        dialog.setNegativeButton(R.string.common_text_cancel, null);
    }

}
