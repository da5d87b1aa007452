/*
 * Three lower-case constants; name() returns them exactly as written.
 */
package com.sysazo.consts;

public enum MyLocationIconParameter$Type {arrow, truck, cranetruck}
