/*
 * Binds a vehicle input section created elsewhere, under a LinearLayout root. It has two
 * selectable rows, maker name and car make name, each made of a container, a guide image, a text
 * and an underline view, plus an editable model name. There is no inflate: the caller hands an
 * existing tree to bind, which resolves nine children in a fixed order and throws with the first
 * absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class VehicleMakerInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The car make name and maker name rows mirror each other field for field. Every view of both
   * groups of four must be present for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout carMakeNameLayout;

  @NonNull
  public final ImageView carMakeNameSelectGuide;

  @NonNull
  public final TextView carMakeNameText;

  @NonNull
  public final View carMakeNameUnderline;

  @NonNull
  public final ConstraintLayout makerNameLayout;

  @NonNull
  public final ImageView makerNameSelectGuide;

  @NonNull
  public final TextView makerNameText;

  @NonNull
  public final View makerNameUnderline;

  /**
   * The one EditText, and so the only field here that accepts typed input; the other texts are
   * TextView.
   */
  @NonNull
  public final EditText modelNameText;

  private VehicleMakerInputBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout carMakeNameLayout, @NonNull ImageView carMakeNameSelectGuide,
      @NonNull TextView carMakeNameText, @NonNull View carMakeNameUnderline,
      @NonNull ConstraintLayout makerNameLayout, @NonNull ImageView makerNameSelectGuide,
      @NonNull TextView makerNameText, @NonNull View makerNameUnderline,
      @NonNull EditText modelNameText) {
    this.rootView = rootView;
    this.carMakeNameLayout = carMakeNameLayout;
    this.carMakeNameSelectGuide = carMakeNameSelectGuide;
    this.carMakeNameText = carMakeNameText;
    this.carMakeNameUnderline = carMakeNameUnderline;
    this.makerNameLayout = makerNameLayout;
    this.makerNameSelectGuide = makerNameSelectGuide;
    this.makerNameText = makerNameText;
    this.makerNameUnderline = makerNameUnderline;
    this.modelNameText = modelNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view passed must itself be the LinearLayout root, and the lookups search only its
   * descendants.
   */
  @NonNull
  public static VehicleMakerInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are tried car make name first, then maker name, then model name. If the whole maker name
    // row is absent, the message reports vehicle_maker_name_layout, the first id of that row.
    missingId: {
      id = R.id.vehicle_car_make_name_layout;
      ConstraintLayout carMakeNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (carMakeNameLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_car_make_name_select_guide;
      ImageView carMakeNameSelectGuide = ViewBindings.findChildViewById(rootView, id);
      if (carMakeNameSelectGuide == null) {
        break missingId;
      }

      id = R.id.vehicle_car_make_name_text;
      TextView carMakeNameText = ViewBindings.findChildViewById(rootView, id);
      if (carMakeNameText == null) {
        break missingId;
      }

      // Underlines are bound as plain View, so any widget type at this id passes.
      id = R.id.vehicle_car_make_name_underline;
      View carMakeNameUnderline = ViewBindings.findChildViewById(rootView, id);
      if (carMakeNameUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_maker_name_layout;
      ConstraintLayout makerNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (makerNameLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_maker_name_select_guide;
      ImageView makerNameSelectGuide = ViewBindings.findChildViewById(rootView, id);
      if (makerNameSelectGuide == null) {
        break missingId;
      }

      id = R.id.vehicle_maker_name_text;
      TextView makerNameText = ViewBindings.findChildViewById(rootView, id);
      if (makerNameText == null) {
        break missingId;
      }

      id = R.id.vehicle_maker_name_underline;
      View makerNameUnderline = ViewBindings.findChildViewById(rootView, id);
      if (makerNameUnderline == null) {
        break missingId;
      }

      // Must resolve to an EditText or a subclass of it. A plain TextView here fails with
      // ClassCastException rather than the missing-view message.
      id = R.id.vehicle_model_name_text;
      EditText modelNameText = ViewBindings.findChildViewById(rootView, id);
      if (modelNameText == null) {
        break missingId;
      }

      // The root and nine children are passed by position. Several share a type, so the order must
      // match the constructor's parameters.
      return new VehicleMakerInputBinding((LinearLayout) rootView, carMakeNameLayout,
          carMakeNameSelectGuide, carMakeNameText, carMakeNameUnderline, makerNameLayout,
          makerNameSelectGuide, makerNameText, makerNameUnderline, modelNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
