/*
 * Holds typed references to five weather filter buttons (cloudy, foggy, rainy, snowy, sunny) in a
 * GridLayout root, which gridLayout holds under a second name. bind is the only factory. It looks
 * the buttons up by id in that order, casts the root once the first two are found, and either
 * returns the holder or throws a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentWeatherFilterBinding implements ViewBinding {
    @NonNull private final GridLayout rootView;

    @NonNull public final Button cloudyButton;

    @NonNull public final Button foggyButton;

    /**
     * Assigned from rootView in bind and never searched for, so it always equals getRoot().
     */
    @NonNull public final GridLayout gridLayout;

    @NonNull public final Button rainyButton;

    @NonNull public final Button snowyButton;

    @NonNull public final Button sunnyButton;

    /**
     * Private, so values arrive only from bind, where every Button was found under the given root.
     */
    private TrafficAccidentWeatherFilterBinding(@NonNull GridLayout rootView,
                                                @NonNull Button cloudyButton, @NonNull Button foggyButton,
                                                @NonNull GridLayout gridLayout, @NonNull Button rainyButton, @NonNull Button snowyButton,
                                                @NonNull Button sunnyButton) {
        this.rootView = rootView;
        this.cloudyButton = cloudyButton;
        this.foggyButton = foggyButton;
        this.gridLayout = gridLayout;
        this.rainyButton = rainyButton;
        this.snowyButton = snowyButton;
        this.sunnyButton = sunnyButton;
    }

    @Override
    @NonNull
    public GridLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrafficAccidentWeatherFilterBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.traffic_accident_spot_filter_item_weather_cloudy_button;
            Button cloudyButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudyButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_weather_foggy_button;
            Button foggyButton = ViewBindings.findChildViewById(rootView, id);
            if (foggyButton == null) {
                break missingId;
            }

            // Placed between the foggy and rainy lookups. A root that is not a GridLayout fails
            // here with ClassCastException, so any later missing buttons go unreported.
            GridLayout gridLayout = (GridLayout) rootView;

            id = R.id.traffic_accident_spot_filter_item_weather_rainy_button;
            Button rainyButton = ViewBindings.findChildViewById(rootView, id);
            if (rainyButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_weather_snowy_button;
            Button snowyButton = ViewBindings.findChildViewById(rootView, id);
            if (snowyButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_weather_sunny_button;
            Button sunnyButton = ViewBindings.findChildViewById(rootView, id);
            if (sunnyButton == null) {
                break missingId;
            }

            // Example: a root holding all five buttons reaches this line. One lacking only the
            // snowy button stops at that lookup and never searches for sunny.
            return new TrafficAccidentWeatherFilterBinding((GridLayout) rootView, cloudyButton,
                    foggyButton, gridLayout, rainyButton, snowyButton, sunnyButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
