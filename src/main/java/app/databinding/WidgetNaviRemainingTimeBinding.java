/*
 * Binds a LinearLayout-rooted widget with four TextViews: an hour value and its unit, and a
 * minutes value and its unit. inflate builds the tree from the layout resource and passes it to
 * bind, which looks the four up in order and throws an exception naming the first one missing.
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

public final class WidgetNaviRemainingTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hourText;

  @NonNull
  public final TextView hourUnitText;

  @NonNull
  public final TextView minutesText;

  @NonNull
  public final TextView minutesUnitText;

  private WidgetNaviRemainingTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hourText, @NonNull TextView hourUnitText, @NonNull TextView minutesText,
      @NonNull TextView minutesUnitText) {
    this.rootView = rootView;
    this.hourText = hourText;
    this.hourUnitText = hourUnitText;
    this.minutesText = minutesText;
    this.minutesUnitText = minutesUnitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNaviRemainingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's layout params but is attached only below, and only when
    // attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.widget_navi_remaining_time_beta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNaviRemainingTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run hour, hour unit, minutes, minutes unit. If only the minutes unit is missing, the
    // first three succeed and id ends on remaining_minutes_unit_text_beta for the message.
    missingId: {
      id = R.id.remaining_hour_text_beta;
      TextView hourText = ViewBindings.findChildViewById(rootView, R.id.remaining_hour_text_beta);
      if (hourText == null) {
        break missingId;
      }

      id = R.id.remaining_hour_unit_text_beta;
      TextView hourUnitText = ViewBindings.findChildViewById(rootView, R.id.remaining_hour_unit_text_beta);
      if (hourUnitText == null) {
        break missingId;
      }

      id = R.id.remaining_minutes_text_beta;
      TextView minutesText = ViewBindings.findChildViewById(rootView, R.id.remaining_minutes_text_beta);
      if (minutesText == null) {
        break missingId;
      }

      id = R.id.remaining_minutes_unit_text_beta;
      TextView minutesUnitText = ViewBindings.findChildViewById(rootView, R.id.remaining_minutes_unit_text_beta);
      if (minutesUnitText == null) {
        break missingId;
      }

      // All four views are TextViews, so argument order is the only thing keeping the hour and
      // minute fields apart; swapping them would still compile.
      return new WidgetNaviRemainingTimeBinding((LinearLayout) rootView, hourText, hourUnitText,
          minutesText, minutesUnitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException carrying the resource name, so callers see which id
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
