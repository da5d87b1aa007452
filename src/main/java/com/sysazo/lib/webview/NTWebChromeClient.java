/*
 * Replaces the WebView's JavaScript alert, confirm and prompt with DialogFragments shown through
 * the FragmentManager a subclass supplies. Each handler returns true, which tells the WebView the
 * app will answer the JsResult, so the page's script waits until a dialog button or the back key
 * calls confirm or cancel. Each dialog type uses its own fragment tag, so WebViewUtil.showDialog
 * replaces a dialog of the same type that is still showing. The no-argument constructors exist
 * only for fragment recreation and produce dialogs with no result, which dismiss themselves on
 * resume.
 */
package com.sysazo.lib.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class NTWebChromeClient extends WebChromeClient {

    /**
     * Called once for every JavaScript dialog, so the manager must be usable whenever the page can
     * raise one.
     */
    protected abstract FragmentManager onGetFragmentManager();

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        JsConfirmDialog dialog = new JsConfirmDialog(JsDialogType.ALERT, message, result);
        WebViewUtil.showDialog(onGetFragmentManager(), dialog, "webview_js_alert");
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        JsConfirmDialog dialog = new JsConfirmDialog(JsDialogType.CONFIRM, message, result);
        WebViewUtil.showDialog(onGetFragmentManager(), dialog, "webview_js_confirm");
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsPromptDialog dialog = new JsPromptDialog(message, defaultValue, result);
        WebViewUtil.showDialog(onGetFragmentManager(), dialog, "webview_js_prompt");
        return true;
    }

    private enum JsDialogType {ALERT, CONFIRM, PROMPT}

    /**
     * Shared by alert and confirm. The type decides only whether a cancel button is added.
     */
    public static class JsConfirmDialog extends DialogFragment {

        private final JsDialogType dialogType;
        private final String message;
        private final JsResult result;

        /**
         * The public no-argument constructor lets the framework recreate the fragment after a
         * configuration change. Its fields stay null because a JsResult cannot be restored.
         */
        @Deprecated
        public JsConfirmDialog() {
            dialogType = null;
            message = null;
            result = null;
        }

        private JsConfirmDialog(JsDialogType dialogType, String message, JsResult result) {
            this.dialogType = dialogType;
            this.message = message;
            this.result = result;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setTitle(null);
            ab.setMessage(message);
            // OK confirms in both modes, which also ends an alert.
            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // Only CONFIRM gets a cancel button, so an alert can be closed only by OK or the back
            // key.
            if (dialogType == JsDialogType.CONFIRM) {
                ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
            }
            // Menu and search keys are swallowed. Back is consumed on both down and up, but the
            // result is cancelled and the dialog dismissed only on ACTION_UP, so the result is
            // answered once per press. Other keys fall through to the default handling.
            ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (WebViewUtil.isMenuOrSearchKey(keyCode))
                        return true;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            result.cancel();
                            JsConfirmDialog.this.dismiss();
                        }
                        return true;
                    }

                    return false;
                }
            });
            AlertDialog dialog = ab.create();
            // Turning off touch-outside dismissal means the dialog cannot vanish without answering
            // the result, which would leave the page's script waiting.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (result == null) { // created through the default constructor, nothing to answer
                dismiss();
            }
        }
    }

    /**
     * Prompt dialog built in code. A scroll view holds a vertical layout with the message above an
     * edit field, and OK passes the typed text back to the page.
     */
    public static class JsPromptDialog extends DialogFragment {

        private final String message;
        private final String defaultValue;
        private final JsPromptResult result;

        @Deprecated
        public JsPromptDialog() {
            message = null;
            defaultValue = null;
            result = null;
        }

        private JsPromptDialog(String message, String defaultValue, JsPromptResult result) {
            this.message = message;
            this.defaultValue = defaultValue;
            this.result = result;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ScrollView scrollView = new ScrollView(getActivity());
            final LinearLayout baseLayout = new LinearLayout(getActivity());
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            // 12dp is converted to pixels once and used both as the padding on every side and as
            // the gap under the message.
            int pad = WebViewUtil.dpToPx(getActivity(), 12);
            baseLayout.setPadding(pad, pad, pad, pad);
            scrollView.addView(baseLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // create text-view
            final TextView txtview = new TextView(getActivity());
            txtview.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
            txtview.setText(message);
            txtview.setPadding(0, 0, 0, pad);
            baseLayout.addView(txtview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final EditText editText = new EditText(getActivity());
            editText.setText(defaultValue);
            // Puts the cursor after the default text so typing appends to it.
            editText.setSelection(defaultValue.length());
            baseLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setTitle(null);
            ab.setView(scrollView);
            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirms with whatever the field holds when OK is pressed, including an
                    // empty string.
                    result.confirm(editText.getText().toString());
                }
            });
            ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            // Same key rules as the confirm dialog: menu and search are swallowed, and back
            // cancels once on key up.
            ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (WebViewUtil.isMenuOrSearchKey(keyCode))
                        return true;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            result.cancel();
                            JsPromptDialog.this.dismiss();
                        }
                        return true;
                    }

                    return false;
                }
            });
            AlertDialog dialog = ab.create();
            dialog.setCanceledOnTouchOutside(false);
            // Asks for the soft keyboard once the dialog is visible, aimed at the edit field. The
            // getActivity null check skips this when the fragment is no longer attached.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Context context = getActivity();
                    if (context != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                }
            });
            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (result == null) { // created through the default constructor, nothing to answer
                dismiss();
            }
        }
    }
}
