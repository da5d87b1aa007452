/*
 * Binds an edit-list row whose root is an ImageCheckListItem. An icon, a swap accessory image and
 * two text views are found by id, while listItem is the root itself. inflate creates the row from
 * my_folder_edit_list_item, and bind performs the lookups, throwing on the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem;

public final class MyFolderEditItemBinding implements ViewBinding {
  @NonNull
  private final ImageCheckListItem rootView;

  @NonNull
  public final ImageView displayIcon;

  /**
   * Refers to the same object that getRoot returns, so changes made through either one affect a
   * single view.
   */
  @NonNull
  public final ImageCheckListItem listItem;

  @NonNull
  public final ImageView swapAccessory;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private MyFolderEditItemBinding(@NonNull ImageCheckListItem rootView,
      @NonNull ImageView displayIcon, @NonNull ImageCheckListItem listItem,
      @NonNull ImageView swapAccessory, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.displayIcon = displayIcon;
    this.listItem = listItem;
    this.swapAccessory = swapAccessory;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public ImageCheckListItem getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFolderEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_folder_edit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFolderEditItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.display_icon;
      ImageView displayIcon = ViewBindings.findChildViewById(rootView, id);
      if (displayIcon == null) {
        break missingId;
      }

      // No lookup is made for listItem, so no missing-view case can arise from it, and id still
      // holds R.id.display_icon at this point. The cast throws ClassCastException if the root is
      // of another type.
      ImageCheckListItem listItem = (ImageCheckListItem) rootView;

      id = R.id.my_folder_edit_swap_accessory;
      ImageView swapAccessory = ViewBindings.findChildViewById(rootView, id);
      if (swapAccessory == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so a view with this id elsewhere in the
      // window is never picked up.
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      return new MyFolderEditItemBinding((ImageCheckListItem) rootView, displayIcon, listItem,
          swapAccessory, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
