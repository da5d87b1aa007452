/*
 * Binds the schedule header of the route plan edit screen. Its ConstraintLayout root holds a date
 * card and a template card, each with a title and a text, plus a template body with an arrow icon
 * and a separate route plan text. inflate creates the view and calls bind, which requires all nine
 * children and builds the holder only after every lookup succeeds. Nothing is cached between
 * calls, so each bind performs fresh lookups and returns a new instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RoutePlanScheduleHeaderBinding implements ViewBinding {
  /**
   * rootView is kept with its ConstraintLayout type, and getRoot returns it with that type, so
   * callers need no cast to use constraint-specific APIs on it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView myRoutePlanScheduleUseDateCard;

  @NonNull
  public final TextView myRoutePlanScheduleUseDateText;

  @NonNull
  public final TextView myRoutePlanScheduleUseDateTitle;

  @NonNull
  public final ImageView myRoutePlanScheduleUseTemplateArrowIcon;

  @NonNull
  public final LinearLayout myRoutePlanScheduleUseTemplateBody;

  @NonNull
  public final CardView myRoutePlanScheduleUseTemplateCard;

  @NonNull
  public final TextView myRoutePlanScheduleUseTemplateText;

  @NonNull
  public final TextView myRoutePlanScheduleUseTemplateTitle;

  @NonNull
  public final TextView myRoutePlanText;

  /**
   * The constructor is private, so instances come only from bind, which passes non-null arguments
   * for every parameter.
   */
  private RoutePlanScheduleHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView myRoutePlanScheduleUseDateCard,
      @NonNull TextView myRoutePlanScheduleUseDateText,
      @NonNull TextView myRoutePlanScheduleUseDateTitle,
      @NonNull ImageView myRoutePlanScheduleUseTemplateArrowIcon,
      @NonNull LinearLayout myRoutePlanScheduleUseTemplateBody,
      @NonNull CardView myRoutePlanScheduleUseTemplateCard,
      @NonNull TextView myRoutePlanScheduleUseTemplateText,
      @NonNull TextView myRoutePlanScheduleUseTemplateTitle,
      @NonNull TextView myRoutePlanText) {
    this.rootView = rootView;
    this.myRoutePlanScheduleUseDateCard = myRoutePlanScheduleUseDateCard;
    this.myRoutePlanScheduleUseDateText = myRoutePlanScheduleUseDateText;
    this.myRoutePlanScheduleUseDateTitle = myRoutePlanScheduleUseDateTitle;
    this.myRoutePlanScheduleUseTemplateArrowIcon = myRoutePlanScheduleUseTemplateArrowIcon;
    this.myRoutePlanScheduleUseTemplateBody = myRoutePlanScheduleUseTemplateBody;
    this.myRoutePlanScheduleUseTemplateCard = myRoutePlanScheduleUseTemplateCard;
    this.myRoutePlanScheduleUseTemplateText = myRoutePlanScheduleUseTemplateText;
    this.myRoutePlanScheduleUseTemplateTitle = myRoutePlanScheduleUseTemplateTitle;
    this.myRoutePlanText = myRoutePlanText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutePlanScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutePlanScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so parent contributes only layout parameters. When
    // attachToParent is true the view is added next, and a null parent there throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.my_route_plan_edit_widget_schedule_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePlanScheduleHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the missing one.
    int id;
    missingId: {
      // Checks run in this order: date card, date text, date title, template arrow icon, template
      // body, template card, template text, template title, route plan text. When several are
      // missing, only the first in this order is named.
      id = R.id.my_route_plan_schedule_use_date_card;
      CardView myRoutePlanScheduleUseDateCard = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseDateCard == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_date_text;
      TextView myRoutePlanScheduleUseDateText = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseDateText == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_date_title;
      TextView myRoutePlanScheduleUseDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseDateTitle == null) {
        break missingId;
      }

      // findChildViewById searches the whole tree below rootView, not only direct children. The
      // arrow icon and template body are therefore found even if they sit inside a card.
      id = R.id.my_route_plan_schedule_use_template_arrow_icon;
      ImageView myRoutePlanScheduleUseTemplateArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseTemplateArrowIcon == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_template_body;
      LinearLayout myRoutePlanScheduleUseTemplateBody = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseTemplateBody == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_template_card;
      CardView myRoutePlanScheduleUseTemplateCard = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseTemplateCard == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_template_text;
      TextView myRoutePlanScheduleUseTemplateText = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseTemplateText == null) {
        break missingId;
      }

      id = R.id.my_route_plan_schedule_use_template_title;
      TextView myRoutePlanScheduleUseTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanScheduleUseTemplateTitle == null) {
        break missingId;
      }

      id = R.id.my_route_plan_text;
      TextView myRoutePlanText = ViewBindings.findChildViewById(rootView, id);
      if (myRoutePlanText == null) {
        break missingId;
      }

      // This cast is unchecked. A root that is not a ConstraintLayout throws ClassCastException
      // here, after all nine lookups have passed.
      return new RoutePlanScheduleHeaderBinding((ConstraintLayout) rootView,
          myRoutePlanScheduleUseDateCard, myRoutePlanScheduleUseDateText,
          myRoutePlanScheduleUseDateTitle, myRoutePlanScheduleUseTemplateArrowIcon,
          myRoutePlanScheduleUseTemplateBody, myRoutePlanScheduleUseTemplateCard,
          myRoutePlanScheduleUseTemplateText, myRoutePlanScheduleUseTemplateTitle, myRoutePlanText);
    }
    // Reached only through a break. id still holds the lookup that came back null, and
    // getResourceName turns it into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
