/*
 * Headless fragment that drives startup initialization. onCreate builds a
 * StartupInitializeController and registers a local receiver for contents errors, onViewCreated
 * starts the first task, and onDestroyView stops the running one. Dialog clicks and cancels are
 * forwarded to the controller. When the controller reports completion, the host InitializeActivity
 * refreshes its introduction.
 */
package com.sysazo.initialize.initialize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentCallback;
import com.sysazo.net.ContentsErrorValue;

/**
 * 初期化Activityのフラグメント.<br>
 * 初期化に伴う各種情報の更新リクエストを行う<br>
 */
public class InitializeFragment extends Fragment implements DialogFragmentCallback, InitializeCallback {

    private StartupInitializeController controller;

    private final ContentsErrorObserver errorObserver = new ContentsErrorObserver();

    /**
     * Show and dismiss events need no action; only click and cancel events reach the controller.
     */
    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        controller.onCancelDialog(requestCode);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which) {
        controller.onClickDialog(requestCode, which);
    }

    @Override
    public void onInitializeFinished() {
        // A completion that arrives while detached is dropped; otherwise the host must be an
        // InitializeActivity, or the cast below throws.
        if (getActivity() == null) {
            return;
        }
        ((InitializeActivity) getActivity()).refreshIntroduction();
    }

    void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in a constructor because the controller reads saved state through
        // getActivity(), which is null before the fragment is attached.
        controller = new StartupInitializeController(this, this);
        // Paired with the unregister in onDestroy; the action string must match the one the error
        // broadcast uses.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(errorObserver, new IntentFilter("network_contents_error"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view: the fragment shows nothing, but returning a view is what makes
        // onViewCreated run and start the tasks.
        return new View(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the head task so it reports nothing while no view exists; the task stays queued
        // and restarts in the next onViewCreated.
        controller.cancelCurrentTask();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller.startNextTask();
    }

    /**
     * コンテンツエラーを通知するobserver.
     **/
    private class ContentsErrorObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "network_contents_error")) {
                try {
                    // Any failure here, such as a ClassCastException from an extra of another
                    // type, is swallowed and leaves the controller's previous value in place.
                    getController(InitializeFragment.this).setContentsError((ContentsErrorValue) intent.getSerializableExtra("error"));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Static accessor that lets the inner receiver reach the controller field.
     */
    static StartupInitializeController getController(InitializeFragment fragment) {
        return fragment.controller;
    }

}
