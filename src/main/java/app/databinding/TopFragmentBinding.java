/*
 * Binds a FrameLayout-rooted screen: a main content sub-layout wrapped in TopMainWidgetBinding,
 * plus a promotion area made of a frame, an image, a main button and a delete button. The root is
 * exposed both through getRoot and as promotionRoot. Only the three-argument inflate exists; it
 * builds the tree from the layout resource and hands it to bind. bind checks five ids in order and
 * throws an exception naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TopFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TopMainWidgetBinding topContents;

  @NonNull
  public final ImageButton promotionDeleteButton;

  @NonNull
  public final FrameLayout promotionLayout;

  @NonNull
  public final Button promotionMainButton;

  @NonNull
  public final ImageView promotionMainImage;

  @NonNull
  public final FrameLayout promotionRoot;

  private TopFragmentBinding(@NonNull FrameLayout rootView, @NonNull TopMainWidgetBinding topContents,
      @NonNull ImageButton promotionDeleteButton, @NonNull FrameLayout promotionLayout,
      @NonNull Button promotionMainButton, @NonNull ImageView promotionMainImage,
      @NonNull FrameLayout promotionRoot) {
    this.rootView = rootView;
    this.topContents = topContents;
    this.promotionDeleteButton = promotionDeleteButton;
    this.promotionLayout = promotionLayout;
    this.promotionMainButton = promotionMainButton;
    this.promotionMainImage = promotionMainImage;
    this.promotionRoot = promotionRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's layout params. Adding to parent happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.top_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id is set before each lookup, so a break leaves it on the view that was null.
    missingId: {
      id = R.id.top_contents_layout;
      View topContents = ViewBindings.findChildViewById(rootView, R.id.top_contents_layout);
      if (topContents == null) {
        break missingId;
      }
      // The content sub-layout is wrapped right after its presence check and before the promotion
      // lookups, so any exception from this bind comes ahead of a missing promotion view.
      TopMainWidgetBinding topContentsBinding = TopMainWidgetBinding.bind(topContents);

      id = R.id.top_promotion_delete_button;
      ImageButton promotionDeleteButton = ViewBindings.findChildViewById(rootView, R.id.top_promotion_delete_button);
      if (promotionDeleteButton == null) {
        break missingId;
      }

      id = R.id.top_promotion_layout;
      FrameLayout promotionLayout = ViewBindings.findChildViewById(rootView, R.id.top_promotion_layout);
      if (promotionLayout == null) {
        break missingId;
      }

      id = R.id.top_promotion_main_button;
      Button promotionMainButton = ViewBindings.findChildViewById(rootView, R.id.top_promotion_main_button);
      if (promotionMainButton == null) {
        break missingId;
      }

      id = R.id.top_promotion_main_image;
      ImageView promotionMainImage = ViewBindings.findChildViewById(rootView, R.id.top_promotion_main_image);
      if (promotionMainImage == null) {
        break missingId;
      }

      // promotionRoot is the root itself, cast rather than looked up, so it cannot be missing; it
      // is the same object that getRoot returns.
      FrameLayout promotionRoot = (FrameLayout) rootView;

      return new TopFragmentBinding((FrameLayout) rootView, topContentsBinding,
          promotionDeleteButton, promotionLayout, promotionMainButton, promotionMainImage,
          promotionRoot);
    }
    // This line is only reached through a break, so id names the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
