/*
 * Creates, shows, finds and dismisses the map screen's dialogs, using each MapDialogType both as
 * the key that picks a dialog class and, through its toString(), as the fragment tag in the map
 * fragment's parent FragmentManager. showDialog(type) runs createDialog and then registers the map
 * fragment as target, with the type's ordinal as request code, before showing. A type whose tag is
 * already present is not shown again, and isShown, closeDialog and closeAll find dialogs by that
 * same tag.
 */
package com.sysazo.map.manager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.dialog.fragment.AbstractMapDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeNewRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRerouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRoadTypeRerouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRoadTypeRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.DeleteRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.FollowRoadNavigationConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.MapDeniedLocationPermissionDialogFragment;
import com.sysazo.map.dialog.fragment.MapGpsInvalidityDialogFragment;
import com.sysazo.map.dialog.fragment.NavigationResumeConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.NavigationSettingBetaDialogFragment;
import com.sysazo.map.dialog.fragment.NavigationSettingDialogFragment;
import com.sysazo.map.dialog.fragment.OfflineIcRerouteConfirmDialog;
import com.sysazo.map.dialog.fragment.OfflineIcRerouteForceRerouteConfirmDialog;
import com.sysazo.map.dialog.fragment.OfflineRestoreIcRouteProhibitDialogFragment;
import com.sysazo.map.dialog.fragment.PassableRouteTruckSelectDialogFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteConfirmDialogConfirmFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.RoutePlanListDialogFragment;
import com.sysazo.map.dialog.fragment.RouteSideSearchPauseConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ShareLocationRestartConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteFailureDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteProgressDialogFragment;

public class DialogManager extends AbstractManager {

    public DialogManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * No setup is needed: every method looks up its fragment manager from the map context when
     * called.
     */
    @Override
    public void init() {

    }

    /**
     * Maps each handled type to a fresh dialog instance; a type with no case leaves dialog null
     * and null is returned, and a null type throws when the switch reads it. Both road-type
     * progress cases share one class and differ only in the LibraRoadType argument, e.g.
     * CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS gives the HIGHWAY variant.
     */
    public AbstractMapDialogFragment createDialog(MapDialogType mapDialogType) {
        AbstractMapDialogFragment dialog = null;
        switch (mapDialogType) {
            case DELETE_ROUTE_CONFIRM:
                dialog = DeleteRouteConfirmDialogFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_CONFIRM:
                dialog = RemoveViaRerouteConfirmDialogConfirmFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_PROGRESS:
                dialog = RemoveViaRerouteProgressDialogFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_FAILED:
                dialog = RemoveViaRerouteFailureDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_CONFIRM:
                dialog = RestoreRouteConfirmDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_PROGRESS:
                dialog = RestoreRouteProgressDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_FAILED:
                dialog = RestoreRouteFailureDialogFragment.newInstance();
                break;
            case OFFLINE_RESTORE_IC_ROUTE_PROHIBIT:
                dialog = OfflineRestoreIcRouteProhibitDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_CONFIRM:
                dialog = ManualRerouteConfirmDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_PROGRESS:
                dialog = ManualRerouteProgressDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_FAILED:
                dialog = ManualRerouteFailureDialogFragment.newInstance();
                break;
            case USER_REROUTE_CONFIRM:
                dialog = UserRerouteConfirmDialogFragment.newInstance();
                break;
            case USER_REROUTE_PROGRESS:
                dialog = UserRerouteProgressDialogFragment.newInstance();
                break;
            case USER_REROUTE_FAILED:
                dialog = UserRerouteFailureDialogFragment.newInstance();
                break;
            case CHANGE_TO_LOCAL_ROAD_REROUTE_PROGRESS:
                dialog = ChangeRoadTypeRerouteProgressDialogFragment.newInstance(LibraRoadType.LOCAL);
                break;
            case CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS:
                dialog = ChangeRoadTypeRerouteProgressDialogFragment.newInstance(LibraRoadType.HIGHWAY);
                break;
            case CHANGE_ROAD_TYPE_REROUTE_FAILED:
                dialog = ChangeRoadTypeRerouteFailureDialogFragment.newInstance();
                break;
            case CHANGE_REROUTE_PROGRESS:
                dialog = ChangeRerouteProgressDialogFragment.newInstance();
                break;
            case CHANGE_REROUTE_FAILED:
                dialog = ChangeRerouteFailureDialogFragment.newInstance();
                break;
            case ROUTE_SIDE_SEARCH_PAUSE_CONFIRM:
                dialog = RouteSideSearchPauseConfirmDialogFragment.newInstance();
                break;
            case NAVIGATION_RESUME_CONFIRM:
                dialog = NavigationResumeConfirmDialogFragment.newInstance();
                break;
            case GPS_INVALIDITY:
                dialog = MapGpsInvalidityDialogFragment.newInstance();
                break;
            case DENIED_LOCATION_PERMISSIONS:
                dialog = MapDeniedLocationPermissionDialogFragment.newInstance();
                break;
            case NAVIGATION_SETTING:
                dialog = NavigationSettingDialogFragment.newInstance();
                break;
            case NAVIGATION_SETTING_BETA:
                dialog = NavigationSettingBetaDialogFragment.newInstance();
                break;
            case ROUTE_PLAN_LIST:
                dialog = RoutePlanListDialogFragment.newInstance();
                break;
            case CHANGE_NEW_ROUTE_CONFIRM:
                dialog = ChangeNewRouteConfirmDialogFragment.newInstance();
                break;
            // Built with its constructor rather than newInstance, unlike every other case.
            case PASSABLE_ROUTE_TRUCK_SELECT:
                dialog = new PassableRouteTruckSelectDialogFragment();
                break;
            case FOLLOW_ROAD_NAVIGATION_CONFIRM:
                dialog = FollowRoadNavigationConfirmDialogFragment.newInstance();
                break;
            case SHARE_LOCATION_RESTART_CONFIRM:
                dialog = ShareLocationRestartConfirmDialogFragment.newInstance();
                break;
            case OFFLINE_IC_REROUTE_CONFIRM:
                dialog = OfflineIcRerouteConfirmDialog.newInstance();
                break;
            case OFFLINE_IC_REROUTE_FORCE_REROUTE_CONFIRM:
                dialog = OfflineIcRerouteForceRerouteConfirmDialog.newInstance();
                break;
        }
        return dialog;
    }

    /**
     * Sets the map fragment as target before checking for a duplicate, so the target is set even
     * when the dialog is not shown. If a fragment already carries the type's tag, nothing is shown
     * and null is returned; otherwise the dialog is shown under that tag and the same instance is
     * returned. Example: calling it twice for GPS_INVALIDITY with the first still present shows
     * one dialog and returns null the second time.
     */
    public AbstractMapDialogFragment showDialog(AbstractMapDialogFragment fragment, MapDialogType mapDialogType) {
        FragmentManager fm = mMapContext.getMapFragment().getParentFragmentManager();
        // The type's ordinal is the request code, so the target's result handling can tell which
        // type a result came from; reordering MapDialogType changes these codes.
        fragment.setTargetFragment(mMapContext.getMapFragment(), mapDialogType.ordinal());
        // Lookup is by tag, not by instance, so a different instance of the same type also blocks
        // showing.
        if (fm.findFragmentByTag(mapDialogType.toString()) != null) {
            return null;
        } else {
            fragment.show(fm, mapDialogType.toString());
            return fragment;
        }
    }

    /**
     * Same duplicate rule as above, but the caller chooses the target fragment while the dialog is
     * still shown through the map fragment's parent manager, so the tag check covers dialogs from
     * both overloads.
     */
    public AbstractMapDialogFragment showDialog(Fragment fragment, AbstractMapDialogFragment dialog, MapDialogType mapDialogType) {
        FragmentManager fm = mMapContext.getMapFragment().getParentFragmentManager();
        dialog.setTargetFragment(fragment, mapDialogType.ordinal());
        if (fm.findFragmentByTag(mapDialogType.toString()) != null) {
            return null;
        } else {
            dialog.show(fm, mapDialogType.toString());
            return dialog;
        }
    }

    /**
     * Only types with a case in createDialog may be passed: for any other type the null dialog is
     * dereferenced by setTargetFragment.
     */
    public AbstractMapDialogFragment showDialog(MapDialogType mapDialogType) {
        return showDialog(createDialog(mapDialogType), mapDialogType);
    }

    /**
     * Returns true only when a DialogFragment with the type's tag was found and dismissed; no
     * match, or a matching fragment that is not a DialogFragment, returns false.
     */
    public boolean closeDialog(MapDialogType mapDialogType) {
        FragmentManager fm = mMapContext.getMapFragment().getParentFragmentManager();
        if (fm == null) {
            return false;
        }
        Fragment dialog = fm.findFragmentByTag(mapDialogType.toString());
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
            return true;
        }
        return false;
    }

    /**
     * Checks the tag of every MapDialogType value, so it also closes dialogs shown through the
     * three-argument overload or under types createDialog does not handle; fragments that are not
     * DialogFragments are left alone.
     */
    public void closeAll() {
        FragmentManager fm = mMapContext.getMapFragment().getParentFragmentManager();
        for (MapDialogType type : MapDialogType.values()) {
            Fragment dialogFragment = fm.findFragmentByTag(type.toString());
            if (dialogFragment != null) {
                if (dialogFragment instanceof DialogFragment) {
                    ((DialogFragment) dialogFragment).dismiss();
                }
            }
        }
    }

    /**
     * True whenever any fragment carries the type's tag, whatever its class, so it can report true
     * where closeDialog would return false.
     */
    public boolean isShown(MapDialogType mapDialogType) {
        FragmentManager fm = mMapContext.getMapFragment().getParentFragmentManager();
        return fm.findFragmentByTag(mapDialogType.toString()) != null;
    }
}
