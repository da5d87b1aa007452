package com.sysazo.util.binding;

import com.google.android.material.slider.Slider;

/**
 * Static setters the data-binding classes call to wire views to their callbacks.
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    /**
     * Hands each value the user moves the slider to on to the callback; values set by code are not
     * reported. A null callback leaves the slider without one.
     */
    public static void setOnValueChangeListener(Slider slider, BindingCallback callback) {
        slider.clearOnChangeListeners();
        if (callback == null) {
            return;
        }
        slider.addOnChangeListener((view, value, fromUser) -> {
            if (fromUser) {
                callback.onValueChange(value);
            }
        });
    }
}
