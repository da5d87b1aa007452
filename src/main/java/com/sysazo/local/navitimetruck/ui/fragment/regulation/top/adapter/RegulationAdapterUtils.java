/*
 * Declares an empty final class that has no fields or methods.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top.adapter;

public final class RegulationAdapterUtils {}
