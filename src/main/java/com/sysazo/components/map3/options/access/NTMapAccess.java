package com.sysazo.components.map3.options.access;

/**
 * Where the map engine reads its map data from (online tiles, offline storage or both); the
 * concrete accesses are built by the app's MapAccessFactory.
 */
public abstract class NTMapAccess {
}
