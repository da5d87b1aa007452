/*
 * Binds a filter dialog: a ScrollView holding five filter sections, each with a title text, plus
 * select-all and clear buttons. Each section view is found by ID and then handed to its own
 * binding class's bind, so the dialog binding holds sub-bindings rather than raw views for the
 * sections. inflate creates the tree detached and optionally attaches it, and bind resolves every
 * piece in field order, failing on the first missing one.
 */
package app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentSpotFilterDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Sub-binding over the section view found by ID; its root is that section's grid, not this
   * dialog's root.
   */
  @NonNull
  public final TrafficAccidentDayNightBinding dayNightSection;

  @NonNull
  public final TextView dayNightTitleText;

  @NonNull
  public final TextView partyTypeTitleText;

  @NonNull
  public final TextView roadAlignmentTitleText;

  @NonNull
  public final TextView roadConditionTitleText;

  @NonNull
  public final TextView weatherTitleText;

  /**
   * Like dayNightSection, these are sub-bindings over section views; a section's inner views are
   * reached through these objects.
   */
  @NonNull
  public final TrafficAccidentSpotFilterBinding partySection;

  @NonNull
  public final TrafficAccidentRoadAlignmentFilterBinding roadAlignmentSection;

  @NonNull
  public final TrafficAccidentRoadConditionFilterBinding roadConditionSection;

  @NonNull
  public final Button selectAllButton;

  @NonNull
  public final Button selectClearButton;

  @NonNull
  public final TrafficAccidentWeatherFilterBinding weatherSection;

  private TrafficAccidentSpotFilterDialogBinding(@NonNull ScrollView rootView,
      @NonNull TrafficAccidentDayNightBinding dayNightSection,
      @NonNull TextView dayNightTitleText, @NonNull TextView partyTypeTitleText,
      @NonNull TextView roadAlignmentTitleText, @NonNull TextView roadConditionTitleText,
      @NonNull TextView weatherTitleText, @NonNull TrafficAccidentSpotFilterBinding partySection,
      @NonNull TrafficAccidentRoadAlignmentFilterBinding roadAlignmentSection,
      @NonNull TrafficAccidentRoadConditionFilterBinding roadConditionSection,
      @NonNull Button selectAllButton, @NonNull Button selectClearButton,
      @NonNull TrafficAccidentWeatherFilterBinding weatherSection) {
    this.rootView = rootView;
    this.dayNightSection = dayNightSection;
    this.dayNightTitleText = dayNightTitleText;
    this.partyTypeTitleText = partyTypeTitleText;
    this.roadAlignmentTitleText = roadAlignmentTitleText;
    this.roadConditionTitleText = roadConditionTitleText;
    this.weatherTitleText = weatherTitleText;
    this.partySection = partySection;
    this.roadAlignmentSection = roadAlignmentSection;
    this.roadConditionSection = roadConditionSection;
    this.selectAllButton = selectAllButton;
    this.selectClearButton = selectClearButton;
    this.weatherSection = weatherSection;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficAccidentSpotFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent and no attachment, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficAccidentSpotFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the layout root for bind; when attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.traffic_accident_spot_filter_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static TrafficAccidentSpotFilterDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that returns null breaks out here with id holding the ID just tried, and the
    // code after the block turns that ID into the exception.
    missingId: {
      id = R.id.traffic_accident_spot_filter_day_night_section;
      View dayNightSection = ViewBindings.findChildViewById(rootView, id);
      if (dayNightSection == null) {
        break missingId;
      }
      // A section's children are checked as soon as the section is found. A missing button inside
      // the day-night grid therefore throws from TrafficAccidentDayNightBinding.bind, naming that
      // button, before any title text here is looked up.
      TrafficAccidentDayNightBinding binding_dayNightSection = TrafficAccidentDayNightBinding.bind(dayNightSection);

      // Title texts are looked up from the dialog root, not from inside their sections, because
      // findChildViewById searches the whole subtree below rootView.
      id = R.id.traffic_accident_spot_filter_item_day_night_title_text;
      TextView dayNightTitleText = ViewBindings.findChildViewById(rootView, id);
      if (dayNightTitleText == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_title_text;
      TextView partyTypeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (partyTypeTitleText == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_road_alignment_title_text;
      TextView roadAlignmentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (roadAlignmentTitleText == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_road_condition_title_text;
      TextView roadConditionTitleText = ViewBindings.findChildViewById(rootView, id);
      if (roadConditionTitleText == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_weather_title_text;
      TextView weatherTitleText = ViewBindings.findChildViewById(rootView, id);
      if (weatherTitleText == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_party_section;
      // For example, if every title text exists but the party section view does not, id equals
      // traffic_accident_spot_filter_party_section on exit, and the road and weather sections are
      // never bound.
      View partySection = ViewBindings.findChildViewById(rootView, id);
      if (partySection == null) {
        break missingId;
      }
      TrafficAccidentSpotFilterBinding binding_partySection = TrafficAccidentSpotFilterBinding.bind(partySection);

      id = R.id.traffic_accident_spot_filter_road_alignment_section;
      View roadAlignmentSection = ViewBindings.findChildViewById(rootView, id);
      if (roadAlignmentSection == null) {
        break missingId;
      }
      TrafficAccidentRoadAlignmentFilterBinding binding_roadAlignmentSection = TrafficAccidentRoadAlignmentFilterBinding.bind(roadAlignmentSection);

      id = R.id.traffic_accident_spot_filter_road_condition_section;
      View roadConditionSection = ViewBindings.findChildViewById(rootView, id);
      if (roadConditionSection == null) {
        break missingId;
      }
      TrafficAccidentRoadConditionFilterBinding binding_roadConditionSection = TrafficAccidentRoadConditionFilterBinding.bind(roadConditionSection);

      id = R.id.traffic_accident_spot_filter_select_all_button;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_select_clear_button;
      Button selectClearButton = ViewBindings.findChildViewById(rootView, id);
      if (selectClearButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_weather_section;
      View weatherSection = ViewBindings.findChildViewById(rootView, id);
      if (weatherSection == null) {
        break missingId;
      }
      TrafficAccidentWeatherFilterBinding binding_weatherSection = TrafficAccidentWeatherFilterBinding.bind(weatherSection);

      // Reached only after all five sections were bound and every title and button was found; the
      // cast requires a ScrollView root.
      return new TrafficAccidentSpotFilterDialogBinding((ScrollView) rootView,
          binding_dayNightSection, dayNightTitleText, partyTypeTitleText, roadAlignmentTitleText,
          roadConditionTitleText, weatherTitleText, binding_partySection,
          binding_roadAlignmentSection, binding_roadConditionSection, selectAllButton,
          selectClearButton, binding_weatherSection);
    }
    // Only IDs checked in this method reach this line; a missing view inside the day-night section
    // throws from that section's bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
