/*
 * Small helpers shared by the web view classes: dp-to-pixel conversion, showing a dialog fragment
 * in place of any earlier one with the same tag, spotting menu and search keys, and deciding
 * whether a URL's host is on the fixed allow list that controls extra headers.
 */
package com.sysazo.lib.webview;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

public final class WebViewUtil {

    static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 12dp at density
        // 2.75 gives 33.5, which truncates to 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The earlier fragment with the same tag is removed in the same transaction that shows the new
     * one, and the transaction goes on the back stack so back can undo it.
     */
    static void showDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog.show(ft, tag);
    }

    static boolean isMenuOrSearchKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return false;
        }
    }

    private static final String[] allowedDomains = new String[]{
            "portal-one.example",
            "portal-two.example",
            "mobile-portal.example",
    };

    private static String extractHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return "";
        }
        return host.toLowerCase(Locale.ROOT);
    }

    /**
     * The host is lowercased. It matches an entry exactly or as a subdomain:
     * "a.portal-one.example" passes, while "xportal-one.example" fails because of the leading dot
     * in the check. A null URL or a URL with no host returns false.
     */
    public static boolean isAllowedDomain(final String url) {
        final String host = extractHost(url);
        if (host.isEmpty()) {
            return false;
        }
        for (String allowedDomain : allowedDomains) {
            if (host.equals(allowedDomain) || host.endsWith("." + allowedDomain))
                return true;
        }
        return false;
    }

    private WebViewUtil() {
    }
}
