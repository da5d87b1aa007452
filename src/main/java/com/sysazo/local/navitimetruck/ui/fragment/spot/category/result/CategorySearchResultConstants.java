/*
 * An empty final class that declares no fields, constants or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.result;

public final class CategorySearchResultConstants {
}
