/*
 * Wraps a layout whose root is itself the only bound view, an AppCompatTextView, so the binding
 * holds nothing but that root. inflate builds the view and hands it to bind, which only checks for
 * null and casts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

public final class AppTabRadioButtonItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private AppTabRadioButtonItemBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload here. When attachToParent is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static AppTabRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_app_tab_style_radio_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppTabRadioButtonItemBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this check is what turns a null root into a
    // NullPointerException with the message rootView. A non-null root of another type fails the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppTabRadioButtonItemBinding((AppCompatTextView) rootView);
  }
}
