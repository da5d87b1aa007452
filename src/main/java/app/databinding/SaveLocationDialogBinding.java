/*
 * Gives typed access to the settings save-location dialog: a LinearLayout root holding a
 * RadioGroup and two option rows, each with a radio button and a title. inflate builds the tree,
 * attaches it only on request, and calls bind. bind resolves the seven children in a fixed order
 * and either returns a complete binding or throws naming the first id it could not find.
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

public final class SaveLocationDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RadioGroup radioGroup;

  public final LinearLayout mySpot;

  public final RadioButton mySpotRadio;

  public final TextView mySpotTitle;

  public final LinearLayout premiumPlus;

  public final RadioButton premiumPlusRadio;

  public final TextView premiumPlusTitle;

  private SaveLocationDialogBinding(LinearLayout rootView,
      RadioGroup radioGroup, LinearLayout mySpot,
      RadioButton mySpotRadio, TextView mySpotTitle,
      LinearLayout premiumPlus, RadioButton premiumPlusRadio,
      TextView premiumPlusTitle) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.mySpot = mySpot;
    this.mySpotRadio = mySpotRadio;
    this.mySpotTitle = mySpotTitle;
    this.premiumPlus = premiumPlus;
    this.premiumPlusRadio = premiumPlusRadio;
    this.premiumPlusTitle = premiumPlusTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root is neither attached nor given layout params by a container.
   */
  public static SaveLocationDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SaveLocationDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps control of attachment here, so passing attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.settings_my_spot_save_location_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SaveLocationDialogBinding bind(View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // A break leaves this block with id set to the failing lookup; reaching the return means all
    // seven views were found.
    missingId: {
      id = R.id.my_spot_save_location_radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The option rows and their radio buttons are separate lookups, so each row, button and
      // title must carry its own id.
      id = R.id.save_to_my_spot;
      LinearLayout mySpot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mySpot == null) {
        break missingId;
      }

      id = R.id.save_to_my_spot_radio_button;
      RadioButton mySpotRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (mySpotRadio == null) {
        break missingId;
      }

      id = R.id.save_to_my_spot_title;
      TextView mySpotTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mySpotTitle == null) {
        break missingId;
      }

      id = R.id.save_to_premium_plus;
      LinearLayout premiumPlus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (premiumPlus == null) {
        break missingId;
      }

      id = R.id.save_to_premium_plus_radio_button;
      RadioButton premiumPlusRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (premiumPlusRadio == null) {
        break missingId;
      }

      // Example: if only this title were missing, the six earlier lookups would succeed. id would
      // then be R.id.save_to_premium_plus_title, and the message would end with its
      // package:id/save_to_premium_plus_title name.
      id = R.id.save_to_premium_plus_title;
      TextView premiumPlusTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumPlusTitle == null) {
        break missingId;
      }

      // A wrong view class for any id, or a root that is not a LinearLayout, throws
      // ClassCastException here or above, not the null error below.
      return new SaveLocationDialogBinding((LinearLayout) rootView, radioGroup, mySpot,
          mySpotRadio, mySpotTitle, premiumPlus, premiumPlusRadio, premiumPlusTitle);
    }
    // This line runs only after a break, so id always names a view that findChildViewById did not
    // return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
