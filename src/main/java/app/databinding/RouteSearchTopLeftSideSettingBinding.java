/*
 * Binds a LinearLayout root holding one ListView found by id, with inflate creating the view tree
 * and bind doing the lookup. A missing list makes bind throw a NullPointerException naming the id,
 * so a returned binding always holds a non-null list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

/**
 * A view binding object class for the route_search_top_left_side_setting_fragment layout file.
 * <p>
 * Provides access to the views with IDs, as well as methods to inflate or bind the views.
 */
public final class RouteSearchTopLeftSideSettingBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView settingList;

  private RouteSearchTopLeftSideSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ListView settingList) {
    this.rootView = rootView;
    this.settingList = settingList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchTopLeftSideSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchTopLeftSideSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it instead, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.route_search_top_left_side_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchTopLeftSideSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.route_search_top_left_side_setting_list;
      ListView settingList = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (settingList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new RouteSearchTopLeftSideSettingBinding((LinearLayout) rootView, settingList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
