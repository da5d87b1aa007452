/*
 * Asks whether the quick-go point should become the goal (positive button) or a via point
 * (negative button). Each time it resumes, it closes itself if the activity's route helper reports
 * no current route condition.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.quick;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapRouteHelper;

public class QuickGoConfirmDialogFragment extends BaseDialogFragment {

    public static final String JAPANESE_TAG = "クイックゴー確認ダイアログ";

    /**
     * True when the route helper found for the activity has a current route condition.
     */
    private boolean hasRoute() {
        return MapRouteHelper.find(getActivity()).getCurrentRouteCondition() != null;
    }

    public static QuickGoConfirmDialogFragment newInstance() {
        // The anonymous builder supplies a QuickGoConfirmDialogFragment from createDialog, which
        // is why the result of create can be cast to this type.
        final QuickGoConfirmDialogFragment dialog = (QuickGoConfirmDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new QuickGoConfirmDialogFragment();
            }
        }
                .setMessageResId(R.string.quick_go_confirm_message)
                .setPositiveResId(R.string.quick_go_confirm_goal_button)
                .setNegativeResId(R.string.quick_go_confirm_via_button)
                .create();
        dialog.getArguments();
        return dialog;
    }

    @Override
    public String getDialogFragmentTag() {
        // Uses the simple class name as the dialog tag.
        return getClass().getSimpleName();
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a route cleared while the dialog was in the background
        // closes it when the user returns.
        if (!hasRoute()) {
            dismiss();
        }
    }
}
