/*
 * Gives typed access to the views of a layout rooted in a LinearLayout: a check box, a header with
 * an area-name text and a button row, a return button, and a ViewPager alongside a
 * SmoothIndicatorTabHost. The one-argument inflate delegates to the three-argument one with no
 * parent. That overload inflates, optionally attaches and then calls bind. bind resolves the seven
 * views in declaration order and fails fast with the resource name of the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost;

public final class SpotFreewordSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox searchLargeVehicleResultCheckBox;

  @NonNull
  public final LinearLayout resultHeader;

  @NonNull
  public final TextView resultHeaderAreaName;

  @NonNull
  public final LinearLayout resultHeaderButton;

  @NonNull
  public final Button returnButton;

  /**
   * This field is resolved from R.id.pager, the same id CommunitySpotListMapBinding looks up, so
   * both layouts need a ViewPager under that id for their bind to succeed.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final SmoothIndicatorTabHost tabhost;

  private SpotFreewordSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox searchLargeVehicleResultCheckBox, @NonNull LinearLayout resultHeader,
      @NonNull TextView resultHeaderAreaName, @NonNull LinearLayout resultHeaderButton,
      @NonNull Button returnButton, @NonNull ViewPager pager,
      @NonNull SmoothIndicatorTabHost tabhost) {
    this.rootView = rootView;
    this.searchLargeVehicleResultCheckBox = searchLargeVehicleResultCheckBox;
    this.resultHeader = resultHeader;
    this.resultHeaderAreaName = resultHeaderAreaName;
    this.resultHeaderButton = resultHeaderButton;
    this.returnButton = returnButton;
    this.pager = pager;
    this.tabhost = tabhost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotFreewordSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot supply parent-specific layout params, and the root stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotFreewordSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spot_freeword_search_result_fragment, parent, false);
    // addView runs after inflation with attachToRoot false, so the root is attached at most once.
    // Passing true together with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotFreewordSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first and then breaks out on null, so the statements after the block
    // can name whichever view was missing. For example, a layout that lacks only the tab host
    // passes the first six checks and reports the resource name of R.id.tabhost.
    missingId: {
      id = R.id.freeword_search_large_vehicle_result_cb;
      CheckBox searchLargeVehicleResultCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (searchLargeVehicleResultCheckBox == null) {
        break missingId;
      }

      id = R.id.freeword_search_result_header;
      LinearLayout resultHeader = ViewBindings.findChildViewById(rootView, id);
      if (resultHeader == null) {
        break missingId;
      }

      id = R.id.freeword_search_result_header_area_name;
      TextView resultHeaderAreaName = ViewBindings.findChildViewById(rootView, id);
      if (resultHeaderAreaName == null) {
        break missingId;
      }

      id = R.id.freeword_search_result_header_btn;
      LinearLayout resultHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (resultHeaderButton == null) {
        break missingId;
      }

      id = R.id.freeword_search_spot_share_folder_return_button;
      Button returnButton = ViewBindings.findChildViewById(rootView, id);
      if (returnButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabhost;
      SmoothIndicatorTabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      return new SpotFreewordSearchResultBinding((LinearLayout) rootView,
          searchLargeVehicleResultCheckBox, resultHeader, resultHeaderAreaName, resultHeaderButton,
          returnButton, pager, tabhost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
