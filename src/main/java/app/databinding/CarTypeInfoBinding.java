/*
 * Gives typed access to a layout whose root is a LinearLayout holding two TextViews, one for a car
 * type and one for a dangerous-goods flag. The static bind method is the only entry point. It
 * looks up each child by id, stops at the first one that is absent and reports it by resource
 * name. Otherwise it builds the holder, whose getRoot returns the same view that was passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class CarTypeInfoBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView carTypeText;

    @NonNull public final TextView hasDangerousGoodsText;

    private CarTypeInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView carTypeText,
                               @NonNull TextView hasDangerousGoodsText) {
        this.rootView = rootView;
        this.carTypeText = carTypeText;
        this.hasDangerousGoodsText = hasDangerousGoodsText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CarTypeInfoBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.car_type;
            TextView carTypeText = ViewBindings.findChildViewById(rootView, id);
            if (carTypeText == null) {
                break missingId;
            }

            id = R.id.has_dangerous_goods;
            TextView hasDangerousGoodsText = ViewBindings.findChildViewById(rootView, id);
            if (hasDangerousGoodsText == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a LinearLayout, and it runs
            // only after both children have been found.
            return new CarTypeInfoBinding((LinearLayout) rootView, carTypeText,
                    hasDangerousGoodsText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
