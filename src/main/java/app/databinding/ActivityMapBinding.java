/*
 * Holds typed references to the views of the activity_map layout, whose root is a DrawerLayout, so
 * code can reach its frames, footer ImageViews, a ComposeView and a plain View without
 * findViewById calls. inflate builds the tree and delegates to bind. bind resolves ten children by
 * id in a fixed order and throws on the first one missing. The drawer field is not looked up at
 * all; it is the root itself. Once constructed, every field is final and non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMapBinding implements ViewBinding {
  /**
   * Holds the same DrawerLayout object as drawer, since bind passes rootView for both constructor
   * parameters.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ComposeView composeForDialog;

  @NonNull
  public final FrameLayout contentsFrame;

  /**
   * Not found by a child lookup: bind casts rootView, so this is always identical to getRoot().
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout drawerViewFrame;

  @NonNull
  public final FrameLayout footerBtn;

  @NonNull
  public final ImageView footerMapBtn;

  @NonNull
  public final ImageView footerMapCurrentBtn;

  @NonNull
  public final ImageView footerTopBtn;

  /**
   * Typed as plain View, so bind applies no cast and accepts a view of any class that carries this
   * id.
   */
  @NonNull
  public final View mapTouchDetectionView;

  @NonNull
  public final FrameLayout outerFrame;

  @NonNull
  public final FrameLayout tutorialFrame;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private ActivityMapBinding(@NonNull DrawerLayout rootView, @NonNull ComposeView composeForDialog,
      @NonNull FrameLayout contentsFrame, @NonNull DrawerLayout drawer,
      @NonNull FrameLayout drawerViewFrame, @NonNull FrameLayout footerBtn,
      @NonNull ImageView footerMapBtn, @NonNull ImageView footerMapCurrentBtn,
      @NonNull ImageView footerTopBtn, @NonNull View mapTouchDetectionView,
      @NonNull FrameLayout outerFrame, @NonNull FrameLayout tutorialFrame) {
    this.rootView = rootView;
    this.composeForDialog = composeForDialog;
    this.contentsFrame = contentsFrame;
    this.drawer = drawer;
    this.drawerViewFrame = drawerViewFrame;
    this.footerBtn = footerBtn;
    this.footerMapBtn = footerMapBtn;
    this.footerMapCurrentBtn = footerMapCurrentBtn;
    this.footerTopBtn = footerTopBtn;
    this.mapTouchDetectionView = mapTouchDetectionView;
    this.outerFrame = outerFrame;
    this.tutorialFrame = tutorialFrame;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the inflated root gets no layout params from a container and stays
   * unattached.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only supplies layout params here, because inflation itself never attaches.
   * If attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides which id the exception names when several views are missing.
   */
  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.compose_for_dialog;
      ComposeView composeForDialog = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeForDialog == null) {
        break missingId;
      }

      id = R.id.contents_frame;
      FrameLayout contentsFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentsFrame == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so the drawer, being the root, is taken by
      // casting rootView. This runs after the first two lookups, so a missing compose or contents
      // view is reported before a root of the wrong type raises ClassCastException.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.drawer_view_frame;
      FrameLayout drawerViewFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerViewFrame == null) {
        break missingId;
      }

      id = R.id.footer_btn;
      FrameLayout footerBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerBtn == null) {
        break missingId;
      }

      id = R.id.footer_map_btn;
      ImageView footerMapBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerMapBtn == null) {
        break missingId;
      }

      id = R.id.footer_map_current_btn;
      ImageView footerMapCurrentBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerMapCurrentBtn == null) {
        break missingId;
      }

      id = R.id.footer_top_btn;
      ImageView footerTopBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerTopBtn == null) {
        break missingId;
      }

      id = R.id.map_touch_detection_view;
      View mapTouchDetectionView = ViewBindings.findChildViewById(rootView, id);
      if (mapTouchDetectionView == null) {
        break missingId;
      }

      id = R.id.outer_frame;
      FrameLayout outerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (outerFrame == null) {
        break missingId;
      }

      id = R.id.tutorial_frame;
      FrameLayout tutorialFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tutorialFrame == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, which yields the same object as drawer.
      return new ActivityMapBinding((DrawerLayout) rootView, composeForDialog, contentsFrame,
          drawer, drawerViewFrame, footerBtn, footerMapBtn, footerMapCurrentBtn, footerTopBtn,
          mapTouchDetectionView, outerFrame, tutorialFrame);
    }
    // id is the last value assigned before the break, so the message names the first missing view,
    // for example tutorial_frame's resource name when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
