/*
 * Declares an empty final class in the route package that has no members.
 */
package com.sysazo.contents.data.internal.route;

public final class RouteSearchHelper {
}
