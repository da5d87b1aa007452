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
        super((Object)_bindingComponent, _root, _localFieldCount);
        this.copyright = copyright;
    }

    @Nullable
    public static AutoUiOverlayCopyrightBinding inflate(@NonNull LayoutInflater arg0) {
        // Uses the default DataBindingComponent set through DataBindingUtil.
        return inflate(arg0, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    @Deprecated
    public static AutoUiOverlayCopyrightBinding inflate(@NonNull LayoutInflater arg0,
            @Nullable Object arg1) {
        // Inflated with no parent and never attached, so the caller must add the root itself.
        return (AutoUiOverlayCopyrightBinding)ViewDataBinding.inflateInternal(arg0, R.layout.autoui_overlay_copyright, ((ViewGroup)(null)), false, arg1);
    }

    /** The layout declares no variables, so no variable is accepted. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
