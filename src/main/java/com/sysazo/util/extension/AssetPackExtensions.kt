package com.sysazo.util.extension

import android.content.Context
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory

/**
 * アプリの AssetPackManager。
 */
fun assetPackManager(context: Context): AssetPackManager =
    AssetPackManagerFactory.getInstance(context.applicationContext)
