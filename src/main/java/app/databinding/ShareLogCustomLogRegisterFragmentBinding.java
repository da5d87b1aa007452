/*
 * Holds typed references to the ten views of the share_log_custom_log_register_fragment layout,
 * whose root is cast to LinearLayout. inflate builds the tree without attaching it, optionally
 * adds it to the given parent, then passes the root to bind. bind finds each required view by id,
 * in field order, and the first id not found ends the search. That id is reported by resource name
 * in a NullPointerException, so a returned binding has all ten fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.extension.EditText;
import com.sysazo.local.navitimetruck.R;

/**
 * Instances come only from bind, since the constructor is private; the public fields are final and
 * are set once.
 */
public final class ShareLogCustomLogRegisterFragmentBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;

    /**
     * Declared as a LinearLayout; the three carInfoSpinner TextViews are found from the root view,
     * not through this field.
     */
    public final LinearLayout carInfoSpinner;

    public final TextView carInfoSpinnerCarType;

    public final TextView carInfoSpinnerDefault;

    public final TextView carInfoSpinnerDisplayName;

    public final CheckBox hasDangerousGoodsCheckBox;

    public final LinearLayout hasDangerousGoodsLayout;

    /**
     * The type is the imported com.sysazo.extension EditText, not android.widget.EditText. The
     * cast in bind only succeeds if the layout uses that class.
     */
    public final EditText logNameEditText;

    public final Button registerSubmitButton;

    public final LinearLayout spotList;

    public final TextView targetDateTextView;

    /**
     * Receives views that bind has already checked for null, so none is checked again here.
     */
    private ShareLogCustomLogRegisterFragmentBinding(LinearLayout rootView,
            LinearLayout carInfoSpinner, TextView carInfoSpinnerCarType,
            TextView carInfoSpinnerDefault, TextView carInfoSpinnerDisplayName,
            CheckBox hasDangerousGoodsCheckBox,
            LinearLayout hasDangerousGoodsLayout, EditText logNameEditText,
            Button registerSubmitButton, LinearLayout spotList,
            TextView targetDateTextView) {
        this.rootView = rootView;
        this.carInfoSpinner = carInfoSpinner;
        this.carInfoSpinnerCarType = carInfoSpinnerCarType;
        this.carInfoSpinnerDefault = carInfoSpinnerDefault;
        this.carInfoSpinnerDisplayName = carInfoSpinnerDisplayName;
        this.hasDangerousGoodsCheckBox = hasDangerousGoodsCheckBox;
        this.hasDangerousGoodsLayout = hasDangerousGoodsLayout;
        this.logNameEditText = logNameEditText;
        this.registerSubmitButton = registerSubmitButton;
        this.spotList = spotList;
        this.targetDateTextView = targetDateTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareLogCustomLogRegisterFragmentBinding inflate(
            LayoutInflater inflater) {
        // A null parent means the root's layout parameters are not resolved against any container,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ShareLogCustomLogRegisterFragmentBinding inflate(
            LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root; with true it would
        // return the parent, and bind would be handed the wrong view.
        View root = inflater.inflate(R.layout.share_log_custom_log_register_fragment, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the whole subtree under rootView, so the views need not be direct
     * children of the root.
     */
    public static ShareLogCustomLogRegisterFragmentBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block with id still holding the id just
        // searched, which the code after the block reports.
        missingId: {
            id = R.id.car_info_spinner;
            // Each cast throws ClassCastException if the view with that id has another class; a
            // null result passes the cast and is caught by the check that follows.
            LinearLayout carInfoSpinner = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (carInfoSpinner == null) {
                break missingId;
            }

            id = R.id.car_info_spinner_car_type;
            TextView carInfoSpinnerCarType = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (carInfoSpinnerCarType == null) {
                break missingId;
            }

            id = R.id.car_info_spinner_default;
            TextView carInfoSpinnerDefault = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (carInfoSpinnerDefault == null) {
                break missingId;
            }

            id = R.id.car_info_spinner_display_name;
            TextView carInfoSpinnerDisplayName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (carInfoSpinnerDisplayName == null) {
                break missingId;
            }

            id = R.id.has_dangerous_goods_check_box;
            CheckBox hasDangerousGoodsCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (hasDangerousGoodsCheckBox == null) {
                break missingId;
            }

            id = R.id.has_dangerous_goods_layout;
            LinearLayout hasDangerousGoodsLayout =
                    (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (hasDangerousGoodsLayout == null) {
                break missingId;
            }

            id = R.id.log_name_edit_text;
            EditText logNameEditText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (logNameEditText == null) {
                break missingId;
            }

            id = R.id.register_submit_button;
            Button registerSubmitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (registerSubmitButton == null) {
                break missingId;
            }

            id = R.id.spot_list;
            LinearLayout spotList = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (spotList == null) {
                break missingId;
            }

            id = R.id.target_date_text_view;
            TextView targetDateTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (targetDateTextView == null) {
                break missingId;
            }

            // The root cast assumes the layout root is a LinearLayout; any other root type fails
            // here with ClassCastException.
            return new ShareLogCustomLogRegisterFragmentBinding((LinearLayout) rootView,
                    carInfoSpinner, carInfoSpinnerCarType, carInfoSpinnerDefault,
                    carInfoSpinnerDisplayName, hasDangerousGoodsCheckBox, hasDangerousGoodsLayout,
                    logNameEditText, registerSubmitButton, spotList, targetDateTextView);
        }
        // Reached only by a break; getResourceName gives the qualified package:type/entry name of
        // id, so the message names the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
