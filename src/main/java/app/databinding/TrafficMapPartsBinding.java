/*
 * Declares the binding for the traffic map parts layout: cards, text views, a progress bar, a zoom
 * slider and two included bindings, plus bindable state that a concrete subclass applies through
 * abstract setters. The visibility flags, the update date, two view models and a listener are kept
 * in protected fields marked @Bindable. The view fields are set once in the constructor and are
 * never reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.google.android.material.slider.Slider;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;

import java.util.Date;

public abstract class TrafficMapPartsBinding extends ViewDataBinding {
  @NonNull
  public final CardView accidentCard;

  @NonNull
  public final CardView constructionCard;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView lengthText;

  /**
   * Included layout bound as a TrafficMapTileBinding; scaleBinding below uses TrafficMapBinding
   * instead.
   */
  @NonNull
  public final TrafficMapTileBinding legendBinding;

  /**
   * The visibility flags are boxed Boolean values, so each can be null as well as true or false
   * until its setter is called.
   */
  @Bindable
  protected Boolean mAccidentVisible;

  @Bindable
  protected Boolean mConstructionVisible;

  @Bindable
  protected Boolean mLoadingVisible;

  @Bindable
  protected Boolean mParkingVisible;

  @Bindable
  protected Boolean mRegulationVisible;

  @Bindable
  protected Boolean mSnowVisible;

  /**
   * The same two view model types appear in TrafficMapFragmentBinding, which holds this binding as
   * trafficMapPartsBinding.
   */
  @Bindable
  protected TrafficMapPartsViewModel mTrafficMapPartsViewModel;

  @Bindable
  protected TrafficMapPartsViewListener mTrafficMapPartsViewListener;

  @Bindable
  protected TrafficMapViewModel mTrafficMapViewModel;

  @Bindable
  protected Boolean mTrafficJamVisible;

  /**
   * A java.util.Date that stays null until setUpdatedDate is called.
   */
  @Bindable
  protected Date mUpdatedDate;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is the androidx.legacy Space from the imports, not the framework Space.
   */
  @NonNull
  public final Space spacer;

  @NonNull
  public final View separator;

  @NonNull
  public final TrafficMapBinding scaleBinding;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView trafficInfoText;

  @NonNull
  public final CardView trafficJamCard;

  @NonNull
  public final TextView updatedTimeText;

  @NonNull
  public final Slider zoomSlider;

  /**
   * The parameter order differs from the field declaration order, and many parameters share a
   * type: seven TextView, three CardView and two View. A swapped argument would compile but bind
   * the wrong view.
   */
  protected TrafficMapPartsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView accidentCard, CardView constructionCard, CardView trafficJamCard,
      ConstraintLayout contentLayout, TextView distanceText, ProgressBar progressBar,
      Slider zoomSlider, View divider, TextView lengthText, TextView noteText, TextView statusText,
      TextView titleText, TextView trafficInfoText, View separator,
      TrafficMapTileBinding legendBinding, Space spacer, TrafficMapBinding scaleBinding,
      TextView updatedTimeText, ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accidentCard = accidentCard;
    this.constructionCard = constructionCard;
    this.trafficJamCard = trafficJamCard;
    this.contentLayout = contentLayout;
    this.distanceText = distanceText;
    this.progressBar = progressBar;
    this.zoomSlider = zoomSlider;
    this.divider = divider;
    this.lengthText = lengthText;
    this.noteText = noteText;
    this.statusText = statusText;
    this.titleText = titleText;
    this.trafficInfoText = trafficInfoText;
    this.separator = separator;
    this.legendBinding = legendBinding;
    this.spacer = spacer;
    this.scaleBinding = scaleBinding;
    this.updatedTimeText = updatedTimeText;
    this.iconImage = iconImage;
  }

  public abstract void setAccidentVisible(@Nullable Boolean accidentVisible);

  public abstract void setConstructionVisible(@Nullable Boolean constructionVisible);

  public abstract void setLoadingVisible(@Nullable Boolean loadingVisible);

  public abstract void setParkingVisible(@Nullable Boolean parkingVisible);

  public abstract void setRegulationVisible(@Nullable Boolean regulationVisible);

  public abstract void setSnowVisible(@Nullable Boolean snowVisible);

  public abstract void setTrafficMapPartsViewModel(
      @Nullable TrafficMapPartsViewModel trafficMapPartsViewModel);

  /**
   * The listener is a bindable value of its own, kept apart from the two view models.
   */
  public abstract void setTrafficMapPartsViewListener(
      @Nullable TrafficMapPartsViewListener trafficMapPartsViewListener);

  public abstract void setTrafficMapViewModel(@Nullable TrafficMapViewModel trafficMapViewModel);

  public abstract void setTrafficJamVisible(@Nullable Boolean trafficJamVisible);

  public abstract void setUpdatedDate(@Nullable Date updatedDate);
}
