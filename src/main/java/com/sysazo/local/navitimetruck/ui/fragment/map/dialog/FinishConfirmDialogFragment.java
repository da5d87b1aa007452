/*
 * Asks the user to confirm closing the app. The message depends on whether MapRouteHelper reports
 * navigation in progress, OK finishes the host activity, and Cancel just dismisses. Instances come
 * from newInstance, which hands construction to an anonymous DialogFragmentBuilder whose
 * createDialog returns this class.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;

/**
 * 終了確認
 */
public class FinishConfirmDialogFragment extends BaseDialogFragment {

    private static final String JAPANESE_TAG = "アプリ終了確認ダイアログ";

    public static FinishConfirmDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new FinishConfirmDialogFragment();
            }
        };
        // The cast relies on create() returning the fragment that createDialog above makes.
        return (FinishConfirmDialogFragment) builder.create();
    }

    @Override
    public String getDialogFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // The message is chosen once, when the dialog view is built, so a later change in
        // navigation state does not update it.
        if (MapRouteHelper.find(getActivity()).isDuringNavigation()) {
            builder.setMessage(R.string.app_close_dialog_message_navi);
        } else {
            builder.setMessage(R.string.app_close_dialog_message_route);
        }

        builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The click can arrive after the fragment is detached, when getActivity() is null;
                // then nothing is finished.
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
