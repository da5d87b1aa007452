package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import com.google.gson.reflect.TypeToken
import com.sysazo.contents.data.gson.spot.InterchangePoint

/**
 * データをListとして扱う場合
 */
class InterchangePointListTypeToken internal constructor() : TypeToken<ArrayList<InterchangePoint>>()
