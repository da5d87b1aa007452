/*
 * Inflates the spot-detail tutorial layout into this view and wires its close button to
 * finishTutorial. Tapping it therefore marks SPOT_DETAIL_MIDDLE as shown and closes the overlay
 * through the base class.
 */
package com.sysazo.tutorial.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialSpotDetailMiddleLayout extends TutorialBaseLayout {
    public TutorialSpotDetailMiddleLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this layout, which lets
        // findViewById on this view reach the close button.
        LayoutInflater.from(getContext()).inflate(R.layout.tutorial_spot_detail_middle_layout, this, true);
        final ImageButton closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        // Forces the button visible whatever visibility the layout file gives it.
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.SPOT_DETAIL_MIDDLE;
    }
}
