/*
 * Builds the arrival-point search URL. Any list of coordinate pairs set with setCoords is
 * serialized to JSON and sent as convertCoords, ahead of the parameters the coordinate base class
 * appends.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.sysazo.contents.url.ContentsUrl;

import java.util.List;

public class ArrivalPointSearchUrlBuilder extends CoordinateUrlBuilder {

    private List<List<Integer>> coords = null;

    public ArrivalPointSearchUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.ARRIVAL_POINT_SEARCH.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (coords != null) {
            // Gson writes nested lists as nested JSON arrays, so [[1,2],[3,4]] becomes the text
            // [[1,2],[3,4]], which Uri.Builder then percent-encodes.
            String listJson = new Gson().toJson(coords);
            builder.appendQueryParameter("convertCoords", listJson);
        }
        super.appendQueryParameters(builder);
    }

    /**
     * Stores the caller's list object, so changes made to it before buildUrl show up in the URL.
     * Null leaves the parameter out.
     */
    public void setCoords(List<List<Integer>> coords) {
        this.coords = coords;
    }
}
