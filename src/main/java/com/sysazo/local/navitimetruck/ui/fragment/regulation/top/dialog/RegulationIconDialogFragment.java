/*
 * Dialog fragment that shows a legend of regulation types as a list of name-and-icon rows, with a
 * Close button. newInstance builds the fragment with the given title and puts the type list into
 * its arguments. onSetView reads the list back and fills a ListView through RegulationIconAdapter.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.adapter.RegulationIconAdapter;

import java.util.ArrayList;

/**
 * 取締情報アイコンダイアログ.
 *
 */
public class RegulationIconDialogFragment extends BaseDialogFragment {

    /**
     * Fixed label returned by getDialogFragmentJapaneseTag.
     */
    private static final String JAPANESE_TAG = "取締情報アイコン凡例ダイアログ";
    /**
     * Argument key under which the type list is stored and read back.
     */
    private static final String BUNDLE_KEY_LIST = "list";

    public static RegulationIconDialogFragment newInstance(final String title, final ArrayList<RegulationType> list) {
        // Anonymous builder subclass, so that create() produces this fragment type, which makes
        // the cast safe.
        RegulationIconDialogFragment fragment = (RegulationIconDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new RegulationIconDialogFragment();
            }
        }.setTitle(title)
                .setPositiveResId(R.string.common_text_close)
                .create();
        // The arguments Bundle is used right after create(), expecting the builder to have already
        // set one.
        Bundle args = fragment.getArguments();
        args.putSerializable(BUNDLE_KEY_LIST, list);
        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        // Uses the simple class name as the tag, so every instance shares the same tag.
        return getClass().getSimpleName();
    }

    @Override
    public void onSetView(AlertDialog.Builder builder) {
        //カスタムリストを作成
        final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.regulation_top_dialog_icon_list_layout, null);
        // Unchecked cast of the list stored by newInstance under the same key.
        ArrayList<RegulationType> list = (ArrayList<RegulationType>) getArguments().getSerializable(BUNDLE_KEY_LIST);
        RegulationIconAdapter adapter = new RegulationIconAdapter(getActivity(), list);
        ListView listView = (ListView) layout.findViewById(R.id.list_regulation_icon);
        listView.setAdapter(adapter);
        // The inflated list layout becomes the dialog's content, together with the title and Close
        // button from the builder.
        builder.setView(layout);
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
