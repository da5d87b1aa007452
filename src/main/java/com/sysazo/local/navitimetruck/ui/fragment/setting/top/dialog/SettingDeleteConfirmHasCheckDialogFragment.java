/*
 * Shows a delete confirmation dialog with OK and Cancel, a message and an optional checkbox, whose
 * state the caller reads through isDialogCheck. newInstance lets DialogFragmentBuilder create the
 * fragment with its buttons. It then writes the title, message and checkbox-label resource IDs and
 * the default check into the fragment's arguments, which onSetView reads back when the dialog is
 * built. An ID of 0 means not supplied: the title or message is left unset and the checkbox is
 * hidden. isDialogCheck works only after onSetView, because mCheckBox is null until then.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;

public class SettingDeleteConfirmHasCheckDialogFragment extends BaseDialogFragment {

    /**
     * These keys are shared between the writes in newInstance and the reads in onSetView, so
     * renaming one side makes getInt fall back to 0 and drop that element.
     */
    private static final String BUNDLE_KEY_TITLE_RES_ID = "BUNDLE_KEY_TITLE_RES_ID";
    private static final String BUNDLE_KEY_MESSAGE_RES_ID = "BUNDLE_KEY_MESSAGE_RES_ID";
    private static final String BUNDLE_KEY_CHECK_MESSAGE_RES_ID = "BUNDLE_KEY_CHECK_MESSAGE_RES_ID";
    private static final String BUNDLE_KEY_DEFAULT_CHECK = "BUNDLE_KEY_DEFAULT_CHECK";

    private static final String JAPANESE_TAG = "設定画面チェックボックス付き削除確認ダイアログ";

    /**
     * Assigned only in onSetView and null before it.
     */
    private CheckBox mCheckBox;

    public static SettingDeleteConfirmHasCheckDialogFragment newInstance(final int titleResId, final int messageResId,
                                                                         final int checkMessageResId, final boolean defaultCheck) {
        // The anonymous builder overrides createDialog so that builder.create yields this class,
        // which the cast below depends on.
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SettingDeleteConfirmHasCheckDialogFragment();
            }
        };
        builder.setPositiveResId(R.string.common_text_ok);
        builder.setNegativeResId(R.string.common_text_cancel);
        final SettingDeleteConfirmHasCheckDialogFragment dialogFragment = (SettingDeleteConfirmHasCheckDialogFragment) builder.create();
        // Used without a null check, so this depends on the builder's create leaving an arguments
        // bundle on the fragment.
        final Bundle args = dialogFragment.getArguments();
        args.putInt(BUNDLE_KEY_TITLE_RES_ID, titleResId);
        args.putInt(BUNDLE_KEY_MESSAGE_RES_ID, messageResId);
        args.putInt(BUNDLE_KEY_CHECK_MESSAGE_RES_ID, checkMessageResId);
        args.putBoolean(BUNDLE_KEY_DEFAULT_CHECK, defaultCheck);
        return dialogFragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Returns the live checkbox state. Calling it before onSetView throws a NullPointerException.
     */
    public boolean isDialogCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        final int titleResId = args.getInt(BUNDLE_KEY_TITLE_RES_ID);
        // getInt returns 0 for a missing key, so an absent or zero ID both leave the title unset.
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }

        final View contentsView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_delete_confirm_has_check_dialog, null, false);
        final int messageResId = args.getInt(BUNDLE_KEY_MESSAGE_RES_ID);
        if (messageResId != 0) {
            ((TextView) contentsView.findViewById(R.id.setting_delete_confirm_has_check_dialog_message)).setText(messageResId);
        }

        final int checkMessageResId = args.getInt(BUNDLE_KEY_CHECK_MESSAGE_RES_ID);
        mCheckBox = (CheckBox) contentsView.findViewById(R.id.setting_delete_confirm_has_check_dialog_checkbox);

        // With a label ID of 0 the box is hidden and defaultCheck is ignored, so isDialogCheck
        // then reports the box's state from the layout, not the requested default.
        if (checkMessageResId != 0) {
            mCheckBox.setText(checkMessageResId);
            mCheckBox.setChecked(args.getBoolean(BUNDLE_KEY_DEFAULT_CHECK));
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        // The inflated view becomes the dialog body, while OK and Cancel come from the builder in
        // newInstance.
        builder.setView(contentsView);
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
