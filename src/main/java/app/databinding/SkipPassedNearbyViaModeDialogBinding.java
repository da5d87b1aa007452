/*
 * Gives typed access to the three-choice dialog for the skip-passed-nearby via mode: auto, manual
 * and off. Each choice has a row layout, a title and a radio button, and all the buttons belong to
 * one RadioGroup. inflate builds the tree, optionally attaches it, and calls bind. bind resolves
 * the ten children in a fixed order, rows and titles first, then the radios and the group. It
 * returns a complete binding or throws naming the first id that was absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SkipPassedNearbyViaModeDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout viaAuto;

  public final TextView viaAutoTitle;

  public final LinearLayout viaManual;

  public final TextView viaManualTitle;

  public final LinearLayout viaOff;

  public final TextView viaOffTitle;

  /**
   * The radio buttons are held apart from their rows and titles, so each choice exposes three
   * views that the layout must all supply.
   */
  public final RadioButton viaAutoRadio;

  public final RadioButton viaManualRadio;

  public final RadioButton viaOffRadio;

  public final RadioGroup radioGroup;

  private SkipPassedNearbyViaModeDialogBinding(LinearLayout rootView,
      LinearLayout viaAuto, TextView viaAutoTitle,
      LinearLayout viaManual, TextView viaManualTitle,
      LinearLayout viaOff, TextView viaOffTitle,
      RadioButton viaAutoRadio, RadioButton viaManualRadio,
      RadioButton viaOffRadio, RadioGroup radioGroup) {
    this.rootView = rootView;
    this.viaAuto = viaAuto;
    this.viaAutoTitle = viaAutoTitle;
    this.viaManual = viaManual;
    this.viaManualTitle = viaManualTitle;
    this.viaOff = viaOff;
    this.viaOffTitle = viaOffTitle;
    this.viaAutoRadio = viaAutoRadio;
    this.viaManualRadio = viaManualRadio;
    this.viaOffRadio = viaOffRadio;
    this.radioGroup = radioGroup;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent gives the root no container layout params and leaves it detached.
   */
  public static SkipPassedNearbyViaModeDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SkipPassedNearbyViaModeDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching by addView after inflation means passing attachToParent true needs a non-null
    // parent; the parent also supplies the root's layout params.
    View root = inflater.inflate(R.layout.settings_skip_passed_nearby_via_mode_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SkipPassedNearbyViaModeDialogBinding bind(View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run in the order the fields are declared, and the first null breaks out with id set
    // to that lookup.
    missingId: {
      id = R.id.skip_passed_nearby_via_auto;
      LinearLayout viaAuto = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viaAuto == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_auto_title;
      TextView viaAutoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viaAutoTitle == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_manual;
      LinearLayout viaManual = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viaManual == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_manual_title;
      TextView viaManualTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viaManualTitle == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_off;
      LinearLayout viaOff = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viaOff == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_off_title;
      TextView viaOffTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viaOffTitle == null) {
        break missingId;
      }

      // From here the radio buttons are checked. A layout with all rows and titles but no radios
      // still fails, at this first id.
      id = R.id.skip_passed_nearby_via_radio_auto;
      RadioButton viaAutoRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (viaAutoRadio == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_radio_manual;
      RadioButton viaManualRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (viaManualRadio == null) {
        break missingId;
      }

      id = R.id.skip_passed_nearby_via_radio_off;
      RadioButton viaOffRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (viaOffRadio == null) {
        break missingId;
      }

      // The group is looked up last, so a missing group is reported only when all nine earlier
      // views exist.
      id = R.id.skip_passed_nearby_via_radios;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The casts above only narrow the type. A child of the wrong class, or a root that is not a
      // LinearLayout, throws ClassCastException rather than the NullPointerException below.
      return new SkipPassedNearbyViaModeDialogBinding((LinearLayout) rootView, viaAuto, viaAutoTitle,
          viaManual, viaManualTitle, viaOff, viaOffTitle, viaAutoRadio, viaManualRadio, viaOffRadio,
          radioGroup);
    }
    // Example: if viaManualRadio were absent, id would be
    // R.id.skip_passed_nearby_via_radio_manual, so viaOffRadio and the group would never be looked
    // up. The message would end with the package:id/skip_passed_nearby_via_radio_manual name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
