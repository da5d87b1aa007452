/*
 * Binds the five child views of a map card page layout under a FrameLayout root: address and title
 * texts, a card body, and a like image with its text. Either inflate overload creates the tree and
 * passes it to bind, which looks up each id in a fixed order and stops at the first one that is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class CommunitySpotCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final CardView body;

  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final TextView title;

  private CommunitySpotCardBinding(@NonNull FrameLayout rootView, @NonNull TextView address,
      @NonNull CardView body, @NonNull ImageView likeImage, @NonNull TextView likeText,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.address = address;
    this.body = body;
    this.likeImage = likeImage;
    this.likeText = likeText;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunitySpotCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout parameters for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunitySpotCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_spot_list_map_card_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunitySpotCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow the alphabetical order of the ids. With address and body present but
    // like_image missing, the exception names like_image even if title is also absent.
    missingId: {
      id = R.id.community_spot_list_map_card_address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.community_spot_list_map_card_body;
      CardView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.community_spot_list_map_card_like_image;
      ImageView likeImage = ViewBindings.findChildViewById(rootView, id);
      if (likeImage == null) {
        break missingId;
      }

      id = R.id.community_spot_list_map_card_like_text;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = R.id.community_spot_list_map_card_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast requires the root to be a
      // FrameLayout.
      return new CommunitySpotCardBinding((FrameLayout) rootView, address, body, likeImage,
          likeText, title);
    }
    // getResourceName turns the numeric id back into a package:type/entry string, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
