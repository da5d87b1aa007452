/*
 * Gives typed access to the views of map_turn_restriction_item: a ConstraintLayout root with an
 * ImageView, a TextView and a LinearLayout. The inflate factory builds the layout and passes it to
 * bind, and bind can also be called on an existing root. In both cases bind checks all three
 * children before it builds the binding, so no caller ever receives a partly filled one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MapTurnRestrictionItemBinding implements ViewBinding {
  @NotNull
  private final ConstraintLayout rootView;

  @NotNull
  public final ImageView turnRestrictionRegulationNumIcon;

  @NotNull
  public final TextView turnRestrictionRegulationTime;

  /**
   * Held as a plain container; the binding records none of its children, so whatever is placed
   * inside it is not reachable through this class.
   */
  @NotNull
  public final LinearLayout turnRestrictionRegulationTimeList;

  /**
   * Private; bind is the only caller, and it passes only views it has already checked for null.
   */
  private MapTurnRestrictionItemBinding(@NotNull ConstraintLayout rootView,
      @NotNull ImageView turnRestrictionRegulationNumIcon,
      @NotNull TextView turnRestrictionRegulationTime,
      @NotNull LinearLayout turnRestrictionRegulationTimeList) {
    this.rootView = rootView;
    this.turnRestrictionRegulationNumIcon = turnRestrictionRegulationNumIcon;
    this.turnRestrictionRegulationTime = turnRestrictionRegulationTime;
    this.turnRestrictionRegulationTimeList = turnRestrictionRegulationTimeList;
  }

  @Override
  @NotNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the icon, the time text and the time list, in that order. The root is cast to
   * ConstraintLayout only after all three are found.
   */
  @NotNull
  public static MapTurnRestrictionItemBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Because id is reassigned before each search, a break leaves it naming the failed view. For
    // example, if the time list alone is absent, the first two checks pass and id ends as
    // R.id.turn_restriction_regulation_time_list.
    missingId: {
      id = R.id.turn_restriction_regulation_num_icon;
      ImageView turnRestrictionRegulationNumIcon = ViewBindings.findChildViewById(rootView, id);
      if (turnRestrictionRegulationNumIcon == null) {
        break missingId;
      }

      id = R.id.turn_restriction_regulation_time;
      TextView turnRestrictionRegulationTime = ViewBindings.findChildViewById(rootView, id);
      if (turnRestrictionRegulationTime == null) {
        break missingId;
      }

      id = R.id.turn_restriction_regulation_time_list;
      LinearLayout turnRestrictionRegulationTimeList = ViewBindings.findChildViewById(rootView, id);
      if (turnRestrictionRegulationTimeList == null) {
        break missingId;
      }

      return new MapTurnRestrictionItemBinding((ConstraintLayout) rootView,
          turnRestrictionRegulationNumIcon, turnRestrictionRegulationTime,
          turnRestrictionRegulationTimeList);
    }
    // Reached only through a break; the message carries the full resource name rather than the
    // bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The root is inflated against parent for its layout params and is never attached by the
   * inflater. When attachToParent is true it is added with addView, which requires a non-null
   * parent; a caller that wants a detached view passes null and false.
   */
  @NotNull
  public static MapTurnRestrictionItemBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_turn_restriction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
