/*
 * Builds the multi-user lookup URL through the paged builder, which adds only limit and offset.
 * The user ids never go into the URL; toQueryMap returns them separately as a JSON array string.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sysazo.contents.url.ContentsUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 複数ユーザー検索
 */
public final class FriendHashIdUrlBuilder extends PagedUrlBuilder {

    private List<String> userIds = null;

    public FriendHashIdUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.FRIEND_HASH_ID.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        super.appendQueryParameters(builder);
    }

    /**
     * Returns an empty map when userIds is null or empty. HTML escaping is turned off, so an id
     * like a<b is written as a<b rather than as an escaped sequence, under the key userIds.
     */
    public Map<String, String> toQueryMap() {
        Map<String, String> map = new HashMap<>();

        if (userIds != null && userIds.size() > 0) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String stringUserIds = gson.toJson(userIds, new TypeToken<ArrayList<String>>() {}.getType());
            map.put("userIds", stringUserIds);
        }

        return map;
    }

    public FriendHashIdUrlBuilder setUserIds(List<String> userIds) {
        this.userIds = userIds;
        return this;
    }
}
