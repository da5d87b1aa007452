/*
 * Builds the member registration induction page query from an induction type, a carrier value
 * derived from the SIM operator, a fixed app type and caller-supplied extra parameters. The type
 * and the map are fixed at construction, while the SIM operator is read again each time
 * appendQueryParameters runs.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.consts.app.Carrier;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * メンバー登録誘導ページURLの生成
 */
public class MemberInductionUrlBuilder extends CoordinateUrlBuilder {

    private final InductionType inductionType;
    /**
     * Holds the caller's map by reference, so changes the caller makes to it before the build are
     * what get sent.
     */
    private final HashMap<String, String> extraParams;

    /**
     * コンストラクタ
     *
     * @param context       Context
     * @param inductionType 誘導種別
     */
    public MemberInductionUrlBuilder(final Context context,
                                     final InductionType inductionType,
                                     final HashMap<String, String> params) {
        super(context);
        this.inductionType = inductionType;
        this.extraParams = params;
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.MEMBER_INDUCTION_PAGE.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // inductionType must be non-null, because its func field is read here.
        uriBuilder.appendQueryParameter("inductionType", inductionType.func);
        uriBuilder.appendQueryParameter("carrier", Carrier.fromCarrierCode(DeviceInfo.getSimOperator(getContext()), false));
        uriBuilder.appendQueryParameter("appType", "android");

        if (extraParams != null) {
            // Extra entries follow the fixed ones in HashMap iteration order, which is not fixed.
            // A key that is already used, such as appType, is appended a second time rather than
            // replaced.
            for (final Map.Entry<String, String> param : extraParams.entrySet()) {
                uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
    }
}
