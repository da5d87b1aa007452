/*
 * Registration dialog for a my-area address; it keeps the behaviour of
 * SelectLocationSettingDialogFragment, and every override except the tags just calls the parent.
 * Its nested builder makes createBuilder().create() return this subclass, which the edit fragment
 * casts to.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.opinion.SelectLocationSettingDialogFragment;

public class MyAreaAddressRegisteringDialogFragment extends SelectLocationSettingDialogFragment {

    @Override
    public String getDialogFragmentTag() {
        // The tag is the simple class name, so each subclass gets its own.
        return this.getClass().getSimpleName();
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }

    public static final String JAPANESE_TAG = "Myエリア住所設定ダイアログ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);
    }

    @Override
    protected void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override
    public void setName(String addressName) {
        super.setName(addressName);
    }

    public static AlertDialogFragmentBuilder createBuilder() {
        return new AlertDialogFragmentBuilder();
    }

    /**
     * Overriding createDialog lets the parent builder's setters configure an instance of this
     * class.
     */
    public static class AlertDialogFragmentBuilder extends SelectLocationSettingDialogFragment.AlertDialogFragmentBuilder {

        @Override
        protected BaseDialogFragment createDialog() {
            return new MyAreaAddressRegisteringDialogFragment();
        }
    }
}
