package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding of the car screen's traffic-info overlay: its on/off buttons and the time text.
 * The layout declares no variables, so no variable is accepted.
 */
public abstract class AutoTrafficInfoBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageButton autoTrafficInfoOff;
    @NonNull
    public final AppCompatImageButton autoTrafficInfoOn;
    @NonNull
    public final TextView autoTrafficInfoTime;

    protected AutoTrafficInfoBaseBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageButton autoTrafficInfoOff, AppCompatImageButton autoTrafficInfoOn,
            TextView autoTrafficInfoTime) {
        super(bindingComponent, root, localFieldCount);
        this.autoTrafficInfoOff = autoTrafficInfoOff;
        this.autoTrafficInfoOn = autoTrafficInfoOn;
        this.autoTrafficInfoTime = autoTrafficInfoTime;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
