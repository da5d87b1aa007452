/*
 * Provides a base fragment for spot screens that opens free-word search either by tapping a search
 * box or by speaking into a microphone button. Subclasses supply the search options and may
 * restrict the search to addresses. Both entry points pass these options to the map activity's
 * spot action handler: a tap sends no word, and the speech path sends the recognized word once
 * onActivityResult receives it. A replacement box id, if set before the view is created, takes the
 * place of the default box. A tutorial balloon may be anchored under the box and is dismissed when
 * the view is removed or the configuration changes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.ActivityCodes;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.map.TrafficAccidentSpotMapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.net.RequestHeader;
import com.sysazo.util.AppUtils;
import com.sysazo.util.DateUtils;
import com.sysazo.util.OfflineUtils;
import com.skydoves.balloon.BalloonAnimation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class AbsFreeWordBoxFragment extends BaseFragment {
    /**
     * View id of an alternative search box, where 0 means the default box is used. It is read only
     * in onViewCreated, so it has to be set before then.
     */
    private int mReplaceLayoutResId = 0;
    /**
     * Balloon created in onViewCreated. It stays null when no tutorial was shown, which both
     * dismiss paths check.
     */
    private TutorialBalloon mBalloon;

    /**
     * Options passed with every free-word search started from this fragment, by tap or by voice.
     */
    protected abstract SpotSearchOptions getSearchOptions();

    /**
     * Subclasses return true to limit the search to addresses. A true value also suppresses the
     * tutorial balloon.
     */
    protected boolean isAddressOnly() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful speech recognizer result is handled. Any result code other than
        // RESULT_OK is ignored without a message.
        if (requestCode == ActivityCodes.REQUEST_CODE_RECOGNIZER && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> results = data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
            // The recognizer orders candidates by confidence, so only the first is used. A null
            // intent or an empty list leaves the word null.
            final String freeWord = (results != null && !results.isEmpty()) ? results.get(0) : null;
            // A null or empty word shows the error toast instead of starting an empty search.
            if (!TextUtils.isEmpty(freeWord)) {
                getMapActivity().getSpotActionHandler().showFreewordSearch(freeWord, getSearchOptions(), isAddressOnly());
            } else {
                TruckToast.show(getActivity(), R.string.searchbar_recognizer_error, TruckToast.Duration.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // フリーワードボックス
        View boxView = view.findViewById(R.id.spot_search_freeword_box);
        final int viewId;
        // With a replacement id, the default box is hidden, and the replacement view gets the
        // click listener and the tutorial anchor instead.
        if (mReplaceLayoutResId != 0) {
            boxView.setVisibility(View.GONE);
            viewId = mReplaceLayoutResId;
        } else {
            viewId = R.id.spot_search_freeword_box;
        }
        // The id is passed to findViewById, so the replacement must be a view inside this
        // fragment's layout.
        boxView = view.findViewById(viewId);
        boxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when offline. The helper shows the error itself.
                if (OfflineUtils.showOfflineErrorIfNeeded((MapActivity) getMapActivity())) {
                    return;
                }

                // Shows the default box again, since it was hidden above when a replacement view
                // is in use.
                view.findViewById(R.id.spot_search_freeword_box).setVisibility(View.VISIBLE);
                // A null word opens the search screen empty, ready for typing.
                getMapActivity().getSpotActionHandler().showFreewordSearch(null, getSearchOptions(), isAddressOnly());
                if (AbsFreeWordBoxFragment.this instanceof TrafficAccidentSpotMapFragment) {
                    TruckAnalytics.TrafficAccidentSpotMapAnalytics.INSTANCE.tapAddressSearch();
                }
            }
        });

        // フリーワードマイクボタン
        View micButton = view.findViewById(R.id.spot_search_freeword_box_mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OfflineUtils.showOfflineErrorIfNeeded((MapActivity) getMapActivity())) {
                    return;
                }

                final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.spot_voice_search_prompt));
                try {
                    // The recognized text comes back in onActivityResult under this same request
                    // code.
                    startActivityForResult(intent, ActivityCodes.REQUEST_CODE_RECOGNIZER);
                } catch (ActivityNotFoundException e) {
                    TruckToast.show(getActivity(), "現在音声認識がご利用できません。申し訳ありませんがご使用の端末で音声認識が可能かどうかご確認ください", TruckToast.Duration.LENGTH_SHORT);
                }
            }
        });

        if (AppUtils.isFeatureDisabled()) {
            micButton.setVisibility(View.GONE);
        }

        // The tutorial is shown only when the stored first-active date parses and passes both
        // day-offset checks (-1 and 0 days). A date that fails to parse gives null, so no tutorial
        // is shown.
        Date activeDate = DateUtils.parseDate(RequestHeader.getFirstActiveDate(getContext()), DateUtils.DateFormat.DATETIME_UNIT_SECOND2);
        boolean showTutorial = activeDate != null && DateUtils.isAfterOffset(activeDate, Calendar.DATE, -1) && DateUtils.isBeforeOffset(activeDate, Calendar.DATE, 0);
        if (!isAddressOnly() && showTutorial) {
            // Anchored to boxView, which is the replacement view when one was set.
            mBalloon = createTutorialBalloon(boxView);
            mBalloon.showIfNeeded();
        }
    }

    /**
     * Builds the free-word search tutorial balloon below the given view, with no animation and no
     * start delay.
     */
    private TutorialBalloon createTutorialBalloon(View view) {
        return TutorialBalloon.create(requireContext(),
                new TutorialBalloon.Builder(Shape.FREEWORD_SEARCH)
                        .anchor(view, TutorialBalloon.Gravity.BOTTOM)
                        .setAnimation(BalloonAnimation.NONE)
                        .setOffset(60000)
                        .done())
                .setDelay(0);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();

        if (mBalloon != null) {
            mBalloon.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBalloon != null) {
            mBalloon.dismiss();
        }
    }

    /**
     * Must be called before onViewCreated to take effect. Passing 0 keeps the default box.
     */
    public void setReplaceLayoutResId(int layoutResId) {
        mReplaceLayoutResId = layoutResId;
    }
}
