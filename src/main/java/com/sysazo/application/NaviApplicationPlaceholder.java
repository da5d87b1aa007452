/*
 * Empty final class with no members or behavior.
 */
package com.sysazo.application;

public final class NaviApplicationPlaceholder {}
