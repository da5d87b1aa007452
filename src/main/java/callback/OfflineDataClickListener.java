package callback;

import android.view.View;

/**
 * Click listener of the data-binding classes: a click is handed to the binding's handler together
 * with the id that tells which view was clicked.
 */
public final class OfflineDataClickListener implements View.OnClickListener {

    /** Receives the clicks of the views a binding wired to it. */
    public interface OfflineDataClickHandler {
        void onClick(int sourceId, View view);
    }

    private final OfflineDataClickHandler handler;
    private final int sourceId;

    public OfflineDataClickListener(OfflineDataClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }
}
