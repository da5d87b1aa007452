/*
 * Binds a layout whose root is a LinearLayout and has no required children, so bind only checks
 * for null and casts.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RouteResultAvoidRegulationRoadButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RouteResultAvoidRegulationRoadButtonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteResultAvoidRegulationRoadButtonBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException naming the argument even though the
    // parameter is marked non-null; a root that is not a LinearLayout fails on the cast below
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RouteResultAvoidRegulationRoadButtonBinding((LinearLayout) rootView);
  }
}
