/*
 * Lets the user pick the realtime reroute mode (auto, manual or off) in a cancelable dialog.
 * onSetView inflates the option layout, sends clicks on the three option views and on the radio
 * group to this fragment, and checks the radio button that matches the mode read from NaviSetting.
 * onClick writes the chosen mode through the application's NaviSettingsController. It then reports
 * BUTTON_POSITIVE to the callback fragment with the target request code and dismisses the dialog.
 * Tapping outside or pressing back closes the dialog without going through onClick, so this class
 * writes no mode in that case.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.application.NaviApplication;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;

public class SettingRealtimeRerouteModeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String JAPANESE_TAG = "リアルタイムリルートモード設定ダイアログ";

    public static SettingRealtimeRerouteModeDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SettingRealtimeRerouteModeDialogFragment();
            }
        };
        builder.setCancelable(true)
                .setCanceledOnTouchOutside(true);
        builder.setTitleResId(R.string.setting_navi_navi_realtime_reroute_mode_title);
        return (SettingRealtimeRerouteModeDialogFragment) builder.create();
    }

    @Override
    public String getDialogFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // If the fragment is detached or the application is not a NaviApplication, the method
        // returns without writing a mode, reporting or dismissing, and the dialog stays open.
        if (getActivity() == null || !(getActivity().getApplication() instanceof NaviApplication)) {
            return;
        }
        NaviSettingsController settingsController = ((NaviApplication) getActivity().getApplication()).getNaviSettingsController();
        // An ID outside the three options, such as the radio group's own ID, writes nothing but
        // still falls through to the positive callback and the dismiss.
        switch (v.getId()) {
            case R.id.realtime_reroute_mode_auto:
                settingsController.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.AUTO);
                break;
            case R.id.realtime_reroute_mode_manual:
                settingsController.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.MANUAL);
                break;
            case R.id.realtime_reroute_mode_off:
                settingsController.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.OFF);
                break;
        }
        // The callback fires before dismiss, so the receiver can act on the new setting while this
        // fragment is still attached.
        getCallbackFragment().onClickDialogFragment(this, getTargetRequestCode(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.settings_realtime_reroute_mode_dialog_fragment, null);
        // Clicks are taken on these option views. The radio buttons checked below have different
        // IDs, for example realtime_reroute_mode_radio_auto, and serve only to show the current
        // mode.
        view.findViewById(R.id.realtime_reroute_mode_auto).setOnClickListener(this);
        view.findViewById(R.id.realtime_reroute_mode_manual).setOnClickListener(this);
        view.findViewById(R.id.realtime_reroute_mode_off).setOnClickListener(this);
        RadioGroup radioGroup = view.findViewById(R.id.realtime_reroute_mode_radio);
        radioGroup.setOnClickListener(this);

        // The mode is read fresh each time the view is built. Any value other than the three
        // listed leaves no radio button checked.
        final NaviDataType.RealTimeRerouteMode mode = NaviSetting.getInstance(getContext()).getRealtimeRerouteMode();
        switch (mode) {
            case AUTO:
                radioGroup.check(R.id.realtime_reroute_mode_radio_auto);
                break;
            case MANUAL:
                radioGroup.check(R.id.realtime_reroute_mode_radio_manual);
                break;
            case OFF:
                radioGroup.check(R.id.realtime_reroute_mode_radio_off);
                break;
            default:
                break;
        }

        // The body has no OK button, so a choice is applied only by tapping one of the options.
        builder.setView(view);
    }

    @Override
    public String getDialogFragmentJapaneseTag() {
        return JAPANESE_TAG;
    }
}
