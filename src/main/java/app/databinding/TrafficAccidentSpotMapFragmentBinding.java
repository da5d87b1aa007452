/*
 * Holds direct references to the forty-one id-bearing child views of the
 * traffic_accident_spot_map_fragment layout plus its ConstraintLayout root, so callers skip
 * repeated findViewById lookups. inflate builds the view tree and delegates to bind. bind looks up
 * every child by id and passes them, with the root, to the private constructor. No view may be
 * missing: bind throws instead of returning a partial binding. All fields are final and set once,
 * so a binding describes exactly one view tree, and a new tree needs a new call to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentSpotMapFragmentBinding implements ViewBinding {
   /**
    * The layout's root, returned by getRoot. bind casts the view it is given to ConstraintLayout,
    * so binding a tree with any other root type throws ClassCastException.
    */
   private final ConstraintLayout rootView;

   /**
    * Each public field below is non-null once bind returns, because bind throws rather than build
    * a binding with a missing view. The widget types come from the lookups in bind: filterText and
    * searchText are Buttons, not TextViews.
    */
   public final Space centerDetailLeftSpace;
   public final TextView accidentDamageText;
   public final TextView accidentDamageTitleText;
   public final TextView accidentDetailText;
   public final TextView accidentDetailTitleText;
   public final View accidentDivider;
   public final ProgressBar addressSearchProgress;
   public final TextView addressText;
   public final ConstraintLayout detailBody;
   public final View dateDivider;
   public final TextView dayNightText;
   public final TextView dayNightTitleText;
   public final TextView occurrenceDateText;
   public final TextView occurrenceDateTitleText;
   public final View partyDivider;
   public final TextView partyText;
   public final TextView policeStationText;
   public final TextView roadAlignmentText;
   public final TextView roadAlignmentTitleText;
   public final TextView roadConditionText;
   public final TextView roadConditionTitleText;
   public final View roadDivider;
   public final TextView roadMedianStripText;
   public final TextView roadMedianStripTitleText;
   public final TextView roadNameText;
   public final TextView roadNameTitleText;
   public final TextView roadPedestrianText;
   public final TextView roadPedestrianTitleText;
   public final TextView roadSignalText;
   public final TextView roadSignalTitleText;
   public final ScrollView detailScroll;
   public final TextView weatherText;
   public final TextView weatherTitleText;
   public final CardView filterCard;
   public final Button filterText;
   public final TextView invalidZoomMessageText;
   public final Space mapPartsControllerArea;
   public final CardView searchCard;
   public final Button searchText;
   public final View topTouchAreaForLandscape;
   public final View topTouchAreaForPortrait;

   /**
    * Private, so instances come only from bind, which has already checked every argument for null.
    * The argument order must match the call in bind exactly. Most parameters are TextView or View,
    * so two swapped arguments compile and silently bind the wrong views.
    */
   private TrafficAccidentSpotMapFragmentBinding(
           ConstraintLayout rootView,
           Space centerDetailLeftSpace,
           TextView accidentDamageText,
           TextView accidentDamageTitleText,
           TextView accidentDetailText,
           TextView accidentDetailTitleText,
           View accidentDivider,
           ProgressBar addressSearchProgress,
           TextView addressText,
           ConstraintLayout detailBody,
           View dateDivider,
           TextView dayNightText,
           TextView dayNightTitleText,
           TextView occurrenceDateText,
           TextView occurrenceDateTitleText,
           View partyDivider,
           TextView partyText,
           TextView policeStationText,
           TextView roadAlignmentText,
           TextView roadAlignmentTitleText,
           TextView roadConditionText,
           TextView roadConditionTitleText,
           View roadDivider,
           TextView roadMedianStripText,
           TextView roadMedianStripTitleText,
           TextView roadNameText,
           TextView roadNameTitleText,
           TextView roadPedestrianText,
           TextView roadPedestrianTitleText,
           TextView roadSignalText,
           TextView roadSignalTitleText,
           ScrollView detailScroll,
           TextView weatherText,
           TextView weatherTitleText,
           CardView filterCard,
           Button filterText,
           TextView invalidZoomMessageText,
           Space mapPartsControllerArea,
           CardView searchCard,
           Button searchText,
           View topTouchAreaForLandscape,
           View topTouchAreaForPortrait) {
      this.rootView = rootView;
      this.centerDetailLeftSpace = centerDetailLeftSpace;
      this.accidentDamageText = accidentDamageText;
      this.accidentDamageTitleText = accidentDamageTitleText;
      this.accidentDetailText = accidentDetailText;
      this.accidentDetailTitleText = accidentDetailTitleText;
      this.accidentDivider = accidentDivider;
      this.addressSearchProgress = addressSearchProgress;
      this.addressText = addressText;
      this.detailBody = detailBody;
      this.dateDivider = dateDivider;
      this.dayNightText = dayNightText;
      this.dayNightTitleText = dayNightTitleText;
      this.occurrenceDateText = occurrenceDateText;
      this.occurrenceDateTitleText = occurrenceDateTitleText;
      this.partyDivider = partyDivider;
      this.partyText = partyText;
      this.policeStationText = policeStationText;
      this.roadAlignmentText = roadAlignmentText;
      this.roadAlignmentTitleText = roadAlignmentTitleText;
      this.roadConditionText = roadConditionText;
      this.roadConditionTitleText = roadConditionTitleText;
      this.roadDivider = roadDivider;
      this.roadMedianStripText = roadMedianStripText;
      this.roadMedianStripTitleText = roadMedianStripTitleText;
      this.roadNameText = roadNameText;
      this.roadNameTitleText = roadNameTitleText;
      this.roadPedestrianText = roadPedestrianText;
      this.roadPedestrianTitleText = roadPedestrianTitleText;
      this.roadSignalText = roadSignalText;
      this.roadSignalTitleText = roadSignalTitleText;
      this.detailScroll = detailScroll;
      this.weatherText = weatherText;
      this.weatherTitleText = weatherTitleText;
      this.filterCard = filterCard;
      this.filterText = filterText;
      this.invalidZoomMessageText = invalidZoomMessageText;
      this.mapPartsControllerArea = mapPartsControllerArea;
      this.searchCard = searchCard;
      this.searchText = searchText;
      this.topTouchAreaForLandscape = topTouchAreaForLandscape;
      this.topTouchAreaForPortrait = topTouchAreaForPortrait;
   }

   /**
    * Returns the same view that was passed to bind, typed as ConstraintLayout.
    */
   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /**
    * parent may be null only when attachToParent is false. With true and a null parent, addView
    * throws NullPointerException.
    */
   public static TrafficAccidentSpotMapFragmentBinding inflate(
           LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing parent with attachToRoot false lets the root get layout params from parent without
      // being attached yet. Attaching happens in the next step, so the flag is honoured either
      // way.
      View root = inflater.inflate(R.layout.traffic_accident_spot_map_fragment, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Binding the freshly inflated root can still throw if the layout resource lacks any
      // required id or declares one with another widget type.
      return bind(root);
   }

   /**
    * Expects the root of a traffic_accident_spot_map_fragment tree. Throws NullPointerException
    * naming the first id, in lookup order, that has no view beneath view. Throws
    * ClassCastException when a found view's type differs from its variable's type, or when the
    * root is not a ConstraintLayout.
    */
   public static TrafficAccidentSpotMapFragmentBinding bind(View view) {
      // Declared outside the labelled block so that, after a break, it still holds the id whose
      // lookup failed.
      int id;
      // Each lookup sets id first and breaks out on null. Control reaches the return at the
      // block's end only when all forty-one views are found; otherwise it falls through to the
      // throw after the block. For example, if the address text view is absent, the eight lookups
      // before it succeed, id is left at the address text id, and the message names that resource.
      missingId: {
         // findChildViewById searches the descendants of view. Its generic result is cast to the
         // variable's type on assignment, so an id that the layout puts on a different widget
         // class fails here with ClassCastException, not later in a caller.
         id = R.id.traffic_accident_spot_map_center_detail_left_space;
         Space centerDetailLeftSpace = ViewBindings.findChildViewById(view, id);
         if (centerDetailLeftSpace == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_accident_damage_text;
         TextView accidentDamageText = ViewBindings.findChildViewById(view, id);
         if (accidentDamageText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_accident_damage_title_text;
         TextView accidentDamageTitleText = ViewBindings.findChildViewById(view, id);
         if (accidentDamageTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_accident_detail_text;
         TextView accidentDetailText = ViewBindings.findChildViewById(view, id);
         if (accidentDetailText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_accident_detail_title_text;
         TextView accidentDetailTitleText = ViewBindings.findChildViewById(view, id);
         if (accidentDetailTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_accident_divider;
         View accidentDivider = ViewBindings.findChildViewById(view, id);
         if (accidentDivider == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_address_search_progress;
         ProgressBar addressSearchProgress = ViewBindings.findChildViewById(view, id);
         if (addressSearchProgress == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_address_text;
         TextView addressText = ViewBindings.findChildViewById(view, id);
         if (addressText == null) {
            break missingId;
         }

         // Views are found anywhere under the root, not only as direct children. A view can
         // therefore move into another container, such as this nested ConstraintLayout, and bind
         // keeps working as long as its id and type stay the same.
         id = R.id.traffic_accident_spot_map_detail_body;
         ConstraintLayout detailBody = ViewBindings.findChildViewById(view, id);
         if (detailBody == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_date_divider;
         View dateDivider = ViewBindings.findChildViewById(view, id);
         if (dateDivider == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_day_night_text;
         TextView dayNightText = ViewBindings.findChildViewById(view, id);
         if (dayNightText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_day_night_title_text;
         TextView dayNightTitleText = ViewBindings.findChildViewById(view, id);
         if (dayNightTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_occurrence_date_text;
         TextView occurrenceDateText = ViewBindings.findChildViewById(view, id);
         if (occurrenceDateText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_occurrence_date_title_text;
         TextView occurrenceDateTitleText = ViewBindings.findChildViewById(view, id);
         if (occurrenceDateTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_party_divider;
         View partyDivider = ViewBindings.findChildViewById(view, id);
         if (partyDivider == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_party_text;
         TextView partyText = ViewBindings.findChildViewById(view, id);
         if (partyText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_police_station_text;
         TextView policeStationText = ViewBindings.findChildViewById(view, id);
         if (policeStationText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_alignment_text;
         TextView roadAlignmentText = ViewBindings.findChildViewById(view, id);
         if (roadAlignmentText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_alignment_title_text;
         TextView roadAlignmentTitleText = ViewBindings.findChildViewById(view, id);
         if (roadAlignmentTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_condition_text;
         TextView roadConditionText = ViewBindings.findChildViewById(view, id);
         if (roadConditionText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_condition_title_text;
         TextView roadConditionTitleText = ViewBindings.findChildViewById(view, id);
         if (roadConditionTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_divider;
         View roadDivider = ViewBindings.findChildViewById(view, id);
         if (roadDivider == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_median_strip_text;
         TextView roadMedianStripText = ViewBindings.findChildViewById(view, id);
         if (roadMedianStripText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_median_strip_title_text;
         TextView roadMedianStripTitleText = ViewBindings.findChildViewById(view, id);
         if (roadMedianStripTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_name_text;
         TextView roadNameText = ViewBindings.findChildViewById(view, id);
         if (roadNameText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_name_title_text;
         TextView roadNameTitleText = ViewBindings.findChildViewById(view, id);
         if (roadNameTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_pedestrian_text;
         TextView roadPedestrianText = ViewBindings.findChildViewById(view, id);
         if (roadPedestrianText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_pedestrian_title_text;
         TextView roadPedestrianTitleText = ViewBindings.findChildViewById(view, id);
         if (roadPedestrianTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_signal_text;
         TextView roadSignalText = ViewBindings.findChildViewById(view, id);
         if (roadSignalText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_road_signal_title_text;
         TextView roadSignalTitleText = ViewBindings.findChildViewById(view, id);
         if (roadSignalTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_scroll;
         ScrollView detailScroll = ViewBindings.findChildViewById(view, id);
         if (detailScroll == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_weather_text;
         TextView weatherText = ViewBindings.findChildViewById(view, id);
         if (weatherText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_detail_weather_title_text;
         TextView weatherTitleText = ViewBindings.findChildViewById(view, id);
         if (weatherTitleText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_filter_card;
         CardView filterCard = ViewBindings.findChildViewById(view, id);
         if (filterCard == null) {
            break missingId;
         }

         // Typed Button, so the layout must declare this id on a Button or a subclass of it. The
         // same holds for searchText below.
         id = R.id.traffic_accident_spot_map_filter_text;
         Button filterText = ViewBindings.findChildViewById(view, id);
         if (filterText == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_invalid_zoom_message_text;
         TextView invalidZoomMessageText = ViewBindings.findChildViewById(view, id);
         if (invalidZoomMessageText == null) {
            break missingId;
         }

         // Space placeholders are required too. Removing one from the layout breaks bind just as
         // removing a visible view would.
         id = R.id.traffic_accident_spot_map_map_parts_controller_area;
         Space mapPartsControllerArea = ViewBindings.findChildViewById(view, id);
         if (mapPartsControllerArea == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_search_card;
         CardView searchCard = ViewBindings.findChildViewById(view, id);
         if (searchCard == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_search_text;
         Button searchText = ViewBindings.findChildViewById(view, id);
         if (searchText == null) {
            break missingId;
         }

         // Both the landscape and the portrait touch areas are required. Any layout resource bound
         // through this class must therefore declare both ids.
         id = R.id.traffic_accident_spot_map_top_touch_area_for_landscape;
         View topTouchAreaForLandscape = ViewBindings.findChildViewById(view, id);
         if (topTouchAreaForLandscape == null) {
            break missingId;
         }

         id = R.id.traffic_accident_spot_map_top_touch_area_for_portrait;
         View topTouchAreaForPortrait = ViewBindings.findChildViewById(view, id);
         if (topTouchAreaForPortrait == null) {
            break missingId;
         }

         // Reached only after every lookup has succeeded. view is cast to ConstraintLayout here,
         // after all children are found, so a wrong root type surfaces as ClassCastException, not
         // as a missing-id error.
         return new TrafficAccidentSpotMapFragmentBinding((ConstraintLayout) view,
                 centerDetailLeftSpace, accidentDamageText, accidentDamageTitleText,
                 accidentDetailText, accidentDetailTitleText, accidentDivider, addressSearchProgress,
                 addressText, detailBody, dateDivider, dayNightText, dayNightTitleText,
                 occurrenceDateText, occurrenceDateTitleText, partyDivider, partyText,
                 policeStationText, roadAlignmentText, roadAlignmentTitleText, roadConditionText,
                 roadConditionTitleText, roadDivider, roadMedianStripText, roadMedianStripTitleText,
                 roadNameText, roadNameTitleText, roadPedestrianText, roadPedestrianTitleText,
                 roadSignalText, roadSignalTitleText, detailScroll, weatherText, weatherTitleText,
                 filterCard, filterText, invalidZoomMessageText, mapPartsControllerArea, searchCard,
                 searchText, topTouchAreaForLandscape, topTouchAreaForPortrait);
      }
      // getResourceName turns the failed id into its package:type/entry name for the message. An
      // id unknown to these resources would make it throw Resources.NotFoundException instead.
      String missingId = view.getResources().getResourceName(id);
      // Thrown rather than returning null, so callers never receive a partly bound object and need
      // no null check on the result.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
