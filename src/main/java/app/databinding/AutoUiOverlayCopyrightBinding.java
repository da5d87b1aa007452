package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;

public abstract class AutoUiOverlayCopyrightBinding extends ViewDataBinding {
    public final AppCompatTextView copyright;

    protected AutoUiOverlayCopyrightBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppCompatTextView copyright) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyright = copyright;
    }

    @Nullable
    public static AutoUiOverlayCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    @Deprecated
    public static AutoUiOverlayCopyrightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // container. The cast throws ClassCastException if the runtime returns a binding of
        // another type for this layout.
        return (AutoUiOverlayCopyrightBinding)ViewDataBinding.inflateInternal(inflater, R.layout.autoui_overlay_copyright, ((ViewGroup)(null)), false, bindingComponent);
    }

    /** The layout declares no variables, so no variable is accepted. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
