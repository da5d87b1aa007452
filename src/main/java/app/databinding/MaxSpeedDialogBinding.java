/*
 * Holds the three NumberPicker children of the maximum-speed setting dialog layout, named for the
 * hundreds, tens and units places, under a LinearLayout root. inflate builds the tree, optionally
 * with a parent, and passes it to bind. bind finds each picker by id in hundreds, tens, units
 * order and throws a NullPointerException naming the first missing id. The binding itself sets no
 * picker ranges or values.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MaxSpeedDialogBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final NumberPicker hundredsPlacePicker;

    @NonNull public final NumberPicker tensPlacePicker;

    @NonNull public final NumberPicker unitDigitPicker;

    private MaxSpeedDialogBinding(@NonNull LinearLayout rootView,
                                  @NonNull NumberPicker hundredsPlacePicker,
                                  @NonNull NumberPicker tensPlacePicker,
                                  @NonNull NumberPicker unitDigitPicker) {
        this.rootView = rootView;
        this.hundredsPlacePicker = hundredsPlacePicker;
        this.tensPlacePicker = tensPlacePicker;
        this.unitDigitPicker = unitDigitPicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaxSpeedDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With parent null and attachToParent false, the inflater has no parent to derive layout
        // parameters from, and the new view is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaxSpeedDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the new view rather than parent, which is
        // what bind needs. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_setting_max_speed_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaxSpeedDialogBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.dialog_setting_max_speed_hundreds_place_picker;
            NumberPicker hundredsPlacePicker = ViewBindings.findChildViewById(rootView, id);
            if (hundredsPlacePicker == null) {
                break missingId;
            }

            id = R.id.dialog_setting_max_speed_tens_place_picker;
            NumberPicker tensPlacePicker = ViewBindings.findChildViewById(rootView, id);
            if (tensPlacePicker == null) {
                break missingId;
            }

            id = R.id.dialog_setting_max_speed_unit_digit_picker;
            NumberPicker unitDigitPicker = ViewBindings.findChildViewById(rootView, id);
            if (unitDigitPicker == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all three pickers are found, so a wrongly
            // typed root shows up as a ClassCastException, not as a missing-view error.
            return new MaxSpeedDialogBinding((LinearLayout) rootView, hundredsPlacePicker,
                    tensPlacePicker, unitDigitPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
