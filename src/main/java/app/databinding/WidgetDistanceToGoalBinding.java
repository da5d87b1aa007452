/*
 * Binds a LinearLayout-rooted widget with two TextViews, distance and unit. The three-argument
 * inflate builds the tree and passes it to bind, which finds both by id and throws an exception
 * naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class WidgetDistanceToGoalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView unit;

  private WidgetDistanceToGoalBinding(@NonNull LinearLayout rootView, @NonNull TextView distance,
      @NonNull TextView unit) {
    this.rootView = rootView;
    this.distance = distance;
    this.unit = unit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDistanceToGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives the root its layout params here. When attachToParent is true, parent must
    // be non-null, since the root is added to it below.
    View root = inflater.inflate(R.layout.widget_distance_to_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDistanceToGoalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // distance is checked before unit, so if both are absent the message names distance.
    missingId: {
      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, R.id.distance);
      if (distance == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, R.id.unit);
      if (unit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast, after both
      // lookups have succeeded.
      return new WidgetDistanceToGoalBinding((LinearLayout) rootView, distance, unit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
