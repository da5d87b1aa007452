/*
 * Binds vehicle_setting_register_header_widget: a root of any view type with an ImageView and a
 * second plain view inside it. The single inflate overload creates the views and passes the root
 * to bind, which finds both children or throws naming the first one that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VehicleSettingRegisterHeaderBinding implements ViewBinding {
  /**
   * Typed as plain View, so bind stores the root without a cast and accepts any root view class.
   */
  @NotNull
  private final View rootView;

  @NotNull
  public final ImageView vehicleImage;

  @NotNull
  public final View vehicleImageItem;

  /**
   * Private; bind is the only caller, and it passes only views it has already checked for null.
   */
  private VehicleSettingRegisterHeaderBinding(@NotNull View rootView,
      @NotNull ImageView vehicleImage, @NotNull View vehicleImageItem) {
    this.rootView = rootView;
    this.vehicleImage = vehicleImage;
    this.vehicleImageItem = vehicleImageItem;
  }

  @Override
  @NotNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, this one performs no cast of the root, so the only failures are a
   * missing child or a child of the wrong type under vehicle_image.
   */
  @NotNull
  public static VehicleSettingRegisterHeaderBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before each lookup; for example, if only vehicle_image_item is absent, the image
    // check passes and the message names vehicle_image_item.
    missingId: {
      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_image_item;
      View vehicleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImageItem == null) {
        break missingId;
      }

      return new VehicleSettingRegisterHeaderBinding(rootView, vehicleImage, vehicleImageItem);
    }
    // Reached only through a break; getResourceName gives the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * There is no overload without a parent, so a caller that wants a detached view passes null and
   * false. When attachToParent is true, addView attaches the root and parent must be non-null.
   */
  @NotNull
  public static VehicleSettingRegisterHeaderBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vehicle_setting_register_header_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
