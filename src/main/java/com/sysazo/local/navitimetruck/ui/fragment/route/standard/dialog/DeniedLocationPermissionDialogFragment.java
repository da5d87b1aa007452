/*
 * Shows a dialog saying location permission is denied, and offers to open this app's page in
 * system settings. newInstance puts the route's RouteSearchParameter into the arguments, and
 * onSetView reads it back while building the dialog. onResume dismisses the dialog if no parameter
 * was read or if MapRouteHelper no longer has the route with that search tag. The positive button
 * only starts the settings activity and reports no click to the base class, and the negative
 * button only closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;

/**
 * 位置情報の利用許可が拒否されている際のダイアログ
 */
public class DeniedLocationPermissionDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "ナビ開始位置情報利用許諾ダイアログ";

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    /**
     * Null until onSetView reads it from the arguments, and onResume dismisses the dialog while it
     * is null.
     */
    private RouteSearchParameter mRouteSearchParameter;

    public static DeniedLocationPermissionDialogFragment newInstance(final RouteSearchParameter parameter) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new DeniedLocationPermissionDialogFragment();
            }
        };

        DeniedLocationPermissionDialogFragment dialog = (DeniedLocationPermissionDialogFragment) builder.create();
        Bundle args = dialog.getArguments();
        // putSerializable keeps the parameter in the arguments bundle, which Android restores when
        // the fragment is recreated.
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

        // Checked on every resume, so a dialog left open in the background closes if its route was
        // removed meanwhile.
        if (!MapRouteHelper.find(getActivity()).hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            // ルートが既に存在しない場合はダイアログを削除する
            dismiss();
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder dialog) {
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        dialog.setTitle(R.string.dialog_denied_location_permissions_title);
        dialog.setMessage(R.string.dialog_denied_location_permissions_message);
        dialog.setPositiveButton(R.string.dialog_denied_location_permissions_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI holding this app's package name, so the details-settings
                // action opens this app's own settings page.
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivity(intent);
            }
        });
        // Uses the platform's cancel label and a null listener, so this button only closes the
        // dialog.
        dialog.setNegativeButton(android.R.string.cancel, null);
    }

}
