/*
 * Empty final class; only Java's default public constructor exists.
 */
package com.sysazo.application;

public final class ReservedH {}
