/*
 * Binds a view created elsewhere under a LinearLayout root. It holds a charge division text with
 * its label and container, and a dangerous goods check box with its label and container. Only bind
 * is offered, with no inflate, so the caller supplies an existing tree; bind searches it for the
 * six children in a fixed order and throws on the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class VehicleChargeDivisionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chargeDivision;

  @NonNull
  public final TextView chargeDivisionLabel;

  /**
   * The ConstraintLayout fields are containers in the layout. The children bound here are looked
   * up from the root, not from these containers.
   */
  @NonNull
  public final ConstraintLayout chargeDivisionLayout;

  @NonNull
  public final CheckBox hasDangerousGoodsCheckbox;

  @NonNull
  public final TextView hasDangerousGoodsLabel;

  @NonNull
  public final ConstraintLayout hasDangerousGoodsLayout;

  private VehicleChargeDivisionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chargeDivision, @NonNull TextView chargeDivisionLabel,
      @NonNull ConstraintLayout chargeDivisionLayout, @NonNull CheckBox hasDangerousGoodsCheckbox,
      @NonNull TextView hasDangerousGoodsLabel,
      @NonNull ConstraintLayout hasDangerousGoodsLayout) {
    this.rootView = rootView;
    this.chargeDivision = chargeDivision;
    this.chargeDivisionLabel = chargeDivisionLabel;
    this.chargeDivisionLayout = chargeDivisionLayout;
    this.hasDangerousGoodsCheckbox = hasDangerousGoodsCheckbox;
    this.hasDangerousGoodsLabel = hasDangerousGoodsLabel;
    this.hasDangerousGoodsLayout = hasDangerousGoodsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The argument must be the LinearLayout itself. Passing an outer view can still find the
   * children but then fails the cast with ClassCastException.
   */
  @NonNull
  public static VehicleChargeDivisionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With the charge division views present but the check box absent, id holds
    // R.id.vehicle_has_dangerous_goods_checkbox when the block is left, and that name appears in
    // the message.
    missingId: {
      id = R.id.vehicle_charge_division;
      TextView chargeDivision = ViewBindings.findChildViewById(rootView, id);
      if (chargeDivision == null) {
        break missingId;
      }

      id = R.id.vehicle_charge_division_label;
      TextView chargeDivisionLabel = ViewBindings.findChildViewById(rootView, id);
      if (chargeDivisionLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_charge_division_layout;
      ConstraintLayout chargeDivisionLayout = ViewBindings.findChildViewById(rootView, id);
      if (chargeDivisionLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_has_dangerous_goods_checkbox;
      CheckBox hasDangerousGoodsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (hasDangerousGoodsCheckbox == null) {
        break missingId;
      }

      id = R.id.vehicle_has_dangerous_goods_label;
      TextView hasDangerousGoodsLabel = ViewBindings.findChildViewById(rootView, id);
      if (hasDangerousGoodsLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_has_dangerous_goods_layout;
      ConstraintLayout hasDangerousGoodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hasDangerousGoodsLayout == null) {
        break missingId;
      }

      // The six children follow the root in the constructor's order. Arguments of the same type,
      // such as the two label texts, must not be swapped, since the compiler would not catch it.
      return new VehicleChargeDivisionBinding((LinearLayout) rootView, chargeDivision,
          chargeDivisionLabel, chargeDivisionLayout, hasDangerousGoodsCheckbox,
          hasDangerousGoodsLabel, hasDangerousGoodsLayout);
    }
    // The message is built only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
