/*
 * Gives typed access to the thirteen required children of the my-spot edit layout, under a
 * LinearLayout root. inflate builds the tree without attaching it, adds it to the parent if asked,
 * and then calls bind. bind looks up each child by id in a fixed order. It returns a binding only
 * when every child is found; otherwise it throws with the resource name of the first absent view.
 * Every field is final and set once in the private constructor, so a binding keeps the views it
 * was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MySpotModifyBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText addressEdit;

  public final AppCompatImageView folderIcon;

  public final AppCompatTextView folderName;

  public final LinearLayout folderSpinner;

  public final EditText memoEdit;

  public final TextView memoTitle;

  public final EditText nameEdit;

  public final LinearLayout point;

  /**
   * This is held as a plain View, and bind applies no cast to it, so a view of any class with this
   * id is accepted.
   */
  public final View saveLocationDivider;

  public final TextView selectSaveLocation;

  public final LinearLayout selectSaveLocationCell;

  public final Button submitButton;

  public final EditText telEdit;

  private MySpotModifyBinding(LinearLayout rootView, EditText addressEdit,
      AppCompatImageView folderIcon, AppCompatTextView folderName,
      LinearLayout folderSpinner, EditText memoEdit,
      TextView memoTitle, EditText nameEdit, LinearLayout point,
      View saveLocationDivider, TextView selectSaveLocation,
      LinearLayout selectSaveLocationCell, Button submitButton,
      EditText telEdit) {
    this.rootView = rootView;
    this.addressEdit = addressEdit;
    this.folderIcon = folderIcon;
    this.folderName = folderName;
    this.folderSpinner = folderSpinner;
    this.memoEdit = memoEdit;
    this.memoTitle = memoTitle;
    this.nameEdit = nameEdit;
    this.point = point;
    this.saveLocationDivider = saveLocationDivider;
    this.selectSaveLocation = selectSaveLocation;
    this.selectSaveLocationCell = selectSaveLocationCell;
    this.submitButton = submitButton;
    this.telEdit = telEdit;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. Attaching is done by addView after inflation, so
   * passing attachToParent true needs a non-null parent. The parent alone still supplies the
   * root's layout params.
   */
  public static MySpotModifyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_spot_modify_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MySpotModifyBinding bind(View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // Breaking out of this labeled block skips the return and lands on the error path, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.my_spot_modify_address_edit;
      EditText addressEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (addressEdit == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_folder_icon;
      AppCompatImageView folderIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_folder_name;
      AppCompatTextView folderName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_folder_spinner;
      LinearLayout folderSpinner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (folderSpinner == null) {
        break missingId;
      }

      // Example: if this view were missing, id would stay R.id.my_spot_modify_memo_edit. The
      // message would end with the full name in package:id/my_spot_modify_memo_edit form, and the
      // later lookups from nameEdit onward would never run.
      id = R.id.my_spot_modify_memo_edit;
      EditText memoEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (memoEdit == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_memo_title;
      TextView memoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memoTitle == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_name_edit;
      EditText nameEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_point;
      LinearLayout point = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_save_location_divider;
      View saveLocationDivider = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationDivider == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_select_save_location;
      TextView selectSaveLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectSaveLocation == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_select_save_location_cell;
      LinearLayout selectSaveLocationCell = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectSaveLocationCell == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.my_spot_modify_tel_edit;
      EditText telEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (telEdit == null) {
        break missingId;
      }

      // The casts above only narrow the type. A child with the right id but the wrong class, or a
      // root that is not a LinearLayout, throws ClassCastException rather than the
      // NullPointerException below.
      return new MySpotModifyBinding((LinearLayout) rootView, addressEdit, folderIcon, folderName,
          folderSpinner, memoEdit, memoTitle, nameEdit, point, saveLocationDivider,
          selectSaveLocation, selectSaveLocationCell, submitButton, telEdit);
    }
    // This line is reached only after a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
