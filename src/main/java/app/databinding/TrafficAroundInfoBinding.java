/*
 * Binds a RelativeLayout-rooted view with one required LinearLayout child, searchingProgress.
 * There is no inflate here, so callers pass an already inflated root to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAroundInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout searchingProgress;

  private TrafficAroundInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout searchingProgress) {
    this.rootView = rootView;
    this.searchingProgress = searchingProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficAroundInfoBinding bind(@NonNull View rootView) {
    // id is set only on the failing branch, just before the break, which is the only path to the
    // throw.
    int id;
    missingId: {
      LinearLayout searchingProgress = ViewBindings.findChildViewById(rootView, R.id.traffic_around_info_searching_progress);
      if (searchingProgress == null) {
        id = R.id.traffic_around_info_searching_progress;
        break missingId;
      }

      // The root is cast to RelativeLayout here; a root of another type throws ClassCastException.
      return new TrafficAroundInfoBinding((RelativeLayout) rootView, searchingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
