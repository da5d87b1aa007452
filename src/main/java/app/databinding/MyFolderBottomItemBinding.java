/*
 * Wraps the root FrameLayout of the my_folder_list_bottom_item layout, which exposes no child
 * views; inflate creates it, and bind only checks and casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sysazo.local.navitimetruck.R;

public final class MyFolderBottomItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MyFolderBottomItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFolderBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_folder_list_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFolderBottomItemBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only guard. A null root fails here
    // with the message rootView rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MyFolderBottomItemBinding((FrameLayout) rootView);
  }
}
