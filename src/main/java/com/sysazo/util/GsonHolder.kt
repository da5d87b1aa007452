package com.sysazo.util

import com.google.gson.Gson

/**
 * アプリ全体で共有する Gson (Gson はスレッドセーフなので 1 つを使い回す)
 */
object GsonHolder {
    @JvmStatic
    val gson: Gson = Gson()
}
