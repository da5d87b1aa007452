/*
 * Exposes the two image buttons and title text of a data-binding layout as final fields, fixed
 * once a subclass constructs it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

public abstract class LogIconBinding extends ViewDataBinding {

    public final AppCompatImageButton leftButton;

    public final AppCompatImageButton rightButton;

    public final TextView titleView;

    protected LogIconBinding(Object component, View root, int localFieldCount,
            AppCompatImageButton leftButton, AppCompatImageButton rightButton,
            TextView titleView) {
        // Java requires the superclass constructor to run first; component, root and
        // localFieldCount go to ViewDataBinding unchanged.
        super(component, root, localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.titleView = titleView;
    }

}
