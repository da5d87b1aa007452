/*
 * Gives typed access to the views of the break_spot_map_fragment layout: a FrameLayout root with a
 * button, a plain view, three LinearLayoutCompat containers, three ComposeView hosts and a
 * NestedScrollView. An instance comes from inflate, which inflates the layout and hands the new
 * root to bind, or from calling bind directly on a root that was inflated elsewhere. bind looks up
 * each child by id in a fixed order and either returns a fully populated binding or throws, so
 * every public field of a returned object is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances never change after creation: every field is final and is set once by the private
 * constructor.
 */
public final class BreakSpotMapFragmentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; its FrameLayout type is the type bind casts the given root to.
   */
  @NotNull
  private final FrameLayout rootView;

  @NotNull
  public final Button breakSpotDetailRegisterButton;

  @NotNull
  public final View breakSpotMapArea;

  @NotNull
  public final LinearLayoutCompat breakSpotMapBottomSheet;

  @NotNull
  public final LinearLayoutCompat breakSpotMapBottomSheetBody;

  @NotNull
  public final LinearLayoutCompat breakSpotMapBottomSheetBodyDetail;

  /**
   * This binding only holds the ComposeView reference and sets no content on it, and the same goes
   * for the header and main view hosts below.
   */
  @NotNull
  public final ComposeView breakSpotMapBottomSheetBodyMain;

  @NotNull
  public final ComposeView breakSpotMapBottomSheetHeader;

  @NotNull
  public final NestedScrollView breakSpotMapBottomSheetScrollview;

  @NotNull
  public final ComposeView breakSpotMapMainView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private BreakSpotMapFragmentBinding(@NotNull FrameLayout rootView,
      @NotNull Button breakSpotDetailRegisterButton, @NotNull View breakSpotMapArea,
      @NotNull LinearLayoutCompat breakSpotMapBottomSheet,
      @NotNull LinearLayoutCompat breakSpotMapBottomSheetBody,
      @NotNull LinearLayoutCompat breakSpotMapBottomSheetBodyDetail,
      @NotNull ComposeView breakSpotMapBottomSheetBodyMain,
      @NotNull ComposeView breakSpotMapBottomSheetHeader,
      @NotNull NestedScrollView breakSpotMapBottomSheetScrollview,
      @NotNull ComposeView breakSpotMapMainView) {
    this.rootView = rootView;
    this.breakSpotDetailRegisterButton = breakSpotDetailRegisterButton;
    this.breakSpotMapArea = breakSpotMapArea;
    this.breakSpotMapBottomSheet = breakSpotMapBottomSheet;
    this.breakSpotMapBottomSheetBody = breakSpotMapBottomSheetBody;
    this.breakSpotMapBottomSheetBodyDetail = breakSpotMapBottomSheetBodyDetail;
    this.breakSpotMapBottomSheetBodyMain = breakSpotMapBottomSheetBodyMain;
    this.breakSpotMapBottomSheetHeader = breakSpotMapBottomSheetHeader;
    this.breakSpotMapBottomSheetScrollview = breakSpotMapBottomSheetScrollview;
    this.breakSpotMapMainView = breakSpotMapMainView;
  }

  @Override
  @NotNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Each found view is assigned to a local of the field's type, so a view of another type under
   * one of these ids throws ClassCastException there. The root itself must be a FrameLayout, but
   * that cast runs only after all nine children have been found.
   */
  @NotNull
  public static BreakSpotMapFragmentBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is overwritten before every lookup, so the order of the lookups decides which view is
    // reported when several are absent. For example, if both break_spot_map_area and
    // break_spot_map_main_view are absent, the check for break_spot_map_area runs first and the
    // message names that one.
    missingId: {
      id = R.id.break_spot_detail_register_button;
      Button breakSpotDetailRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotDetailRegisterButton == null) {
        break missingId;
      }

      id = R.id.break_spot_map_area;
      View breakSpotMapArea = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapArea == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet;
      LinearLayoutCompat breakSpotMapBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheet == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet_body;
      LinearLayoutCompat breakSpotMapBottomSheetBody = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheetBody == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet_body_detail;
      LinearLayoutCompat breakSpotMapBottomSheetBodyDetail = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheetBodyDetail == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet_body_main;
      ComposeView breakSpotMapBottomSheetBodyMain = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheetBodyMain == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet_header;
      ComposeView breakSpotMapBottomSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheetHeader == null) {
        break missingId;
      }

      id = R.id.break_spot_map_bottom_sheet_scrollview;
      NestedScrollView breakSpotMapBottomSheetScrollview = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapBottomSheetScrollview == null) {
        break missingId;
      }

      id = R.id.break_spot_map_main_view;
      ComposeView breakSpotMapMainView = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotMapMainView == null) {
        break missingId;
      }

      return new BreakSpotMapFragmentBinding((FrameLayout) rootView, breakSpotDetailRegisterButton,
          breakSpotMapArea, breakSpotMapBottomSheet, breakSpotMapBottomSheetBody,
          breakSpotMapBottomSheetBodyDetail, breakSpotMapBottomSheetBodyMain,
          breakSpotMapBottomSheetHeader, breakSpotMapBottomSheetScrollview, breakSpotMapMainView);
    }
    // Reached only through a break; the numeric id is turned into its full resource name in
    // package:type/entry form, so the message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With a null parent the root gets no layout params from a container, and it is not attached
   * anywhere.
   */
  @NotNull
  public static BreakSpotMapFragmentBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NotNull
  public static BreakSpotMapFragmentBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become layout params for that
    // parent; the inflater is never asked to attach, and attaching is done here by addView
    // instead. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.break_spot_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the exception is thrown while the root
    // may already sit in parent.
    return bind(root);
  }
}
