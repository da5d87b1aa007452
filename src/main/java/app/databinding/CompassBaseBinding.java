/*
 * Holds the three image views of a compass layout (the base, the needle and the north marker) as
 * typed fields. A concrete subclass resolves these views and passes them to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CompassBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView baseImage;
    @NonNull
    public final ImageView needleImage;
    @NonNull
    public final ImageView northImage;

    /**
     * _localFieldCount goes to ViewDataBinding to size its observable registrations;
     * CompassBinding passes zero.
     */
    protected CompassBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView baseImage, ImageView needleImage, ImageView northImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseImage = baseImage;
        this.needleImage = needleImage;
        this.northImage = northImage;
    }

    /** The layout declares no variables, so no variable is accepted. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
