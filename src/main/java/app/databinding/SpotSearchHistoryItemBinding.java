/*
 * Binds a layout rooted in a LinearLayout that holds a divider View, an AppCompatImageView and a
 * TextView. inflate builds the tree under an optional parent and calls bind. bind resolves the
 * three ids in field order and throws naming the first one missing. Every field of a returned
 * instance is final and non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpotSearchHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so bind accepts any view class with this id and applies no cast.
   */
  @NonNull
  public final View spotSearchInputHistoryItemDivider;

  /**
   * A view with this id that is not an AppCompatImageView, or a subclass of it, makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageView spotSearchInputHistoryItemShadow;

  @NonNull
  public final TextView spotSearchInputHistoryItemText;

  private SpotSearchHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull View spotSearchInputHistoryItemDivider,
      @NonNull AppCompatImageView spotSearchInputHistoryItemShadow,
      @NonNull TextView spotSearchInputHistoryItemText) {
    this.rootView = rootView;
    this.spotSearchInputHistoryItemDivider = spotSearchInputHistoryItemDivider;
    this.spotSearchInputHistoryItemShadow = spotSearchInputHistoryItemShadow;
    this.spotSearchInputHistoryItemText = spotSearchInputHistoryItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing the intended container as parent with attachToParent false gives the root layout
   * params from that container and leaves adding it to the caller. With attachToParent true,
   * parent must be non-null.
   */
  @NonNull
  public static SpotSearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spot_search_widget_input_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotSearchHistoryItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.spot_search_input_history_item_divider;
      View spotSearchInputHistoryItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (spotSearchInputHistoryItemDivider == null) {
        break missingId;
      }

      id = R.id.spot_search_input_history_item_shadow;
      AppCompatImageView spotSearchInputHistoryItemShadow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (spotSearchInputHistoryItemShadow == null) {
        break missingId;
      }

      id = R.id.spot_search_input_history_item_text;
      TextView spotSearchInputHistoryItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spotSearchInputHistoryItemText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed.
      return new SpotSearchHistoryItemBinding((LinearLayout) rootView,
          spotSearchInputHistoryItemDivider, spotSearchInputHistoryItemShadow,
          spotSearchInputHistoryItemText);
    }
    // If every view is missing, this names the divider's id, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
