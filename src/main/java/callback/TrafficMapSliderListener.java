package callback;

import com.sysazo.util.binding.BindingCallback;

/**
 * Slider callback of the data-binding classes: a new value is handed to the binding's handler
 * together with the id that tells which slider moved.
 */
public final class TrafficMapSliderListener implements BindingCallback {

    /** Receives the values of the sliders a binding wired to it. */
    public interface SliderValueCallback {
        void onValueChange(int sourceId, float value);
    }

    private final SliderValueCallback handler;
    private final int sourceId;

    public TrafficMapSliderListener(SliderValueCallback handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onValueChange(float value) {
        handler.onValueChange(sourceId, value);
    }
}
