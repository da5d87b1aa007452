/*
 * Binds a dialog layout rooted in a ScrollView to typed fields. Two nested layouts are exposed
 * through their own binding classes, and a row is exposed with its check box and divider. inflate
 * creates the view tree and hands it to bind. bind looks up each required child in a fixed order,
 * stops at the first one that is absent and reports it by resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MyFolderModifyDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the binding for a nested layout rather than a raw view. bind builds it from the view
   * found under my_folder_modify_dialog_widget_edit_name.
   */
  @NonNull
  public final MyFolderEditBinding folderNameEdit;

  @NonNull
  public final MyFolderIconBinding iconSelect;

  @NonNull
  public final LinearLayout showIconOnMapLayout;

  @NonNull
  public final AppCompatCheckBox showIconOnMapCheckBox;

  @NonNull
  public final View showIconOnMapDivider;

  private MyFolderModifyDialogBinding(@NonNull ScrollView rootView,
      @NonNull MyFolderEditBinding folderNameEdit, @NonNull MyFolderIconBinding iconSelect,
      @NonNull LinearLayout showIconOnMapLayout, @NonNull AppCompatCheckBox showIconOnMapCheckBox,
      @NonNull View showIconOnMapDivider) {
    this.rootView = rootView;
    this.folderNameEdit = folderNameEdit;
    this.iconSelect = iconSelect;
    this.showIconOnMapLayout = showIconOnMapLayout;
    this.showIconOnMapCheckBox = showIconOnMapCheckBox;
    this.showIconOnMapDivider = showIconOnMapDivider;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFolderModifyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_folder_modify_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFolderModifyDialogBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup being tried, so after a lookup breaks out of the
    // labelled block, the code below knows which view was missing.
    int id;
    missingId: {
      id = R.id.my_folder_modify_dialog_widget_edit_name;
      View folderNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (folderNameEdit == null) {
        break missingId;
      }
      // The nested binding is created right after its root view is found. An exception thrown
      // inside MyFolderEditBinding.bind propagates directly and is not routed through the
      // missing-id report below.
      MyFolderEditBinding binding_folderNameEdit = MyFolderEditBinding.bind(folderNameEdit);

      id = R.id.my_folder_modify_dialog_widget_select_icon;
      View iconSelect = ViewBindings.findChildViewById(rootView, id);
      if (iconSelect == null) {
        break missingId;
      }
      MyFolderIconBinding binding_iconSelect = MyFolderIconBinding.bind(iconSelect);

      id = R.id.my_folder_modify_show_icon_on_map;
      LinearLayout showIconOnMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (showIconOnMapLayout == null) {
        break missingId;
      }

      id = R.id.my_folder_modify_show_icon_on_map_check_box;
      AppCompatCheckBox showIconOnMapCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (showIconOnMapCheckBox == null) {
        break missingId;
      }

      id = R.id.my_folder_modify_show_icon_on_map_divider;
      View showIconOnMapDivider = ViewBindings.findChildViewById(rootView, id);
      if (showIconOnMapDivider == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded. The cast assumes the layout's root
      // is a ScrollView and throws ClassCastException otherwise.
      return new MyFolderModifyDialogBinding((ScrollView) rootView, binding_folderNameEdit,
          binding_iconSelect, showIconOnMapLayout, showIconOnMapCheckBox, showIconOnMapDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
