/*
 * Binds one share log list item: a LinearLayout root with a title, a sub-info line and an included
 * car type tag layout. inflate creates the item and calls bind. bind resolves the two texts by id
 * and wraps the included view in its own CarTypeInfoBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class ShareLogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView subInfoText;

  /**
   * A nested binding rather than a view, giving typed access to the views inside the included tag
   * layout.
   */
  @NonNull
  public final CarTypeInfoBinding tagLayout;

  @NonNull
  public final TextView titleText;

  private ShareLogItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView subInfoText, @NonNull CarTypeInfoBinding tagLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.subInfoText = subInfoText;
    this.tagLayout = tagLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_log_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareLogItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, cast rather than looked up, so it cannot be reported
      // missing; it and rootView refer to the same LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.sub_info_text;
      TextView subInfoText = ViewBindings.findChildViewById(rootView, id);
      if (subInfoText == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      // Found as a plain View because only its presence matters here; typed access comes from
      // binding it on the next step.
      View tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }
      // Runs only after the tag layout was found, so it never receives null.
      CarTypeInfoBinding binding_tagLayout = CarTypeInfoBinding.bind(tagLayout);

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ShareLogItemBinding((LinearLayout) rootView, container, subInfoText,
          binding_tagLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
