/*
 * Gives typed access to the seven required children of the save-location selection dialog body,
 * under a LinearLayoutCompat root. Both inflate overloads inflate without attaching and then call
 * bind. bind resolves each child by id in a fixed order and either returns a complete binding or
 * throws naming the first absent id. The radio buttons and their RadioGroup are found separately,
 * so every one of them must carry its own id in the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MySpotModifySaveLocationDialogBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final ConstraintLayout mySpot;

  public final AppCompatRadioButton mySpotRadio;

  public final TextView mySpotRestriction;

  public final AppCompatTextView mySpotText;

  public final ConstraintLayout mySpotPlus;

  public final AppCompatRadioButton mySpotPlusRadio;

  public final RadioGroup radioGroup;

  private MySpotModifySaveLocationDialogBinding(LinearLayoutCompat rootView,
      ConstraintLayout mySpot, AppCompatRadioButton mySpotRadio,
      TextView mySpotRestriction, AppCompatTextView mySpotText,
      ConstraintLayout mySpotPlus, AppCompatRadioButton mySpotPlusRadio,
      RadioGroup radioGroup) {
    this.rootView = rootView;
    this.mySpot = mySpot;
    this.mySpotRadio = mySpotRadio;
    this.mySpotRestriction = mySpotRestriction;
    this.mySpotText = mySpotText;
    this.mySpotPlus = mySpotPlus;
    this.mySpotPlusRadio = mySpotPlusRadio;
    this.radioGroup = radioGroup;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root gets no layout params from any container and is not attached
   * anywhere.
   */
  public static MySpotModifySaveLocationDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MySpotModifySaveLocationDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params here; attachment happens in the next
    // step.
    View root = inflater.inflate(R.layout.my_spot_modify_save_location_select_dialog_body, parent, false);
    // Passing attachToParent true with a null parent fails at addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MySpotModifySaveLocationDialogBinding bind(View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // The lookups run top to bottom, and the first null breaks out, so at most one missing id is
    // reported even when several are absent.
    missingId: {
      id = R.id.my_spot_modify_save_location_common_my_spot;
      ConstraintLayout mySpot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mySpot == null) {
        break missingId;
      }

      // Both radio buttons and the group below are checked on their own. A layout that nests the
      // buttons under the group still needs all three ids.
      id = R.id.my_spot_modify_save_location_common_my_spot_radio_button;
      AppCompatRadioButton mySpotRadio = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (mySpotRadio == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_common_my_spot_restriction_description;
      TextView mySpotRestriction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mySpotRestriction == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_common_my_spot_text;
      AppCompatTextView mySpotText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (mySpotText == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_my_spot_plus;
      ConstraintLayout mySpotPlus = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mySpotPlus == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_my_spot_plus_radio_button;
      AppCompatRadioButton mySpotPlusRadio = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (mySpotPlusRadio == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat, or a child of another class, throws
      // ClassCastException from a cast rather than the NullPointerException below.
      return new MySpotModifySaveLocationDialogBinding((LinearLayoutCompat) rootView, mySpot,
          mySpotRadio, mySpotRestriction, mySpotText, mySpotPlus, mySpotPlusRadio, radioGroup);
    }
    // Example: if only mySpotPlus were missing, id would hold
    // R.id.my_spot_modify_save_location_my_spot_plus. The message would end with its package:id/…
    // name, and the two later lookups would not run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
