/*
 * Binds an already inflated LinearLayout-rooted view that holds four FrameLayouts, each with a
 * matching selector View: blue, default, green and red. There is no inflate here, so the caller
 * passes the root to bind. bind resolves all eight ids pair by pair in that order and throws
 * naming the first one missing. The frames and selectors are paired only by field name; nothing in
 * this class links a frame to its selector or keeps their state in step.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MyFolderIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout myFolderIconBlue;

  /**
   * Plain View, so bind does no cast and accepts any view class with this id; the same holds for
   * the other three selector fields.
   */
  @NonNull
  public final View myFolderIconBlueSelector;

  @NonNull
  public final FrameLayout myFolderIconDefault;

  @NonNull
  public final View myFolderIconDefaultSelector;

  @NonNull
  public final FrameLayout myFolderIconGreen;

  @NonNull
  public final View myFolderIconGreenSelector;

  @NonNull
  public final FrameLayout myFolderIconRed;

  @NonNull
  public final View myFolderIconRedSelector;

  /**
   * Private; bind calls it only after all eight views have been found.
   */
  private MyFolderIconBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout myFolderIconBlue, @NonNull View myFolderIconBlueSelector,
      @NonNull FrameLayout myFolderIconDefault, @NonNull View myFolderIconDefaultSelector,
      @NonNull FrameLayout myFolderIconGreen, @NonNull View myFolderIconGreenSelector,
      @NonNull FrameLayout myFolderIconRed, @NonNull View myFolderIconRedSelector) {
    this.rootView = rootView;
    this.myFolderIconBlue = myFolderIconBlue;
    this.myFolderIconBlueSelector = myFolderIconBlueSelector;
    this.myFolderIconDefault = myFolderIconDefault;
    this.myFolderIconDefaultSelector = myFolderIconDefaultSelector;
    this.myFolderIconGreen = myFolderIconGreen;
    this.myFolderIconGreenSelector = myFolderIconGreenSelector;
    this.myFolderIconRed = myFolderIconRed;
    this.myFolderIconRedSelector = myFolderIconRedSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Frames are cast to FrameLayout and the root to LinearLayout, and a view of another class
   * throws ClassCastException. For example, if both red views are missing and all others are
   * present, the exception names the red FrameLayout's id, because it is checked before its
   * selector.
   */
  @NonNull
  public static MyFolderIconBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.my_folder_icon_blue;
      FrameLayout myFolderIconBlue = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconBlue == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_blue_selector;
      View myFolderIconBlueSelector = ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconBlueSelector == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_default;
      FrameLayout myFolderIconDefault = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconDefault == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_default_selector;
      View myFolderIconDefaultSelector = ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconDefaultSelector == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_green;
      FrameLayout myFolderIconGreen = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconGreen == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_green_selector;
      View myFolderIconGreenSelector = ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconGreenSelector == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_red;
      FrameLayout myFolderIconRed = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconRed == null) {
        break missingId;
      }

      id = R.id.my_folder_icon_red_selector;
      View myFolderIconRedSelector = ViewBindings.findChildViewById(rootView, id);
      if (myFolderIconRedSelector == null) {
        break missingId;
      }

      // The root cast happens last, so any missing child is reported before a root of the wrong
      // type.
      return new MyFolderIconBinding((LinearLayout) rootView, myFolderIconBlue,
          myFolderIconBlueSelector, myFolderIconDefault, myFolderIconDefaultSelector,
          myFolderIconGreen, myFolderIconGreenSelector, myFolderIconRed, myFolderIconRedSelector);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
