/*
 * Shows one tutorial, chosen by the TutorialType that newInstance stores in the arguments and
 * onCreate reads back. onCreateView returns an empty FrameLayout, and onViewCreated fills it with
 * a tutorial layout opened at page 0. Back presses and configuration changes both reach the
 * tutorial as child 0 of that frame. On a configuration change the frame is rebuilt at the page
 * the user was on.
 */
package com.sysazo.local.navitimetruck.ui.fragment.tutorial;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.tutorial.TutorialManager;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.layout.TutorialBaseLayout;

/**
 * チュートリアルを行うFragment.
 */
public class TutorialFragment extends Fragment implements OnBackPressedListener {

    /**
     * Key that newInstance writes and onCreate reads; both must use it.
     */
    private static final String BUNDLE_KEY_TUTORIAL_TYPE = "BUNDLE_KEY_TUTORIAL_TYPE";

    private TutorialType mType;
    private FrameLayout mBaseLayout;

    /**
     * Needs mType (set in onCreate) and mBaseLayout (set in onCreateView). The page is set before
     * the layout is attached.
     */
    private void createLayout(final int startPage) {
        TutorialBaseLayout tutorialLayout = TutorialManager.createLayout(getActivity(), mType);
        tutorialLayout.setCurrentShowPage(startPage);
        mBaseLayout.addView(tutorialLayout);
    }

    public static TutorialFragment newInstance(final TutorialType type) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_TUTORIAL_TYPE, type);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the fragment being built through newInstance, so the arguments hold the type.
        mType = (TutorialType) getArguments().getSerializable(BUNDLE_KEY_TUTORIAL_TYPE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mBaseLayout = new FrameLayout(getActivity());
        return mBaseLayout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createLayout(0);
    }

    @Override
    public boolean onBackPressed() {
        // createLayout is the only code that adds views, so child 0 is always the tutorial layout.
        // The method returns true in every case.
        TutorialBaseLayout baseLayout = (TutorialBaseLayout) mBaseLayout.getChildAt(0);
        baseLayout.finishTutorial();
        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        TutorialBaseLayout baseLayout = (TutorialBaseLayout) mBaseLayout.getChildAt(0);
        // The page is read before removeAllViews discards the old layout. For example, rotating on
        // page 2 rebuilds the tutorial at page 2 instead of page 0.
        int startPage = baseLayout.getCurrentShowPage();

        mBaseLayout.removeAllViews();
        super.onConfigurationChanged(newConfig);

        createLayout(startPage);
    }
}
