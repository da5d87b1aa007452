/*
 * Binds an already inflated LinearLayout-rooted view that holds an EditText and a ProgressBar.
 * There is no inflate method, so callers create the view tree themselves and pass its root to
 * bind. bind looks up the edit text, then the progress bar, and throws naming the first missing
 * id.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MyFolderEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText myFolderEditEditText;

  @NonNull
  public final ProgressBar myFolderEditLoadingProgress;

  private MyFolderEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText myFolderEditEditText,
      @NonNull ProgressBar myFolderEditLoadingProgress) {
    this.rootView = rootView;
    this.myFolderEditEditText = myFolderEditEditText;
    this.myFolderEditLoadingProgress = myFolderEditLoadingProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout root of that tree, because it is cast to that type and
   * returned by getRoot. The two children only need to lie somewhere below it, since
   * findChildViewById searches the whole subtree.
   */
  @NonNull
  public static MyFolderEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.my_folder_edit_edit_text;
      EditText myFolderEditEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (myFolderEditEditText == null) {
        break missingId;
      }

      id = R.id.my_folder_edit_loading_progress;
      ProgressBar myFolderEditLoadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (myFolderEditLoadingProgress == null) {
        break missingId;
      }

      return new MyFolderEditBinding((LinearLayout) rootView, myFolderEditEditText,
          myFolderEditLoadingProgress);
    }
    // Names the first id in lookup order whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
