/*
 * Binds a form rooted in a LinearLayout that is made of five parallel groups, height, length,
 * capacity, weight and width. Each group has the same seven parts: an EditText input, an
 * end-baseline View, an end Space, a label TextView, a ConstraintLayout section, an underline View
 * and a unit TextView. This class offers only bind, so the caller must already hold the inflated
 * view tree. bind walks the thirty-five ids group by group and stops at the first missing one,
 * naming it in the exception. Once built, the binding just holds the references.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class VehicleSpecBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the first of the seven height fields. The length, capacity, weight and width groups
   * below repeat the same seven roles in the same order, which also matches the constructor
   * parameters and the lookups in bind.
   */
  @NonNull
  public final EditText heightInput;

  /**
   * This field is typed as a plain View, so bind accepts a view of any class under the
   * end-baseline id.
   */
  @NonNull
  public final View heightEndBaseline;

  /**
   * This is androidx.legacy.widget.Space, not android.widget.Space. The view found under the
   * end-space id must be of this class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Space heightEndSpace;

  @NonNull
  public final TextView heightLabel;

  /**
   * If the view under the section id is not a ConstraintLayout, the typed assignment in bind
   * throws ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final ConstraintLayout heightSection;

  @NonNull
  public final View heightUnderline;

  @NonNull
  public final TextView heightUnit;

  @NonNull
  public final EditText lengthInput;

  @NonNull
  public final View lengthEndBaseline;

  @NonNull
  public final Space lengthEndSpace;

  @NonNull
  public final TextView lengthLabel;

  @NonNull
  public final ConstraintLayout lengthSection;

  @NonNull
  public final View lengthUnderline;

  @NonNull
  public final TextView lengthUnit;

  /**
   * In bind, the capacity group reads the vehicle_max_capacity ids, so these field names and their
   * resource ids differ in more than case.
   */
  @NonNull
  public final EditText capacityInput;

  @NonNull
  public final View capacityEndBaseline;

  @NonNull
  public final Space capacityEndSpace;

  @NonNull
  public final TextView capacityLabel;

  @NonNull
  public final ConstraintLayout capacitySection;

  @NonNull
  public final View capacityUnderline;

  @NonNull
  public final TextView capacityUnit;

  @NonNull
  public final EditText weightInput;

  @NonNull
  public final View weightEndBaseline;

  @NonNull
  public final Space weightEndSpace;

  @NonNull
  public final TextView weightLabel;

  @NonNull
  public final ConstraintLayout weightSection;

  @NonNull
  public final View weightUnderline;

  @NonNull
  public final TextView weightUnit;

  @NonNull
  public final EditText widthInput;

  @NonNull
  public final View widthEndBaseline;

  @NonNull
  public final Space widthEndSpace;

  @NonNull
  public final TextView widthLabel;

  @NonNull
  public final ConstraintLayout widthSection;

  @NonNull
  public final View widthUnderline;

  @NonNull
  public final TextView widthUnit;

  /**
   * The constructor stores the references as given, with no checks of its own. It is private, so
   * every instance comes from bind, which has already confirmed that each view is non-null.
   */
  private VehicleSpecBinding(@NonNull LinearLayout rootView, @NonNull EditText heightInput,
      @NonNull View heightEndBaseline, @NonNull Space heightEndSpace, @NonNull TextView heightLabel,
      @NonNull ConstraintLayout heightSection, @NonNull View heightUnderline,
      @NonNull TextView heightUnit, @NonNull EditText lengthInput, @NonNull View lengthEndBaseline,
      @NonNull Space lengthEndSpace, @NonNull TextView lengthLabel,
      @NonNull ConstraintLayout lengthSection, @NonNull View lengthUnderline,
      @NonNull TextView lengthUnit, @NonNull EditText capacityInput,
      @NonNull View capacityEndBaseline, @NonNull Space capacityEndSpace,
      @NonNull TextView capacityLabel, @NonNull ConstraintLayout capacitySection,
      @NonNull View capacityUnderline, @NonNull TextView capacityUnit,
      @NonNull EditText weightInput, @NonNull View weightEndBaseline, @NonNull Space weightEndSpace,
      @NonNull TextView weightLabel, @NonNull ConstraintLayout weightSection,
      @NonNull View weightUnderline, @NonNull TextView weightUnit, @NonNull EditText widthInput,
      @NonNull View widthEndBaseline, @NonNull Space widthEndSpace, @NonNull TextView widthLabel,
      @NonNull ConstraintLayout widthSection, @NonNull View widthUnderline,
      @NonNull TextView widthUnit) {
    this.rootView = rootView;
    this.heightInput = heightInput;
    this.heightEndBaseline = heightEndBaseline;
    this.heightEndSpace = heightEndSpace;
    this.heightLabel = heightLabel;
    this.heightSection = heightSection;
    this.heightUnderline = heightUnderline;
    this.heightUnit = heightUnit;
    this.lengthInput = lengthInput;
    this.lengthEndBaseline = lengthEndBaseline;
    this.lengthEndSpace = lengthEndSpace;
    this.lengthLabel = lengthLabel;
    this.lengthSection = lengthSection;
    this.lengthUnderline = lengthUnderline;
    this.lengthUnit = lengthUnit;
    this.capacityInput = capacityInput;
    this.capacityEndBaseline = capacityEndBaseline;
    this.capacityEndSpace = capacityEndSpace;
    this.capacityLabel = capacityLabel;
    this.capacitySection = capacitySection;
    this.capacityUnderline = capacityUnderline;
    this.capacityUnit = capacityUnit;
    this.weightInput = weightInput;
    this.weightEndBaseline = weightEndBaseline;
    this.weightEndSpace = weightEndSpace;
    this.weightLabel = weightLabel;
    this.weightSection = weightSection;
    this.weightUnderline = weightUnderline;
    this.weightUnit = weightUnit;
    this.widthInput = widthInput;
    this.widthEndBaseline = widthEndBaseline;
    this.widthEndSpace = widthEndSpace;
    this.widthLabel = widthLabel;
    this.widthSection = widthSection;
    this.widthUnderline = widthUnderline;
    this.widthUnit = widthUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be the LinearLayout root of a layout that holds all thirty-five
   * ids. A root of any other class passes every lookup and then fails the cast at the end.
   */
  @NonNull
  public static VehicleSpecBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup skip straight to the error path. id is reassigned
    // before every lookup, so after a break it names the absent view. Lookups run height, length,
    // capacity, weight, width, and within each group input, end baseline, end space, label,
    // section, underline, unit. So a layout missing both vehicle_length_label and
    // vehicle_weight_unit reports only vehicle_length_label.
    missingId: {
      id = R.id.vehicle_height;
      // findChildViewById searches the root's child views, so an id set on the root view itself
      // would not be found here.
      EditText heightInput = ViewBindings.findChildViewById(rootView, id);
      if (heightInput == null) {
        break missingId;
      }

      id = R.id.vehicle_height_end_baseline;
      View heightEndBaseline = ViewBindings.findChildViewById(rootView, id);
      if (heightEndBaseline == null) {
        break missingId;
      }

      id = R.id.vehicle_height_end_space;
      Space heightEndSpace = ViewBindings.findChildViewById(rootView, id);
      if (heightEndSpace == null) {
        break missingId;
      }

      id = R.id.vehicle_height_label;
      TextView heightLabel = ViewBindings.findChildViewById(rootView, id);
      if (heightLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_height_section;
      ConstraintLayout heightSection = ViewBindings.findChildViewById(rootView, id);
      if (heightSection == null) {
        break missingId;
      }

      id = R.id.vehicle_height_underline;
      View heightUnderline = ViewBindings.findChildViewById(rootView, id);
      if (heightUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_height_unit;
      TextView heightUnit = ViewBindings.findChildViewById(rootView, id);
      if (heightUnit == null) {
        break missingId;
      }

      // The length group is looked up only after all seven height views were found.
      id = R.id.vehicle_length;
      EditText lengthInput = ViewBindings.findChildViewById(rootView, id);
      if (lengthInput == null) {
        break missingId;
      }

      id = R.id.vehicle_length_end_baseline;
      View lengthEndBaseline = ViewBindings.findChildViewById(rootView, id);
      if (lengthEndBaseline == null) {
        break missingId;
      }

      id = R.id.vehicle_length_end_space;
      Space lengthEndSpace = ViewBindings.findChildViewById(rootView, id);
      if (lengthEndSpace == null) {
        break missingId;
      }

      id = R.id.vehicle_length_label;
      TextView lengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (lengthLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_length_section;
      ConstraintLayout lengthSection = ViewBindings.findChildViewById(rootView, id);
      if (lengthSection == null) {
        break missingId;
      }

      id = R.id.vehicle_length_underline;
      View lengthUnderline = ViewBindings.findChildViewById(rootView, id);
      if (lengthUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_length_unit;
      TextView lengthUnit = ViewBindings.findChildViewById(rootView, id);
      if (lengthUnit == null) {
        break missingId;
      }

      // The capacity group uses ids with the vehicle_max_capacity prefix.
      id = R.id.vehicle_max_capacity;
      EditText capacityInput = ViewBindings.findChildViewById(rootView, id);
      if (capacityInput == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_end_baseline;
      View capacityEndBaseline = ViewBindings.findChildViewById(rootView, id);
      if (capacityEndBaseline == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_end_space;
      Space capacityEndSpace = ViewBindings.findChildViewById(rootView, id);
      if (capacityEndSpace == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_label;
      TextView capacityLabel = ViewBindings.findChildViewById(rootView, id);
      if (capacityLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_section;
      ConstraintLayout capacitySection = ViewBindings.findChildViewById(rootView, id);
      if (capacitySection == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_underline;
      View capacityUnderline = ViewBindings.findChildViewById(rootView, id);
      if (capacityUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_max_capacity_unit;
      TextView capacityUnit = ViewBindings.findChildViewById(rootView, id);
      if (capacityUnit == null) {
        break missingId;
      }

      // The weight group is the fourth of the five groups.
      id = R.id.vehicle_weight;
      EditText weightInput = ViewBindings.findChildViewById(rootView, id);
      if (weightInput == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_end_baseline;
      View weightEndBaseline = ViewBindings.findChildViewById(rootView, id);
      if (weightEndBaseline == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_end_space;
      Space weightEndSpace = ViewBindings.findChildViewById(rootView, id);
      if (weightEndSpace == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_label;
      TextView weightLabel = ViewBindings.findChildViewById(rootView, id);
      if (weightLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_section;
      ConstraintLayout weightSection = ViewBindings.findChildViewById(rootView, id);
      if (weightSection == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_underline;
      View weightUnderline = ViewBindings.findChildViewById(rootView, id);
      if (weightUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_weight_unit;
      TextView weightUnit = ViewBindings.findChildViewById(rootView, id);
      if (weightUnit == null) {
        break missingId;
      }

      // The width group is the last seven lookups before the binding can be built.
      id = R.id.vehicle_width;
      EditText widthInput = ViewBindings.findChildViewById(rootView, id);
      if (widthInput == null) {
        break missingId;
      }

      id = R.id.vehicle_width_end_baseline;
      View widthEndBaseline = ViewBindings.findChildViewById(rootView, id);
      if (widthEndBaseline == null) {
        break missingId;
      }

      // This id is spelled vehicle_Width_end_space with a capital W, unlike its neighbours.
      // Resource names are case-sensitive, so the layout must carry exactly this spelling.
      id = R.id.vehicle_Width_end_space;
      Space widthEndSpace = ViewBindings.findChildViewById(rootView, id);
      if (widthEndSpace == null) {
        break missingId;
      }

      id = R.id.vehicle_width_label;
      TextView widthLabel = ViewBindings.findChildViewById(rootView, id);
      if (widthLabel == null) {
        break missingId;
      }

      id = R.id.vehicle_width_section;
      ConstraintLayout widthSection = ViewBindings.findChildViewById(rootView, id);
      if (widthSection == null) {
        break missingId;
      }

      id = R.id.vehicle_width_underline;
      View widthUnderline = ViewBindings.findChildViewById(rootView, id);
      if (widthUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_width_unit;
      TextView widthUnit = ViewBindings.findChildViewById(rootView, id);
      if (widthUnit == null) {
        break missingId;
      }

      // This is reached only when all thirty-five lookups returned a view. The cast to
      // LinearLayout throws ClassCastException if the root is some other view class.
      return new VehicleSpecBinding((LinearLayout) rootView, heightInput, heightEndBaseline,
          heightEndSpace, heightLabel, heightSection, heightUnderline, heightUnit, lengthInput,
          lengthEndBaseline, lengthEndSpace, lengthLabel, lengthSection, lengthUnderline, lengthUnit,
          capacityInput, capacityEndBaseline, capacityEndSpace, capacityLabel, capacitySection,
          capacityUnderline, capacityUnit, weightInput, weightEndBaseline, weightEndSpace,
          weightLabel, weightSection, weightUnderline, weightUnit, widthInput, widthEndBaseline,
          widthEndSpace, widthLabel, widthSection, widthUnderline, widthUnit);
    }
    // getResourceName turns the numeric id into its full package:type/name form. When the first
    // lookup fails, the message therefore reads "Missing required view with ID:" followed by the
    // package, ":id/" and vehicle_height.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
