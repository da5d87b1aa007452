/*
 * Shows the introduction screen inside a LinearLayout created in onCreateView. The layout is
 * inflated into it once the view exists, and again after each configuration change once the old
 * views are cleared. proceedToInitialize hands control back to the host, which must be an
 * InitializeActivity, by calling completeInitialize(true).
 */
package com.sysazo.initialize.introduction;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimetruck.R;

/**
 * 導入画面のフラグメント
 */
public class IntroductionFragment extends Fragment {

    /**
     * Root created in onCreateView; the inflated layout is attached to it, so it stays null until
     * then.
     */
    ViewGroup container;

    private void inflateLayout() {
        LayoutInflater.from(getActivity()).inflate(R.layout.introduction_fragment, container);
    }

    /**
     * インスタンスの生成
     */
    public static IntroductionFragment newInstance() {
        IntroductionFragment fragment = new IntroductionFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初期化処理に進む
     */
    public void proceedToInitialize() {
        if (getActivity() == null) {
            return;
        }
        ((InitializeActivity) getActivity()).completeInitialize(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Clearing first keeps the re-inflated layout from stacking on top of the old one.
        container.removeAllViews();
        super.onConfigurationChanged(newConfig);
        inflateLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new LinearLayout(getActivity());
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateLayout();
    }
}
