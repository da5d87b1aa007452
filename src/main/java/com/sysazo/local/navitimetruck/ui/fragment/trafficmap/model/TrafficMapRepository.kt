package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model

private const val COLOR_JSON = "color.json"

private const val CONFIG_JSON = "config.json"

private const val VERSION = "VERSION"

private const val DEFAULT_SERIAL = "20120101"

private const val DIRECTORY = "trafficmapV2"

private const val JSON_EXT = "json"

private const val ZIP_FILE = "trafficmap.zip"

private const val PASS = "YOUR_ZIP_PASSWORD"
