/*
 * A final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.sysazo.contents.data.gson.livecamera;

public final class LiveCameraConstants {
}
