/*
 * Holds the four text views of the remaining-time widget: an hour value with its unit label, and a
 * minutes value with its unit label. inflate builds widget_navi_remaining_time and passes it to
 * bind, which checks all four IDs in order and throws on the first one that is absent. Only the
 * three-argument inflate exists, so every caller must state a parent and whether to attach.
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

public final class NaviRemainingTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView remainingHourText;

  @NonNull
  public final TextView remainingHourUnitText;

  @NonNull
  public final TextView remainingMinutesText;

  @NonNull
  public final TextView remainingMinutesUnitText;

  private NaviRemainingTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView remainingHourText, @NonNull TextView remainingHourUnitText,
      @NonNull TextView remainingMinutesText, @NonNull TextView remainingMinutesUnitText) {
    this.rootView = rootView;
    this.remainingHourText = remainingHourText;
    this.remainingHourUnitText = remainingHourUnitText;
    this.remainingMinutesText = remainingMinutesText;
    this.remainingMinutesUnitText = remainingMinutesUnitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviRemainingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent contributes only layout parameters and the add happens just
    // below. If attachToParent is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.widget_navi_remaining_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviRemainingTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the missing one.
    int id;
    missingId: {
      // Lookups run in this order: hour value, hour unit, minutes value, minutes unit. If two are
      // missing, the message names whichever comes first in that order.
      id = R.id.remaining_hour_text;
      TextView remainingHourText = ViewBindings.findChildViewById(rootView, id);
      if (remainingHourText == null) {
        break missingId;
      }

      id = R.id.remaining_hour_unit_text;
      TextView remainingHourUnitText = ViewBindings.findChildViewById(rootView, id);
      if (remainingHourUnitText == null) {
        break missingId;
      }

      id = R.id.remaining_minutes_text;
      TextView remainingMinutesText = ViewBindings.findChildViewById(rootView, id);
      if (remainingMinutesText == null) {
        break missingId;
      }

      id = R.id.remaining_minutes_unit_text;
      TextView remainingMinutesUnitText = ViewBindings.findChildViewById(rootView, id);
      if (remainingMinutesUnitText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check. A root of another class gives
      // ClassCastException even when all four children exist.
      return new NaviRemainingTimeBinding((LinearLayout) rootView, remainingHourText,
          remainingHourUnitText, remainingMinutesText, remainingMinutesUnitText);
    }
    // Reached only by a break. getResourceName turns the stored int id into its full resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
