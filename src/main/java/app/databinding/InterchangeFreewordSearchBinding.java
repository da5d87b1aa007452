/*
 * Binds the interchange free-word search screen, a LinearLayout with a RecyclerView list and an
 * introduction TextView. Only the three-argument inflate is offered; it inflates the layout and
 * passes the root to bind. bind resolves both children by id and fails on the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class InterchangeFreewordSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final TextView introductionText;

  private InterchangeFreewordSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView searchList, @NonNull TextView introductionText) {
    this.rootView = rootView;
    this.searchList = searchList;
    this.introductionText = introductionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterchangeFreewordSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here applies even when attaching is requested, so the parent only supplies layout
    // params; the root is added by hand on the next lines, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.interchange_freeword_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterchangeFreewordSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that view's id. For example, a missing list
    // leaves the list id in place, so the exception names it and the introduction lookup never
    // runs.
    missingId: {
      id = R.id.interchange_freeword_search_list;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.interchange_search_introduction;
      TextView introductionText = ViewBindings.findChildViewById(rootView, id);
      if (introductionText == null) {
        break missingId;
      }

      return new InterchangeFreewordSearchBinding((LinearLayout) rootView, searchList,
          introductionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
