/*
 * Gives typed access to the views of one route-result list row. The static inflate method inflates
 * the row layout, optionally adds it to a parent, and passes the root to bind. bind resolves
 * fifteen required children by id in a fixed order and stores them in final fields; the first id
 * that cannot be found ends the search and is reported by resource name in a NullPointerException.
 * Callers then read the public fields and reach the row's root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

/**
 * All references are fixed at construction, so one instance describes one row view for its whole
 * life; a different view tree needs its own bind call.
 */
public final class RouteResultListViewItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView dangerousGoodsText;
    @NonNull
    public final TextView distance;
    @NonNull
    public final TextView includeStayTime;
    @NonNull
    public final TextView mainRoad;
    @NonNull
    public final AppCompatImageView minimumTimeBudge;
    @NonNull
    public final AppCompatImageView minimumTollBudge;
    /**
     * The card container and the image inside it carry separate ids and are bound separately; both
     * ids are required.
     */
    @NonNull
    public final CardView premiumRouteLockIcon;
    @NonNull
    public final AppCompatImageView premiumRouteLockIconImage;
    @NonNull
    public final TextView priorityText;
    @NonNull
    public final TextView routeSummary;
    @NonNull
    public final TextView tolls;
    /**
     * The hour and minute values each come as a text view plus a separate LinearLayout group,
     * reached through different fields.
     */
    @NonNull
    public final TextView totalTimeHour;
    @NonNull
    public final LinearLayout totalTimeHourViews;
    @NonNull
    public final TextView totalTimeMinute;
    @NonNull
    public final LinearLayout totalTimeMinuteViews;

    /**
     * Private: instances come only from bind, after every child has been found.
     */
    private RouteResultListViewItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dangerousGoodsText, @NonNull TextView distance,
            @NonNull TextView includeStayTime, @NonNull TextView mainRoad,
            @NonNull AppCompatImageView minimumTimeBudge,
            @NonNull AppCompatImageView minimumTollBudge, @NonNull CardView premiumRouteLockIcon,
            @NonNull AppCompatImageView premiumRouteLockIconImage,
            @NonNull TextView priorityText, @NonNull TextView routeSummary, @NonNull TextView tolls,
            @NonNull TextView totalTimeHour, @NonNull LinearLayout totalTimeHourViews,
            @NonNull TextView totalTimeMinute, @NonNull LinearLayout totalTimeMinuteViews) {
        this.rootView = rootView;
        this.dangerousGoodsText = dangerousGoodsText;
        this.distance = distance;
        this.includeStayTime = includeStayTime;
        this.mainRoad = mainRoad;
        this.minimumTimeBudge = minimumTimeBudge;
        this.minimumTollBudge = minimumTollBudge;
        this.premiumRouteLockIcon = premiumRouteLockIcon;
        this.premiumRouteLockIconImage = premiumRouteLockIconImage;
        this.priorityText = priorityText;
        this.routeSummary = routeSummary;
        this.tolls = tolls;
        this.totalTimeHour = totalTimeHour;
        this.totalTimeHourViews = totalTimeHourViews;
        this.totalTimeMinute = totalTimeMinute;
        this.totalTimeMinuteViews = totalTimeMinuteViews;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RouteResultListViewItemBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it still holds the failing id after a break.
        int id;
        // A break from any check below leaves this block with id naming the view that was not
        // found; the return inside is the only normal exit.
        missingId:
        {
            // The ids mix camelCase and snake_case names as they stand; each must match the layout
            // exactly, since an id missing from the row makes its lookup return null and bind
            // throw.
            id = R.id.dangerousGoodsText;
            TextView dangerousGoodsText = ViewBindings.findChildViewById(rootView, id);
            if (dangerousGoodsText == null) {
                break missingId;
            }

            id = R.id.distance;
            TextView distance = ViewBindings.findChildViewById(rootView, id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.include_stay_time;
            TextView includeStayTime = ViewBindings.findChildViewById(rootView, id);
            if (includeStayTime == null) {
                break missingId;
            }

            id = R.id.mainRoad;
            TextView mainRoad = ViewBindings.findChildViewById(rootView, id);
            if (mainRoad == null) {
                break missingId;
            }

            id = R.id.minimumTimeBudge;
            AppCompatImageView minimumTimeBudge = ViewBindings.findChildViewById(rootView, id);
            if (minimumTimeBudge == null) {
                break missingId;
            }

            id = R.id.minimumTollBudge;
            AppCompatImageView minimumTollBudge = ViewBindings.findChildViewById(rootView, id);
            if (minimumTollBudge == null) {
                break missingId;
            }

            id = R.id.premium_route_lock_icon;
            CardView premiumRouteLockIcon = ViewBindings.findChildViewById(rootView, id);
            if (premiumRouteLockIcon == null) {
                break missingId;
            }

            id = R.id.premium_route_lock_icon_image;
            AppCompatImageView premiumRouteLockIconImage = ViewBindings.findChildViewById(rootView, id);
            if (premiumRouteLockIconImage == null) {
                break missingId;
            }

            id = R.id.priorityText;
            TextView priorityText = ViewBindings.findChildViewById(rootView, id);
            if (priorityText == null) {
                break missingId;
            }

            id = R.id.routeSummary;
            TextView routeSummary = ViewBindings.findChildViewById(rootView, id);
            if (routeSummary == null) {
                break missingId;
            }

            id = R.id.tolls;
            TextView tolls = ViewBindings.findChildViewById(rootView, id);
            if (tolls == null) {
                break missingId;
            }

            id = R.id.totalTimeHour;
            TextView totalTimeHour = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeHour == null) {
                break missingId;
            }

            id = R.id.totalTimeHourViews;
            LinearLayout totalTimeHourViews = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeHourViews == null) {
                break missingId;
            }

            id = R.id.totalTimeMinute;
            TextView totalTimeMinute = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeMinute == null) {
                break missingId;
            }

            id = R.id.totalTimeMinuteViews;
            LinearLayout totalTimeMinuteViews = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeMinuteViews == null) {
                break missingId;
            }

            // The cast requires the row's root to be a LinearLayout; the fifteen children are
            // passed in the order the constructor declares them.
            return new RouteResultListViewItemBinding((LinearLayout) rootView, dangerousGoodsText,
                    distance, includeStayTime, mainRoad, minimumTimeBudge, minimumTollBudge,
                    premiumRouteLockIcon, premiumRouteLockIconImage, priorityText, routeSummary,
                    tolls, totalTimeHour, totalTimeHourViews, totalTimeMinute,
                    totalTimeMinuteViews);
        }
        // Reached only after a break, with id still holding the failed lookup, e.g. if tolls is
        // absent the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RouteResultListViewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the row itself rather than the
        // parent; a non-null parent still supplies layout parameters for the row.
        View root = inflater.inflate(R.layout.route_result_list_view_item, parent, false);
        // With attachToParent true and a null parent, parent.addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing child throws only once the row has already
        // been added to parent.
        return bind(root);
    }
}
