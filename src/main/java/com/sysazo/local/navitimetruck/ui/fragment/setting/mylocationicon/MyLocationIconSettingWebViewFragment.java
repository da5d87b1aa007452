/*
 * Opens the my-location icon setting page in a web view. Before the base web view fragment builds
 * its view, it asks MapSettingsHelper for the current GPS-success icon and builds the page URL
 * from it. If no helper is found for the activity, or the built URL is empty, no URL is set here,
 * and the base class proceeds with whatever URL it already holds.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.mylocationicon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.url.builder.MyLocationIconUrlBuilder;
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.helper.MapSettingsHelper;

public class MyLocationIconSettingWebViewFragment extends WebViewFragment {

    private static final String JAPANESE_TAG = "自車アイコン設定画面";

    /**
     * An empty bundle is still attached, so getArguments on this fragment returns a bundle rather
     * than null.
     */
    public static MyLocationIconSettingWebViewFragment newInstance() {
        final MyLocationIconSettingWebViewFragment fragment = new MyLocationIconSettingWebViewFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookup may return null, for example when the activity carries no map settings. The
        // URL step is then skipped entirely instead of failing.
        final MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(getActivity());
        if (mapSettingsHelper != null) {
            final MyLocationIconUrlBuilder urlBuilder = new MyLocationIconUrlBuilder(getContext(), mapSettingsHelper.getGpsSuccessMyLocationIcon());
            final String url = urlBuilder.buildUrl().toString();
            // Only a non-empty string replaces the URL, so an empty build result leaves the
            // previous value in place.
            if (!TextUtils.isEmpty(url)) {
                this.setUrl(url);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
