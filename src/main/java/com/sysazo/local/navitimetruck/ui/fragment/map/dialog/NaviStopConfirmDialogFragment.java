/*
 * Asks the user to confirm ending route guidance. OK passes the listener set through
 * setOnNavigationEndedListener to MapRouteHelper.stopNavigation, and Cancel just dismisses.
 * Instances come from newInstance, which routes construction through an anonymous
 * DialogFragmentBuilder, so callers set the listener on the returned instance.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.navi.external.OnNavigationEndedListener;

/**
 * ナビ終了確認
 */
public class NaviStopConfirmDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "ナビ終了確認ダイアログ";

    public static NaviStopConfirmDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new NaviStopConfirmDialogFragment();
            }
        };
        // The cast relies on create() returning the fragment that createDialog above makes.
        return (NaviStopConfirmDialogFragment) builder.create();
    }

    /**
     * Null until setOnNavigationEndedListener is called; it is passed to stopNavigation as-is,
     * null included.
     */
    private OnNavigationEndedListener mListenr = null;

    @Override
    public String getDialogFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        builder.setMessage(R.string.navi_stop_confirm_dialog_message);

        builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The field is read when OK is tapped, so a listener set after the dialog is shown
                // still takes effect.
                MapRouteHelper.find(getActivity()).stopNavigation(mListenr);
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    public void setOnNavigationEndedListener(OnNavigationEndedListener listenr) {
        mListenr = listenr;
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
