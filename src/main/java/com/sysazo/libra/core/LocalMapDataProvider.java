/*
 * Declares the configuration contract that adds a local map data path to the shared config.
 */
package com.sysazo.libra.core;

interface LocalMapDataProvider extends LibraConfig {

    String getLocalMapDataPath();
}
