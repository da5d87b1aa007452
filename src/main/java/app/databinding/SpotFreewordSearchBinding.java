/*
 * Binds a free-word search screen with a ConstraintLayout root. It covers a check box, icon and
 * text inside a row layout, a RecyclerView list, a spacer, a list area, a more-search area with
 * its text, and a search icon. Both inflate overloads build the tree from
 * spot_freeword_search_fragment and call bind, which looks up the ten children in a fixed order
 * and throws on the first missing id. Callers read the views through the public fields once bind
 * returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class SpotFreewordSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names drop the freeword_ prefix of their ids, so searchAroundUseCheck is found under
   * freeword_search_around_use_check.
   */
  @NonNull
  public final CheckBox searchAroundUseCheck;

  @NonNull
  public final ImageView searchAroundUseIcon;

  @NonNull
  public final LinearLayout searchAroundUseLayout;

  @NonNull
  public final TextView searchAroundUseText;

  /**
   * The RecyclerView is only located here. No adapter or layout manager is set, so the caller must
   * supply both before any items show.
   */
  @NonNull
  public final RecyclerView freewordSearchList;

  @NonNull
  public final Space layoutSpacer;

  /**
   * listArea and moreSearchArea are ConstraintLayouts nested under the ConstraintLayout root. Each
   * is reached by its own id, not through the other.
   */
  @NonNull
  public final ConstraintLayout listArea;

  @NonNull
  public final ConstraintLayout moreSearchArea;

  @NonNull
  public final TextView moreSearchText;

  @NonNull
  public final ImageView searchIcon;

  private SpotFreewordSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox searchAroundUseCheck, @NonNull ImageView searchAroundUseIcon,
      @NonNull LinearLayout searchAroundUseLayout, @NonNull TextView searchAroundUseText,
      @NonNull RecyclerView freewordSearchList, @NonNull Space layoutSpacer,
      @NonNull ConstraintLayout listArea, @NonNull ConstraintLayout moreSearchArea,
      @NonNull TextView moreSearchText, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.searchAroundUseCheck = searchAroundUseCheck;
    this.searchAroundUseIcon = searchAroundUseIcon;
    this.searchAroundUseLayout = searchAroundUseLayout;
    this.searchAroundUseText = searchAroundUseText;
    this.freewordSearchList = freewordSearchList;
    this.layoutSpacer = layoutSpacer;
    this.listArea = listArea;
    this.moreSearchArea = moreSearchArea;
    this.moreSearchText = moreSearchText;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotFreewordSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root has no container layout
    // parameters until it is added elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotFreewordSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the returned root instead of the parent. Attaching
    // is done by addView only when asked for.
    View root = inflater.inflate(R.layout.spot_freeword_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotFreewordSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.freeword_search_around_use_check;
      CheckBox searchAroundUseCheck = ViewBindings.findChildViewById(rootView, id);
      if (searchAroundUseCheck == null) {
        break missingId;
      }

      id = R.id.freeword_search_around_use_icon;
      ImageView searchAroundUseIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchAroundUseIcon == null) {
        break missingId;
      }

      id = R.id.freeword_search_around_use_layout;
      LinearLayout searchAroundUseLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAroundUseLayout == null) {
        break missingId;
      }

      id = R.id.freeword_search_around_use_text;
      TextView searchAroundUseText = ViewBindings.findChildViewById(rootView, id);
      if (searchAroundUseText == null) {
        break missingId;
      }

      id = R.id.freeword_search_list;
      RecyclerView freewordSearchList = ViewBindings.findChildViewById(rootView, id);
      if (freewordSearchList == null) {
        break missingId;
      }

      // layoutSpacer is the one id written in camel case, and the lookup uses R.id.layoutSpacer
      // exactly as declared.
      id = R.id.layoutSpacer;
      Space layoutSpacer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpacer == null) {
        break missingId;
      }

      id = R.id.list_area;
      ConstraintLayout listArea = ViewBindings.findChildViewById(rootView, id);
      if (listArea == null) {
        break missingId;
      }

      id = R.id.more_search_area;
      ConstraintLayout moreSearchArea = ViewBindings.findChildViewById(rootView, id);
      if (moreSearchArea == null) {
        break missingId;
      }

      id = R.id.more_search_text;
      TextView moreSearchText = ViewBindings.findChildViewById(rootView, id);
      if (moreSearchText == null) {
        break missingId;
      }

      // This is the last lookup, and reaching the constructor requires all ten views. A layout
      // lacking only search_icon fails here after nine successful lookups.
      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A different root type throws ClassCastException even
      // though every child was found.
      return new SpotFreewordSearchBinding((ConstraintLayout) rootView, searchAroundUseCheck,
          searchAroundUseIcon, searchAroundUseLayout, searchAroundUseText, freewordSearchList,
          layoutSpacer, listArea, moreSearchArea, moreSearchText, searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
