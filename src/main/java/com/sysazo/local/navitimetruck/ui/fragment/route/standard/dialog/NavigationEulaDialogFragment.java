/*
 * Shows a navigation terms dialog with an agreement checkbox, whose ticked state is saved as a
 * boolean in the "app_info" shared preferences. The static isNavigationEulaAlreadyAgreed reads
 * that flag without needing an instance. newInstance stores the RouteSearchParameter in the
 * arguments, and onSetView reads it back and inflates the terms layout. onResume dismisses the
 * dialog when the parameter is missing or its route no longer exists. OK saves the flag only if
 * the box is ticked and then passes 1 to clickDialogFragment, while cancel just closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.util.SharedPrefsUtils;

/**
 * ナビ注意ダイアログ
 */

public class NavigationEulaDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "ナビ開始ナビ利用許諾ダイアログ";

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    /**
     * Key of the agreement flag, and this class writes only true to it, so nothing here clears it
     * once it is saved.
     */
    private static final String PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED = "navigation_eula_accept_checked";

    private RouteSearchParameter mRouteSearchParameter;

    private void checkNavigationEulaAccept() {
        SharedPrefsUtils.putBoolean(getActivity(), "app_info", PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED, true);
    }

    public static boolean isNavigationEulaAlreadyAgreed(final Context context) {
        // Returns false until checkNavigationEulaAccept has run at least once on this device's
        // "app_info" preferences.
        return SharedPrefsUtils.getBoolean(context, "app_info", PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED, false);
    }

    public static NavigationEulaDialogFragment newInstance(final RouteSearchParameter parameter) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new NavigationEulaDialogFragment();
            }
        };

        NavigationEulaDialogFragment dialog = (NavigationEulaDialogFragment) builder.create();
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

        // Checked on each resume, so the dialog closes when the route with this search tag was
        // removed while the app was in the background.
        if (!MapRouteHelper.find(getActivity()).hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            // ルートが既に存在しない場合はダイアログを削除する
            dismiss();
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder dialog) {
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        dialog.setTitle(R.string.dialog_navigation_eula_title);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_standard_dialog_navigation_eula, null, false);
        // The checkbox view in the inflated layout must implement Checkable, or this cast throws a
        // ClassCastException before the dialog shows.
        final Checkable checkBox = (Checkable) view.findViewById(R.id.navigation_eula_checkbox);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // For example, OK with the box unticked saves nothing, so
                // isNavigationEulaAlreadyAgreed keeps returning false, yet the click is still
                // reported.
                if (checkBox.isChecked()) {
                    applyNavigationEulaAccept(NavigationEulaDialogFragment.this);
                }
                clickDialogFragment(1);
            }
        });
        // Cancel has a null listener, so it neither saves the flag nor reports a click.
        dialog.setNegativeButton(R.string.common_text_cancel, null);
    }

    /**
     * Static package-level entry to the private save method, invoked by the OK listener with the
     * enclosing fragment.
     */
    static void applyNavigationEulaAccept(final NavigationEulaDialogFragment dialog) {
        dialog.checkNavigationEulaAccept();
    }

}
