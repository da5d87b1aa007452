/*
 * Collects the views of vehicle_setting_register_fragment into one object: a FrameLayout root,
 * sixteen directly typed children (text views, an EditText, buttons, layouts, a CardView, a
 * LoadingLayout and plain views) and three nested bindings built from child views. inflate creates
 * the hierarchy and passes it to bind. bind walks every id in a fixed order, builds the nested
 * bindings as it reaches them, and returns the whole binding only when all nineteen lookups
 * succeed; otherwise it throws naming the first missing id. Several field names differ from their
 * ids, so trace fields through the locals in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VehicleSettingRegisterFragmentBinding implements ViewBinding {
  @NotNull
  private final FrameLayout rootView;

  @NotNull
  public final ImageView dialogCloseButton;

  /**
   * Looked up under popupmenu_gravity_baseline; in bind the local is called
   * popupMenuGravityBaseline.
   */
  @NotNull
  public final View popupBaseline;

  /**
   * Looked up under special_large_truck_alert_for_dialog_style.
   */
  @NotNull
  public final TextView specialLargeTruckAlert;

  /**
   * Looked up under vehicle_base_scrollable_layout.
   */
  @NotNull
  public final LinearLayout vehicleScrollableLayout;

  @NotNull
  public final CardView vehicleBody;

  @NotNull
  public final EditText vehicleDisplayName;

  @NotNull
  public final View vehicleDisplayNameUnderline;

  @NotNull
  public final FrameLayout vehicleHeaderLayout;

  @NotNull
  public final TextView vehicleInfoText;

  /**
   * Typed as the app's own LoadingLayout, so a view of any other class under
   * vehicle_loading_layout throws ClassCastException when bind assigns it.
   */
  @NotNull
  public final LoadingLayout vehicleLoadingLayout;

  /**
   * Holds a binding object, not a view: VehicleMakerInputBinding.bind is run on the
   * vehicle_maker_info child, and that child's views are reached through the nested binding's
   * fields.
   */
  @NotNull
  public final VehicleMakerInputBinding vehicleMakerInfo;

  /**
   * A nested binding built by VehicleChargeDivisionBinding.bind from the vehicle_option child.
   */
  @NotNull
  public final VehicleChargeDivisionBinding vehicleOption;

  @NotNull
  public final Button vehicleRegisterButton;

  /**
   * Looked up under vehicle_register_button_for_dialog_style. It is the second Button, so it must
   * not be confused with vehicleRegisterButton.
   */
  @NotNull
  public final Button vehicleRegisterButtonForDialog;

  /**
   * Looked up under vehicle_register_for_dialog_style.
   */
  @NotNull
  public final ConstraintLayout vehicleRegisterForDialog;

  @NotNull
  public final TextView vehicleSampleRefer;

  /**
   * Looked up under vehicle_title_for_dialog_style.
   */
  @NotNull
  public final TextView vehicleTitleForDialog;

  /**
   * A nested binding built by VehicleSpecBinding.bind from the vehicle_values child.
   */
  @NotNull
  public final VehicleSpecBinding vehicleValues;

  @NotNull
  public final LinearLayout vehicleVisibleArea;

  /**
   * Arguments are matched to fields only by position. Many share a type (several TextView, Button,
   * LinearLayout and View parameters), so swapping two in the call from bind would still compile
   * and silently put views in the wrong fields.
   */
  private VehicleSettingRegisterFragmentBinding(@NotNull FrameLayout rootView,
      @NotNull ImageView dialogCloseButton, @NotNull View popupBaseline, @NotNull TextView specialLargeTruckAlert,
      @NotNull LinearLayout vehicleScrollableLayout, @NotNull CardView vehicleBody,
      @NotNull EditText vehicleDisplayName, @NotNull View vehicleDisplayNameUnderline,
      @NotNull FrameLayout vehicleHeaderLayout, @NotNull TextView vehicleInfoText,
      @NotNull LoadingLayout vehicleLoadingLayout,
      @NotNull VehicleMakerInputBinding vehicleMakerInfo,
      @NotNull VehicleChargeDivisionBinding vehicleOption, @NotNull Button vehicleRegisterButton,
      @NotNull Button vehicleRegisterButtonForDialog,
      @NotNull ConstraintLayout vehicleRegisterForDialog, @NotNull TextView vehicleSampleRefer,
      @NotNull TextView vehicleTitleForDialog, @NotNull VehicleSpecBinding vehicleValues,
      @NotNull LinearLayout vehicleVisibleArea) {
    this.rootView = rootView;
    this.dialogCloseButton = dialogCloseButton;
    this.popupBaseline = popupBaseline;
    this.specialLargeTruckAlert = specialLargeTruckAlert;
    this.vehicleScrollableLayout = vehicleScrollableLayout;
    this.vehicleBody = vehicleBody;
    this.vehicleDisplayName = vehicleDisplayName;
    this.vehicleDisplayNameUnderline = vehicleDisplayNameUnderline;
    this.vehicleHeaderLayout = vehicleHeaderLayout;
    this.vehicleInfoText = vehicleInfoText;
    this.vehicleLoadingLayout = vehicleLoadingLayout;
    this.vehicleMakerInfo = vehicleMakerInfo;
    this.vehicleOption = vehicleOption;
    this.vehicleRegisterButton = vehicleRegisterButton;
    this.vehicleRegisterButtonForDialog = vehicleRegisterButtonForDialog;
    this.vehicleRegisterForDialog = vehicleRegisterForDialog;
    this.vehicleSampleRefer = vehicleSampleRefer;
    this.vehicleTitleForDialog = vehicleTitleForDialog;
    this.vehicleValues = vehicleValues;
    this.vehicleVisibleArea = vehicleVisibleArea;
  }

  @Override
  @NotNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the ids in the order listed below, turning three of the found views into nested
   * bindings along the way. The root is cast to FrameLayout only after every lookup has succeeded.
   */
  @NotNull
  public static VehicleSettingRegisterFragmentBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Since id is rewritten before every search, a break leaves it naming the failed view. For
    // example, if vehicle_option is absent, every lookup up to vehicle_maker_info has passed and
    // VehicleMakerInputBinding.bind has already run; the block is then left with id equal to
    // R.id.vehicle_option.
    missingId: {
      id = R.id.dialog_close_button;
      ImageView dialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseButton == null) {
        break missingId;
      }

      id = R.id.popupmenu_gravity_baseline;
      View popupMenuGravityBaseline = ViewBindings.findChildViewById(rootView, id);
      if (popupMenuGravityBaseline == null) {
        break missingId;
      }

      id = R.id.special_large_truck_alert_for_dialog_style;
      TextView specialLargeTruckAlert = ViewBindings.findChildViewById(rootView, id);
      if (specialLargeTruckAlert == null) {
        break missingId;
      }

      id = R.id.vehicle_base_scrollable_layout;
      LinearLayout vehicleBaseScrollableLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleBaseScrollableLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_body;
      CardView vehicleBody = ViewBindings.findChildViewById(rootView, id);
      if (vehicleBody == null) {
        break missingId;
      }

      id = R.id.vehicle_display_name;
      EditText vehicleDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDisplayName == null) {
        break missingId;
      }

      id = R.id.vehicle_display_name_underline;
      View vehicleDisplayNameUnderline = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDisplayNameUnderline == null) {
        break missingId;
      }

      id = R.id.vehicle_header_layout;
      FrameLayout vehicleHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleHeaderLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_info_text;
      TextView vehicleInfoText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfoText == null) {
        break missingId;
      }

      id = R.id.vehicle_loading_layout;
      LoadingLayout vehicleLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLoadingLayout == null) {
        break missingId;
      }

      id = R.id.vehicle_maker_info;
      // Checked only as a plain View; its typed access comes from the nested binding built on the
      // next line.
      View vehicleMakerInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleMakerInfo == null) {
        break missingId;
      }
      // Only the binding built from this child is kept; the raw vehicle_maker_info view is not
      // stored in any field of this class.
      VehicleMakerInputBinding binding_vehicleMakerInfo = VehicleMakerInputBinding.bind(vehicleMakerInfo);

      id = R.id.vehicle_option;
      View vehicleOption = ViewBindings.findChildViewById(rootView, id);
      if (vehicleOption == null) {
        break missingId;
      }
      // Like the maker info, only the nested binding is passed on; the raw vehicle_option view is
      // dropped.
      VehicleChargeDivisionBinding binding_vehicleOption = VehicleChargeDivisionBinding.bind(vehicleOption);

      id = R.id.vehicle_register_button;
      Button vehicleRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRegisterButton == null) {
        break missingId;
      }

      id = R.id.vehicle_register_button_for_dialog_style;
      Button vehicleRegisterButtonForDialogStyle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRegisterButtonForDialogStyle == null) {
        break missingId;
      }

      id = R.id.vehicle_register_for_dialog_style;
      ConstraintLayout vehicleRegisterForDialogStyle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRegisterForDialogStyle == null) {
        break missingId;
      }

      id = R.id.vehicle_sample_refer;
      TextView vehicleSampleRefer = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSampleRefer == null) {
        break missingId;
      }

      id = R.id.vehicle_title_for_dialog_style;
      TextView vehicleTitleForDialogStyle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTitleForDialogStyle == null) {
        break missingId;
      }

      id = R.id.vehicle_values;
      View vehicleValues = ViewBindings.findChildViewById(rootView, id);
      if (vehicleValues == null) {
        break missingId;
      }
      // Built before the last lookup, so this nested bind has already run even if
      // vehicle_visible_area is missing.
      VehicleSpecBinding binding_vehicleValues = VehicleSpecBinding.bind(vehicleValues);

      id = R.id.vehicle_visible_area;
      LinearLayout vehicleVisibleArea = ViewBindings.findChildViewById(rootView, id);
      if (vehicleVisibleArea == null) {
        break missingId;
      }

      // The argument order follows the constructor's parameters, not the lookup order of the ids;
      // the three nested bindings go in at the positions of vehicleMakerInfo, vehicleOption and
      // vehicleValues.
      return new VehicleSettingRegisterFragmentBinding((FrameLayout) rootView,
          dialogCloseButton, popupMenuGravityBaseline, specialLargeTruckAlert, vehicleBaseScrollableLayout,
          vehicleBody, vehicleDisplayName, vehicleDisplayNameUnderline, vehicleHeaderLayout,
          vehicleInfoText, vehicleLoadingLayout, binding_vehicleMakerInfo, binding_vehicleOption,
          vehicleRegisterButton, vehicleRegisterButtonForDialogStyle,
          vehicleRegisterForDialogStyle, vehicleSampleRefer, vehicleTitleForDialogStyle,
          binding_vehicleValues, vehicleVisibleArea);
    }
    // Reached only through a break; the stored numeric id is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NotNull
  public static VehicleSettingRegisterFragmentBinding inflate(@NotNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NotNull
  public static VehicleSettingRegisterFragmentBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for layout params and never attaches the root. addView
    // does the attaching when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.vehicle_setting_register_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
