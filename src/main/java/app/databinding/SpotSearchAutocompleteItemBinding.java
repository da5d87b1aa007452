/*
 * Binds an autocomplete result row whose ConstraintLayout root holds an accessory icon, a divider,
 * a shadow image and main and secondary text views. Only the three-argument inflate exists, so
 * callers always pass a parent and whether to attach; it inflates the row and hands the root to
 * bind, which looks up each child by id and throws if one is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpotSearchAutocompleteItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accessoryIcon;

  /**
   * Declared as a plain View, so the layout may use any view class for the divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView shadow;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView text;

  private SpotSearchAutocompleteItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accessoryIcon, @NonNull View divider, @NonNull ImageView shadow,
      @NonNull TextView subText, @NonNull TextView text) {
    this.rootView = rootView;
    this.accessoryIcon = accessoryIcon;
    this.divider = divider;
    this.shadow = shadow;
    this.subText = subText;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotSearchAutocompleteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; with a parent given but attachToParent false, the parent
    // only supplies the root's layout params.
    View root = inflater.inflate(R.layout.spot_search_widget_autocomplete_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotSearchAutocompleteItemBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id naming that view; a row lacking
    // spot_search_autocomplete_item_shadow fails after the icon and divider are found, and the
    // text views are never searched.
    missingId: {
      id = R.id.accessory_icon;
      ImageView accessoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessoryIcon == null) {
        break missingId;
      }

      id = R.id.spot_search_autocomplete_item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.spot_search_autocomplete_item_shadow;
      ImageView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.spot_search_autocomplete_item_sub_text;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.spot_search_autocomplete_item_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast is the last check; a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      return new SpotSearchAutocompleteItemBinding((ConstraintLayout) rootView, accessoryIcon,
          divider, shadow, subText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
