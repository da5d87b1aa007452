/*
 * Builds the spot search URL from ContentsUrl.SPOT on top of CoordinateUrlBuilder. Codes gathered
 * through addCode and addCodes, an optional time and the map flag become query parameters. On
 * every build the hook also fixes the additional-info list, limit and offset before the parent
 * appends its parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SpotSearchのURL生成クラス.
 *
 */
public class SpotSearchUrlBuilder extends CoordinateUrlBuilder {

    /**
     * Because this is a set, adding the same code twice sends it once. The order of codes in the
     * joined value follows the set's iteration, not the order in which they were added.
     */
    private final Set<String> codes = new HashSet<String>();

    private boolean fromMap = false;

    private Date time = null;

    public SpotSearchUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.SPOT.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder builder) {
        if (!codes.isEmpty()) {
            builder.appendQueryParameter("code", StringUtils.join(codes, "."));
        }
        if (time != null) {
            builder.appendQueryParameter("time", DateUtils.formatDate(time, DateUtils.DateFormat.DATETIME_ISO8601));
        }
        if (fromMap) {
            builder.appendQueryParameter("from", "map");
        }
        final List<AdditionalInfo> additionalInfoList = new ArrayList<>();
        additionalInfoList.add(AdditionalInfo.DETAIL);
        // enabled is inherited. When it is true, the two SAPA status entries are placed between
        // DETAIL and the rest of the list.
        if (enabled) {
            additionalInfoList.add(AdditionalInfo.SAPA_STATUS);
            additionalInfoList.add(AdditionalInfo.LARGE_CAR_SAPA_STATUS);
        }
        additionalInfoList.add(AdditionalInfo.PARTNERSHIP);
        additionalInfoList.add(AdditionalInfo.OPENING_HOURS);
        additionalInfoList.add(AdditionalInfo.TICKET_SALES);
        additionalInfoList.add(AdditionalInfo.REALTIME_STATUS);
        additionalInfoList.add(AdditionalInfo.EXACT_COORD);
        setAdditionalInfos(additionalInfoList.toArray(new AdditionalInfo[0]));
        // Limit and offset are both set to -1 on each build, before the parent appends its
        // parameters.
        setLimit(-1);
        setOffset(-1);
        super.appendQueryParameters(builder);
    }

    public SpotSearchUrlBuilder addCode(final String code) {
        codes.add(code);
        return this;
    }

    public SpotSearchUrlBuilder addCodes(final Collection<String> codes) {
        this.codes.addAll(codes);
        return this;
    }

    public SpotSearchUrlBuilder setFromMap(final boolean fromMap) {
        this.fromMap = fromMap;
        return this;
    }
}
