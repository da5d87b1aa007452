/*
 * Shows a single-line name field for a selected location, with a progress view in its place until
 * a name arrives, and enables the positive button only for a usable name that is not already
 * taken. Callers configure it through setEditable, setExistsNameList and setName; the name may
 * arrive after the dialog is shown, in which case setName swaps the progress view for the filled
 * field. The name, the editable flag and the taken-name list are written to saved state and read
 * back in onCreate. Text changes, onShow and setName all end in
 * updatePositiveButtonStatusIfExistsName, which decides the button state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.opinion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.util.AnyBundleSink;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

public class SelectLocationSettingDialogFragment extends BaseDialogFragment {

    public static final String JAPANESE_TAG = "位置選択設定ダイアログ";

    /**
     * Builder subclass whose createDialog supplies this fragment; callers get one from
     * createBuilder.
     */
    public static class AlertDialogFragmentBuilder extends DialogFragmentBuilder {

        @Override
        protected BaseDialogFragment createDialog() {
            return new SelectLocationSettingDialogFragment();
        }
    }

    public static AlertDialogFragmentBuilder createBuilder() {
        return new AlertDialogFragmentBuilder();
    }

    /**
     * KEY_SAVED_ADDRESS stores mName, the text shown in the field.
     */
    protected static final String KEY_SAVED_ADDRESS = "key_saved_address";
    protected static final String KEY_SAVED_EDITABLE = "key_saved_editable";
    protected static final String KEY_SAVED_EXISTS_NAME_LIST = "key_saved_exists_name_list";

    private View mProgress = null;
    private EditText mMessage = null;
    private TextView mCaution = null;
    /**
     * Null means the name is not known yet: onShow then hides the field, shows the progress view
     * and disables the positive button.
     */
    private String mName = null;
    private boolean mIsEditable = false;
    /**
     * Names already in use; a name is rejected when its StringUtils.normalize form is in this
     * list. When the list is null, this check is skipped.
     */
    private ArrayList<String> mExistsNameList = null;

    @Override
    public String getDialogFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * Reads the live field, so it only works after onSetView has created mMessage.
     */
    public String getEditedName() {
        return mMessage.getEditableText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mName = savedInstanceState.getString(KEY_SAVED_ADDRESS);
            mIsEditable = savedInstanceState.getBoolean(KEY_SAVED_EDITABLE);
            // Unchecked cast of the list that onSaveInstanceState stored as a Serializable.
            mExistsNameList = (ArrayList<String>) savedInstanceState.getSerializable(KEY_SAVED_EXISTS_NAME_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVED_ADDRESS, mName);
        outState.putBoolean(KEY_SAVED_EDITABLE, mIsEditable);
        outState.putSerializable(KEY_SAVED_EXISTS_NAME_LIST, mExistsNameList);
        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_location_dialog_fragment, null);
        mProgress = view.findViewById(R.id.select_location_search_address_progress);
        mMessage = (EditText) view.findViewById(R.id.select_location_message);
        // Editability is read from mIsEditable when the view is built; setEditable later changes
        // the same two flags on the live field.
        mMessage.setFocusable(mIsEditable);
        mMessage.setEnabled(mIsEditable);
        mMessage.setInputType(InputType.TYPE_CLASS_TEXT);
        mMessage.setMaxLines(1);
        mMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Each edit re-checks the button, so typing a blank or taken name disables OK at
                // once.
                updatePositiveButtonStatusIfExistsName(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        mCaution = (TextView) view.findViewById(R.id.select_location_caution);
        // The caution text is visible only for an editable field; setEditable applies the same
        // rule.
        if (mIsEditable) {
            mCaution.setVisibility(View.VISIBLE);
        } else {
            mCaution.setVisibility(View.GONE);
        }
        builder.setView(view);
    }

    @Override
    protected void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // AlertDialog buttons exist only once the dialog is shown, which is why the button state
        // is set here and not in onSetView.
        Button btPos = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // With no name yet, the progress view stands in for the field; setName later reverses
        // this.
        if (mName == null) {
            mMessage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            btPos.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
            btPos.setEnabled(false);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            btPos.setTextColor(ContextCompat.getColor(getContext(), R.color.app_contents_bg_accent1));
            btPos.setEnabled(true);
            mMessage.setText(mName);
        }

        // This can undo the enable above: for a null mName, TextUtils.isEmpty(null) is true, so
        // the button stays disabled.
        updatePositiveButtonStatusIfExistsName(mName);
        showSoftKeyboardIfNeed();
    }

    /**
     * Safe to call before or after the view exists: the flag is stored for onSetView, and the
     * views are updated only once inflated.
     */
    public void setEditable(final boolean isEditable) {
        mIsEditable = isEditable;

        if (mMessage != null) {
            mMessage.setFocusable(mIsEditable);
            mMessage.setEnabled(mIsEditable);
        }

        if (mCaution != null) {
            if (mIsEditable) {
                mCaution.setVisibility(View.VISIBLE);
            } else {
                mCaution.setVisibility(View.GONE);
            }
        }
    }

    public void setExistsNameList(final ArrayList<String> existsNameList) {
        mExistsNameList = existsNameList;
    }

    /**
     * If the dialog does not exist yet, only mName is stored and onShow applies it later;
     * otherwise the field is filled and made visible in place.
     */
    public void setName(String address) {
        mName = address;
        AlertDialog dialog = ((AlertDialog) getDialog());
        if (dialog != null) {
            mMessage.setText(mName);
            mMessage.setVisibility(View.VISIBLE);
            // Enabled unconditionally here; the name check below may disable it again for a blank,
            // invalid or taken name.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.app_contents_bg_accent1));
        }

        mProgress.setVisibility(View.GONE);
        updatePositiveButtonStatusIfExistsName(mName);
        showSoftKeyboardIfNeed();
    }

    /**
     * The keyboard is requested only for an editable field and only while attached to an activity.
     */
    private void showSoftKeyboardIfNeed() {
        if (mIsEditable && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mMessage, 0);
        }
    }

    private void updatePositiveButtonStatusIfExistsName(final String name) {
        // Calls made before the dialog exists are ignored.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Example: with the list ["Home"], typing "  " fails the trim check, and a name whose
            // StringUtils.normalize result is "Home" fails the list check; both grey out and
            // disable OK.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()) || StringUtils.isInvalid(name) ||
                    (mExistsNameList != null && mExistsNameList.contains(StringUtils.normalize(name)))) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.app_contents_bg_accent1));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
