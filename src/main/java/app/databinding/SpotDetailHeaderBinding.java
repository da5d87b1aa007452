/*
 * Binds an existing spot detail header view whose root is a LinearLayout, finding four descendants
 * by id: two text views, an option LinearLayout and a HorizontalScrollView. Only bind is offered,
 * so the caller supplies the view tree. The first id not found stops the lookups with a
 * NullPointerException naming that id.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimetruck.R;

/**
 * A view binding object class for the spot detail header views.
 * <p>
 * Provides access to the views with IDs, as well as a method to bind the views.
 */
public final class SpotDetailHeaderBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spotCategory;

  @NonNull
  public final TextView spotName;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final HorizontalScrollView optionScroll;

  /**
   * Refers to the same object as rootView, giving the root a public handle like the other child
   * views.
   */
  @NonNull
  public final LinearLayout headerContainer;

  private SpotDetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView spotCategory,
      @NonNull TextView spotName, @NonNull LinearLayout optionContainer,
      @NonNull HorizontalScrollView optionScroll, @NonNull LinearLayout headerContainer) {
    this.rootView = rootView;
    this.spotCategory = spotCategory;
    this.spotName = spotName;
    this.optionContainer = optionContainer;
    this.optionScroll = optionScroll;
    this.headerContainer = headerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotDetailHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id keeps the last one tried, so the message names the first
    // absent view.
    missingId: {
      id = R.id.spot_detail_header_spot_category;
      TextView spotCategory = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spotCategory == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_spot_name;
      TextView spotName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spotName == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_spot_option_container;
      LinearLayout optionContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.spot_detail_header_spot_option_scroll;
      HorizontalScrollView optionScroll = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (optionScroll == null) {
        break missingId;
      }

      // The root itself serves as headerContainer, so it needs no lookup or null check; this cast,
      // like the one below, requires a LinearLayout root.
      LinearLayout headerContainer = (LinearLayout) rootView;

      return new SpotDetailHeaderBinding((LinearLayout) rootView, spotCategory, spotName,
          optionContainer, optionScroll, headerContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
