/*
 * Binds a tutorial dialog layout whose root is a LinearLayout and which exposes no child views, so
 * the binding is only a typed handle to that root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class VehicleSettingTutorialDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VehicleSettingTutorialDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleSettingTutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleSettingTutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vehicle_setting_tutorial_dialog_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleSettingTutorialDialogBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation; a null root throws
    // NullPointerException with message rootView, and a root of another class then fails with
    // ClassCastException on the cast.
    Objects.requireNonNull(rootView, "rootView");

    return new VehicleSettingTutorialDialogBinding((LinearLayout) rootView);
  }
}
