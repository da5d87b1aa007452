/*
 * Binds the map_turn_restriction layout: a ConstraintLayout root with an ImageView, a RecyclerView
 * and a TextView. The single inflate overload, which always takes a parent argument, creates the
 * views and feeds the new root to bind. bind checks the three children in order and either returns
 * a populated, unchangeable binding or throws a NullPointerException that names the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MapTurnRestrictionBinding implements ViewBinding {
  @NotNull
  private final ConstraintLayout rootView;

  @NotNull
  public final ImageView regulationInfoClose;

  @NotNull
  public final RecyclerView turnRestrictionRegulationRecyclerView;

  @NotNull
  public final TextView turnRestrictionRegulationTitle;

  /**
   * Private; bind is the only caller, and it passes only views it has already checked for null.
   */
  private MapTurnRestrictionBinding(@NotNull ConstraintLayout rootView,
      @NotNull ImageView regulationInfoClose,
      @NotNull RecyclerView turnRestrictionRegulationRecyclerView,
      @NotNull TextView turnRestrictionRegulationTitle) {
    this.rootView = rootView;
    this.regulationInfoClose = regulationInfoClose;
    this.turnRestrictionRegulationRecyclerView = turnRestrictionRegulationRecyclerView;
    this.turnRestrictionRegulationTitle = turnRestrictionRegulationTitle;
  }

  @Override
  @NotNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The lookups run close icon, then recycler view, then title. A root that is not a
   * ConstraintLayout is rejected by the cast, but only after all three children have been found.
   */
  @NotNull
  public static MapTurnRestrictionBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup writes its id before searching, so after a break id still holds the id that
    // failed. For example, if only the title is absent, the first two checks pass and the block is
    // left with id equal to R.id.turn_restriction_regulation_title.
    missingId: {
      id = R.id.regulation_info_close;
      ImageView regulationInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (regulationInfoClose == null) {
        break missingId;
      }

      id = R.id.turn_restriction_regulation_recycler_view;
      RecyclerView turnRestrictionRegulationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (turnRestrictionRegulationRecyclerView == null) {
        break missingId;
      }

      id = R.id.turn_restriction_regulation_title;
      TextView turnRestrictionRegulationTitle = ViewBindings.findChildViewById(rootView, id);
      if (turnRestrictionRegulationTitle == null) {
        break missingId;
      }

      return new MapTurnRestrictionBinding((ConstraintLayout) rootView, regulationInfoClose,
          turnRestrictionRegulationRecyclerView, turnRestrictionRegulationTitle);
    }
    // getResourceName turns the stored numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * This class has no overload without a parent, so a caller that wants a detached view passes
   * null and false. Attaching is done by addView rather than by the inflater, so parent must be
   * non-null when attachToParent is true.
   */
  @NotNull
  public static MapTurnRestrictionBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_turn_restriction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
