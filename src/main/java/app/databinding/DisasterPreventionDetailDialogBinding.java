/*
 * Wraps a dialog layout rooted in a ScrollView and exposes the three child layouts it needs
 * without repeated view lookups. inflate creates the view tree and delegates to bind. bind finds
 * each required child by id and builds the binding only if all three are present; otherwise it
 * throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout;

public final class DisasterPreventionDetailDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final HorizontalOrderLayout alertLabelLayout;

  @NonNull
  public final LinearLayout transportStandardLayout;

  @NonNull
  public final LinearLayout transportStandardTextLayout;

  /**
   * Private so instances come only from bind, which has already confirmed that every argument was
   * found.
   */
  private DisasterPreventionDetailDialogBinding(@NonNull ScrollView rootView,
      @NonNull HorizontalOrderLayout alertLabelLayout,
      @NonNull LinearLayout transportStandardLayout,
      @NonNull LinearLayout transportStandardTextLayout) {
    this.rootView = rootView;
    this.alertLabelLayout = alertLabelLayout;
    this.transportStandardLayout = transportStandardLayout;
    this.transportStandardTextLayout = transportStandardTextLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DisasterPreventionDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisasterPreventionDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still applies layout params from parent, and it returns
    // the layout root rather than the parent, so bind receives the ScrollView.
    View root = inflater.inflate(R.layout.disaster_prevention_detail_dialog_fragment, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisasterPreventionDetailDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // holding the view that was not found.
    missingId: {
      id = R.id.disaster_prevention_detail_alert_label_layout;
      HorizontalOrderLayout alertLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLabelLayout == null) {
        break missingId;
      }

      id = R.id.disaster_prevention_detail_transport_standard_layout;
      LinearLayout transportStandardLayout = ViewBindings.findChildViewById(rootView, id);
      if (transportStandardLayout == null) {
        break missingId;
      }

      id = R.id.disaster_prevention_detail_transport_standard_text_layout;
      LinearLayout transportStandardTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (transportStandardTextLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type fails here with
      // a ClassCastException.
      return new DisasterPreventionDetailDialogBinding((ScrollView) rootView, alertLabelLayout,
          transportStandardLayout, transportStandardTextLayout);
    }
    // getResourceName turns the numeric id into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
