/*
 * Binds a layout whose root is a single TextView with no children to look up, so bind only checks
 * for null and casts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sysazo.local.navitimetruck.R;

import java.util.Objects;

public final class WidgetTabStyleRadioButtonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private WidgetTabStyleRadioButtonBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTabStyleRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the TextView itself; when attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.widget_tab_style_radio_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTabStyleRadioButtonBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView, before the
    // cast is reached; a view that is not a TextView fails at the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new WidgetTabStyleRadioButtonBinding((TextView) rootView);
  }
}
