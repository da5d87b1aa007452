/*
 * Binds the route result page. Its root LinearLayout holds previous and next page buttons with
 * their icons, a navigation icon, and an operation button with its text. Only bind is offered, so
 * the caller supplies an already inflated view. bind looks up the seven children in a fixed order
 * and stops at the first one absent.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteResultPageBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which narrows the return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView nextPageIcon;

  @NonNull
  public final ImageView mainNavigationIcon;

  @NonNull
  public final LinearLayout operationButton;

  @NonNull
  public final TextView operationText;

  @NonNull
  public final FrameLayout nextPageButton;

  @NonNull
  public final FrameLayout prevPageButton;

  @NonNull
  public final ImageView prevPageIcon;

  private RouteResultPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView nextPageIcon, @NonNull ImageView mainNavigationIcon,
      @NonNull LinearLayout operationButton, @NonNull TextView operationText,
      @NonNull FrameLayout nextPageButton, @NonNull FrameLayout prevPageButton,
      @NonNull ImageView prevPageIcon) {
    this.rootView = rootView;
    this.nextPageIcon = nextPageIcon;
    this.mainNavigationIcon = mainNavigationIcon;
    this.operationButton = operationButton;
    this.operationText = operationText;
    this.nextPageButton = nextPageButton;
    this.prevPageButton = prevPageButton;
    this.prevPageIcon = prevPageIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteResultPageBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id the error reports. If both the operation text and the
    // previous button are missing, only the operation text id appears, because its check runs
    // first.
    missingId: {
      id = R.id.route_result_next_page_button_icon;
      ImageView nextPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextPageIcon == null) {
        break missingId;
      }

      id = R.id.route_result_page_main_navigation_icon;
      ImageView mainNavigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainNavigationIcon == null) {
        break missingId;
      }

      id = R.id.route_result_page_main_operation_button;
      LinearLayout operationButton = ViewBindings.findChildViewById(rootView, id);
      if (operationButton == null) {
        break missingId;
      }

      id = R.id.route_result_page_main_operation_text;
      TextView operationText = ViewBindings.findChildViewById(rootView, id);
      if (operationText == null) {
        break missingId;
      }

      id = R.id.route_result_page_next_button;
      FrameLayout nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

      id = R.id.route_result_page_prev_button;
      FrameLayout prevPageButton = ViewBindings.findChildViewById(rootView, id);
      if (prevPageButton == null) {
        break missingId;
      }

      id = R.id.route_result_prev_page_button_icon;
      ImageView prevPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (prevPageIcon == null) {
        break missingId;
      }

      // Every argument is non-null by this point, matching the @NonNull fields; the root is only
      // cast, never searched for.
      return new RouteResultPageBinding((LinearLayout) rootView, nextPageIcon, mainNavigationIcon,
          operationButton, operationText, nextPageButton, prevPageButton, prevPageIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
