/*
 * Shows a confirmation dialog before guidance starts on a route that has a traffic restriction.
 * The route's RouteSearchParameter travels in the fragment arguments: newInstance stores it, and
 * onSetView reads it back into mRouteSearchParameter while building the dialog. onResume dismisses
 * the dialog when no parameter was read or when the route with that search tag is gone. Confirming
 * passes 1 to the base class's clickDialogFragment, while cancelling only closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;

/**
 * 走行経路上に通行規制がある際のダイアログ
 */

public class ClosedRouteConfirmDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "ナビ開始規制突破確認ダイアログ";

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    /**
     * Assigned only in onSetView from the arguments bundle, so it is null until then, and onResume
     * treats null as a reason to dismiss.
     */
    private RouteSearchParameter mRouteSearchParameter;

    public static ClosedRouteConfirmDialogFragment newInstance(final RouteSearchParameter parameter) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ClosedRouteConfirmDialogFragment();
            }
        };

        ClosedRouteConfirmDialogFragment dialog = (ClosedRouteConfirmDialogFragment) builder.create();
        // getArguments() must already be non-null after builder.create(), or the putSerializable
        // call below throws a NullPointerException.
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

        // Looks the route up by its search tag in the activity's MapRouteHelper, so a route
        // removed while the dialog was in the background closes the dialog on return.
        if (!MapRouteHelper.find(getActivity()).hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            // ルートが既に存在しない場合はダイアログを削除する
            dismiss();
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder dialog) {
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        dialog.setTitle(R.string.dialog_close_route_confirm_title);
        dialog.setMessage(R.string.dialog_close_route_confirm_message);
        dialog.setPositiveButton(R.string.dialog_close_route_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                clickDialogFragment(1);
            }
        });
        // With a null listener, cancel just closes the dialog and reports no click to the base
        // class.
        dialog.setNegativeButton(R.string.common_text_cancel, null);
    }

}
