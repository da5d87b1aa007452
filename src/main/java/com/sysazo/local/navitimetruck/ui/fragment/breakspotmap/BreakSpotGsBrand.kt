/*
 * Pairs each gas station brand with a string resource holding its display name and a drawable
 * holding its logo. The break spot utilities find a brand by comparing the localized text of the
 * string resource with a facility name, so each string must match the name that the data provides.
 * Lookups scan the entries in declaration order and keep the first match, so if two entries shared
 * the same text, the earlier one would win.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

/**
 * brand is a string resource ID rather than text and must be resolved with a Context before it is
 * compared.
 */
internal enum class BreakSpotGsBrand(@StringRes val brand: Int, @DrawableRes val resId: Int) {
    IDEMITSU(
        R.string.navi_guide_sapa_gs_brand_idemitsu,
        R.drawable.break_spot_gs_brand_idemitsu
    ),
    ENEOS(R.string.navi_guide_sapa_gs_brand_eneos, R.drawable.break_spot_gs_brand_eneos),
    COSMO(R.string.navi_guide_sapa_gs_brand_cosmo, R.drawable.break_spot_gs_brand_cosmo),
    SHELL(R.string.navi_guide_sapa_gs_brand_shell, R.drawable.break_spot_gs_brand_shell),
    JASS(R.string.navi_guide_sapa_gs_brand_jass, R.drawable.break_spot_gs_brand_jass),
    KYGNUS(R.string.navi_guide_sapa_gs_brand_kygnus, R.drawable.break_spot_gs_brand_kygnus),

    SOLATO(R.string.navi_guide_sapa_gs_brand_solato, R.drawable.break_spot_gs_brand_solato),
    ITOCHU(R.string.navi_guide_sapa_gs_brand_itochu, R.drawable.break_spot_gs_brand_itochu),
    USAMI(R.string.navi_guide_sapa_gs_brand_usami, R.drawable.break_spot_gs_brand_usami),
    ENEXFLEET(
        R.string.navi_guide_sapa_gs_brand_enexfleet,
        R.drawable.break_spot_gs_brand_enexfleet
    ),
    NISHIFLEET(
        R.string.navi_guide_sapa_gs_brand_nishifleet,
        R.drawable.break_spot_gs_brand_nishifreet
    ),
    TAIYOKOYU(
        R.string.navi_guide_sapa_gs_brand_taiyokoyu,
        R.drawable.break_spot_gs_brand_taiyokoyu
    ),
    ENEOSWING(
        R.string.navi_guide_sapa_gs_brand_eneoswing,
        R.drawable.break_spot_gs_brand_eneoswing
    ),
    KITASEKI(R.string.navi_guide_sapa_gs_brand_kitaseki, R.drawable.break_spot_gs_brand_kitaseki),
    APOLLOSTATION(
        R.string.navi_guide_sapa_gs_brand_apollostation,
        R.drawable.break_spot_gs_brand_apollostation
    )
}
