/*
 * Final class with no members; nothing can extend it or read any value from it.
 */
package com.sysazo.initialize.initialize;

public final class InitializeConstants {
}
