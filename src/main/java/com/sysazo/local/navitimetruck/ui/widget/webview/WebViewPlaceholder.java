/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

public final class WebViewPlaceholder {
}
