/*
 * Gives typed access to spot_detail_page_base_layout: a LinearLayout root with a RecyclerView, a
 * header LinearLayout and a child that is wrapped in its own SpotDetailHeaderBinding. inflate
 * builds the layout and passes it to bind. bind finds each child in order, turns the header child
 * into a nested binding along the way, and returns the result only when all three lookups succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpotDetailPageBaseBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final RecyclerView recyclerview;

  /**
   * Holds a nested binding rather than a view; the header's own views are reached through its
   * fields, and its root view is not stored separately in this class.
   */
  @NotNull
  public final SpotDetailHeaderBinding spotDetailFixedHeader;

  @NotNull
  public final LinearLayout spotDetailHeaderView;

  /**
   * Private; bind is the only caller, and it passes only views and a nested binding it has already
   * checked.
   */
  private SpotDetailPageBaseBinding(@NotNull LinearLayout rootView,
      @NotNull RecyclerView recyclerview, @NotNull SpotDetailHeaderBinding spotDetailFixedHeader,
      @NotNull LinearLayout spotDetailHeaderView) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.spotDetailFixedHeader = spotDetailFixedHeader;
    this.spotDetailHeaderView = spotDetailHeaderView;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NotNull
  public static SpotDetailPageBaseBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.spot_detail_fixed_header;
      // Looked up as a plain View, because only its presence is checked here before it is handed
      // on.
      View spotDetailFixedHeader = ViewBindings.findChildViewById(rootView, id);
      if (spotDetailFixedHeader == null) {
        break missingId;
      }
      // This runs before the spot_detail_header_view check, so the nested bind has already run
      // even if that later lookup fails. Any check of the views inside the header is left to
      // SpotDetailHeaderBinding.bind.
      SpotDetailHeaderBinding binding_spotDetailFixedHeader = SpotDetailHeaderBinding.bind(spotDetailFixedHeader);

      // For example, if this view alone is absent, the recycler and header checks pass and the
      // block is left with id equal to R.id.spot_detail_header_view.
      id = R.id.spot_detail_header_view;
      LinearLayout spotDetailHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (spotDetailHeaderView == null) {
        break missingId;
      }

      return new SpotDetailPageBaseBinding((LinearLayout) rootView, recyclerview,
          binding_spotDetailFixedHeader, spotDetailHeaderView);
    }
    // Reached only through a break from one of the three lookups; the message names the view by
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NotNull
  public static SpotDetailPageBaseBinding inflate(@NotNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NotNull
  public static SpotDetailPageBaseBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The root is added with addView when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.spot_detail_page_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
