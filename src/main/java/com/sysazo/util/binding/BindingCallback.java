package com.sysazo.util.binding;

/**
 * Receives a value a bound view reports, such as a slider's new position.
 */
public interface BindingCallback {
    void onValueChange(float value);
}
