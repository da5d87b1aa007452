/*
 * Wraps a layout whose root is a single TextView and that holds nothing else. inflate builds the
 * view and calls bind, which only null-checks the root and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

public final class SpotSearchTitleL1ItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpotSearchTitleL1ItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static SpotSearchTitleL1ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spot_search_widget_title_l1_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any non-null View that is a TextView, without checking ids; a view of another type
   * throws ClassCastException at the cast below.
   */
  @NonNull
  public static SpotSearchTitleL1ItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpotSearchTitleL1ItemBinding((TextView) rootView);
  }
}
