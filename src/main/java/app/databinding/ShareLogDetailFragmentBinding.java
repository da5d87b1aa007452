/*
 * Binds the share log detail screen: a bottom sheet, a Compose footer, a loading layout, a
 * RecyclerView for the spot list, and an included log item layout wrapped in its own binding.
 * inflate creates the tree unattached, optionally adds it to the parent, then calls bind. bind
 * finds each child by id and throws, naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

public final class ShareLogDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ComposeView footerButton;

  @NonNull
  public final LoadingLayout loadingView;

  /**
   * Nested binding built by LogItemBinding.bind from the view with id main_info.
   */
  @NonNull
  public final LogItemBinding mainInfo;

  @NonNull
  public final RecyclerView spotListRecyclerView;

  private ShareLogDetailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull ComposeView footerButton,
      @NonNull LoadingLayout loadingView, @NonNull LogItemBinding mainInfo,
      @NonNull RecyclerView spotListRecyclerView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.footerButton = footerButton;
    this.loadingView = loadingView;
    this.mainInfo = mainInfo;
    this.spotListRecyclerView = spotListRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate is offered; when attachToParent is true, parent must be
   * non-null or addView throws.
   */
  @NonNull
  public static ShareLogDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the LinearLayout root that bind later
    // casts, not the parent.
    View root = inflater.inflate(R.layout.share_log_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareLogDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break leaves id holding the missing view for the
    // message below.
    missingId: {
      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.footer_btn;
      ComposeView footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.main_info;
      View mainInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainInfo == null) {
        break missingId;
      }
      // Reached only after the null check above, so LogItemBinding.bind always gets a non-null
      // view.
      LogItemBinding binding_mainInfo = LogItemBinding.bind(mainInfo);

      id = R.id.spot_list_recyclerview;
      RecyclerView spotListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (spotListRecyclerView == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout root is not a LinearLayout.
      return new ShareLogDetailFragmentBinding((LinearLayout) rootView, bottomSheet, footerButton,
          loadingView, binding_mainInfo, spotListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
