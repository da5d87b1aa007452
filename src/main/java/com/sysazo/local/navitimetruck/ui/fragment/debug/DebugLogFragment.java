/*
 * Shows a screen with a title and a block of text, and lets the user share both as plain text.
 * newInstance packs the title and text into the argument Bundle, onCreate reads them back into
 * mTitle and mText, and onViewCreated puts the title on the toolbar, adds the share menu and fills
 * the text view. Toolbar menu clicks are routed to onOptionsItemSelected, which builds the share
 * Intent from the same two fields.
 */
package com.sysazo.local.navitimetruck.ui.fragment.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;

public class DebugLogFragment extends BaseFragment {
    // TAGはつけるものの使ってる箇所は少ない
    private final String TAG = "DebugLogFragment";
    private final String JAPANESE_TAG = "デバック出力用画面";
    private String mTitle;
    private String mText;
    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_TEXT = "bundle_key_text";

    public static DebugLogFragment newInstance(String title, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_TEXT, text);
        DebugLogFragment debugLogFragment = new DebugLogFragment();
        debugLogFragment.setArguments(bundle);
        return debugLogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance, because getArguments() returns null when none
        // were set and this call would throw; a missing key only leaves the field null.
        mTitle = getArguments().getString(BUNDLE_KEY_TITLE);
        mText = getArguments().getString(BUNDLE_KEY_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.debug_log_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.debug_log_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            intent.putExtra(Intent.EXTRA_TEXT, mText);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mTitle);
        toolbarHelper.getToolbar().inflateMenu(R.menu.menu_debug_log);
        // A toolbar used on its own does not dispatch to onOptionsItemSelected, so this listener
        // forwards each click there, keeping one handler for the share item.
        toolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        TextView tvText = (TextView) view.findViewById(R.id.debug_log_text);
        tvText.setText(mText);
    }

    @Override
    protected String getScreenName() {
        // Both screen-name getters return fixed constants, so every instance reports the same
        // names.
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }
}
