/*
 * Declares an empty final class with no members or behaviour.
 */
package com.sysazo.local.navitimetruck.ui.widget;

public final class WidgetUtils {
}
