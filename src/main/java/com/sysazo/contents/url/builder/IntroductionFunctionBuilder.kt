/*
 * Builds the URL that opens an app function from introduction parameters. INTRODUCTION_FUNCTION
 * gives the endpoint, and the func, from and type keys carry each enum's param value before the
 * superclass adds its own parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.consts.TruckConnectTutorialParameter.FromSent
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionPage
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionType
import com.sysazo.contents.url.ContentsUrl

/**
 * 紹介用パラメーターより、各機能を開くためのURL作成.
 */
class IntroductionFunctionBuilder(context: Context, private val functionPage: FunctionPage, private val fromSent: FromSent?, private val functionType:FunctionType) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.INTRODUCTION_FUNCTION.getUriBuilder(context)
    }

    private val funcKey = "func"
    private val fromKey = "from"
    private val typeKey = "type"

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(funcKey,functionPage.param)
        // The from key is left out entirely when fromSent is null, so the query then holds only
        // func and type.
        fromSent?.let {
            builder.appendQueryParameter(fromKey,it.param)
        }
        builder.appendQueryParameter(typeKey,functionType.param)
        // This call comes last, so any inherited parameters follow func, from and type in the
        // query.
        super.appendQueryParameters(builder)
    }

}
