/*
 * Six lower-case constants; name() returns them exactly as written.
 */
package com.sysazo.consts;

public enum MyLocationIconParameter$Color {red, blue, yellow, purple, green, white}
