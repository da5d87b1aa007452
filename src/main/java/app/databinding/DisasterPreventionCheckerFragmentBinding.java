/*
 * Holds typed references to the views of the disaster_prevention_checker_fragment layout, whose
 * root must be a ConstraintLayout. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up six required child views by id, in field order, and stops at the first one
 * that is absent by throwing a NullPointerException naming that resource. A binding is created
 * only after every view has been found, so each public field of a returned binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.DisasterPreventionCheckerViewPager;
import com.sysazo.local.navitimetruck.ui.widget.AppTabStyleRadioButton;

/**
 * Instances come only from bind, since the constructor is private; the public fields are final and
 * are never reassigned after construction.
 */
public final class DisasterPreventionCheckerFragmentBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootView;

    public final AppTabStyleRadioButton checkerModeTabButton;

    public final FrameLayout disasterPreventionCheckerFooter;

    public final TextView disasterPreventionCheckerFooterFirstDescription;

    public final DisasterPreventionCheckerViewPager disasterPreventionCheckerPager;

    public final TextView routeCheckerTitle;

    public final Toolbar toolbar;

    /**
     * Receives views that bind has already checked for null, so no check is repeated here.
     */
    private DisasterPreventionCheckerFragmentBinding(ConstraintLayout rootView,
            AppTabStyleRadioButton checkerModeTabButton,
            FrameLayout disasterPreventionCheckerFooter,
            TextView disasterPreventionCheckerFooterFirstDescription,
            DisasterPreventionCheckerViewPager disasterPreventionCheckerPager,
            TextView routeCheckerTitle, Toolbar toolbar) {
        this.rootView = rootView;
        this.checkerModeTabButton = checkerModeTabButton;
        this.disasterPreventionCheckerFooter = disasterPreventionCheckerFooter;
        this.disasterPreventionCheckerFooterFirstDescription =
                disasterPreventionCheckerFooterFirstDescription;
        this.disasterPreventionCheckerPager = disasterPreventionCheckerPager;
        this.routeCheckerTitle = routeCheckerTitle;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DisasterPreventionCheckerFragmentBinding inflate(
            LayoutInflater inflater) {
        // A null parent means the root's layout parameters are not resolved against any container,
        // and the view is left unattached.
        return inflate(inflater, null, false);
    }

    public static DisasterPreventionCheckerFragmentBinding inflate(
            LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout root itself; with
        // true it would return the parent, and bind would then search from the wrong view.
        View root = inflater.inflate(R.layout.disaster_prevention_checker_fragment, parent, false);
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
    public static DisasterPreventionCheckerFragmentBinding bind(View rootView) {
        int id;
        // Every failed lookup leaves this labelled block with id still holding the id just
        // searched, so the code after the block knows which view was missing.
        missingId: {
            id = R.id.checker_mode_tab_button;
            AppTabStyleRadioButton checkerModeTabButton =
                    (AppTabStyleRadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (checkerModeTabButton == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_footer;
            FrameLayout disasterPreventionCheckerFooter =
                    (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (disasterPreventionCheckerFooter == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_footer_first_description;
            TextView disasterPreventionCheckerFooterFirstDescription =
                    (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (disasterPreventionCheckerFooterFirstDescription == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_pager;
            DisasterPreventionCheckerViewPager disasterPreventionCheckerPager =
                    (DisasterPreventionCheckerViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (disasterPreventionCheckerPager == null) {
                break missingId;
            }

            id = R.id.route_checker_title;
            TextView routeCheckerTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (routeCheckerTitle == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast assumes the layout root is a ConstraintLayout; any other root type
            // fails here with ClassCastException.
            return new DisasterPreventionCheckerFragmentBinding((ConstraintLayout) rootView,
                    checkerModeTabButton, disasterPreventionCheckerFooter,
                    disasterPreventionCheckerFooterFirstDescription, disasterPreventionCheckerPager,
                    routeCheckerTitle, toolbar);
        }
        // Reached only by a break; getResourceName gives the qualified package:type/entry name of
        // id, so the message identifies the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
