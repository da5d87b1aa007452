/*
 * Binds the header of a spot detail view under a LinearLayout root. It covers action rows with
 * icons, address, call and tel texts, a handle FrameLayout with its bar, a main container and a
 * bottom shadow. inflate builds the tree from spot_detail_vh_header and passes it to bind, which
 * resolves the twelve children one after another and throws on the first id that is absent. The
 * children are exposed as public final fields, so callers reach each view directly without further
 * lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class SpotDetailHeaderBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container for actionMyIcon. Both are found separately from the root, so the icon only needs to
   * be a descendant of the root, not a direct child of this row.
   */
  @NonNull
  public final LinearLayout actionMy;

  @NonNull
  public final ImageView actionMyIcon;

  @NonNull
  public final LinearLayout actionPart2;

  @NonNull
  public final LinearLayout actionShareSpot;

  @NonNull
  public final ImageView actionShareSpotIcon;

  @NonNull
  public final TextView address;

  /**
   * bottomShadow and handleBar are plain View, so their widgets in the layout may be of any type.
   */
  @NonNull
  public final View bottomShadow;

  @NonNull
  public final TextView call;

  @NonNull
  public final FrameLayout handle;

  @NonNull
  public final View handleBar;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final TextView tel;

  private SpotDetailHeaderBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout actionMy,
      @NonNull ImageView actionMyIcon, @NonNull LinearLayout actionPart2,
      @NonNull LinearLayout actionShareSpot, @NonNull ImageView actionShareSpotIcon,
      @NonNull TextView address, @NonNull View bottomShadow, @NonNull TextView call,
      @NonNull FrameLayout handle, @NonNull View handleBar, @NonNull LinearLayout mainContainer,
      @NonNull TextView tel) {
    this.rootView = rootView;
    this.actionMy = actionMy;
    this.actionMyIcon = actionMyIcon;
    this.actionPart2 = actionPart2;
    this.actionShareSpot = actionShareSpot;
    this.actionShareSpotIcon = actionShareSpotIcon;
    this.address = address;
    this.bottomShadow = bottomShadow;
    this.call = call;
    this.handle = handle;
    this.handleBar = handleBar;
    this.mainContainer = mainContainer;
    this.tel = tel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here; callers without a parent pass null and false.
   */
  @NonNull
  public static SpotDetailHeaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spot_detail_vh_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotDetailHeaderBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The twelve ids are tried in alphabetical order of their names. If address and tel were both
    // missing, address is the one reported, and tel is never looked up.
    missingId: {
      id = R.id.spot_detail_header_action_my;
      LinearLayout actionMy = ViewBindings.findChildViewById(rootView, id);
      if (actionMy == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_action_my_icon;
      ImageView actionMyIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionMyIcon == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_action_part2;
      LinearLayout actionPart2 = ViewBindings.findChildViewById(rootView, id);
      if (actionPart2 == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_action_share_spot;
      LinearLayout actionShareSpot = ViewBindings.findChildViewById(rootView, id);
      if (actionShareSpot == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_action_share_spot_icon;
      ImageView actionShareSpotIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionShareSpotIcon == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_bottom_shadow;
      View bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_call;
      TextView call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      // Must be a FrameLayout. A different widget under this id passes the null check but fails
      // with ClassCastException at this assignment.
      id = R.id.spot_detail_header_handle;
      FrameLayout handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_handle_bar;
      View handleBar = ViewBindings.findChildViewById(rootView, id);
      if (handleBar == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_tel;
      TextView tel = ViewBindings.findChildViewById(rootView, id);
      if (tel == null) {
        break missingId;
      }

      // All checks have passed, so the root is cast and every child is handed over in the
      // constructor's parameter order.
      return new SpotDetailHeaderBinding2((LinearLayout) rootView, actionMy, actionMyIcon,
          actionPart2, actionShareSpot, actionShareSpotIcon, address, bottomShadow, call, handle,
          handleBar, mainContainer, tel);
    }
    // If getResourceName cannot resolve id, it throws Resources.NotFoundException instead of this
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
