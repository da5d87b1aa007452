/*
 * Base for these URL builders. buildUrl asks the subclass for a Uri.Builder through
 * createUriBuilder, passing the stored Context. It then lets appendQueryParameters add the query
 * and returns the built string. Subclasses that chain to this class's appendQueryParameters also
 * get limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public abstract class PagedUrlBuilder {

    /**
     * Kept as text so that null can mean omit. setLimit and setOffset store null for negative
     * input, and the defaults send limit=100 and offset=0.
     */
    private String limit = String.valueOf(100);

    private String offset = "0";

    private final Context context;

    protected PagedUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * URLを構築して返す
     *
     * @return APIよりも結果を取得するURL
     */
    public String buildUrl() {
        Uri.Builder uriBuilder = createUriBuilder(context);
        appendQueryParameters(uriBuilder);
        return uriBuilder.build().toString();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * クエリパラメータをUriBuilderに組み込む
     * サブクラスで継承してsuper.appendQueryParameters(builder)を呼び出すこと。
     *
     * @param builder クエリパラメータを構築するビルダー
     */
    protected void appendQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(limit)) {
            builder.appendQueryParameter("limit", limit);
        }
        if (!TextUtils.isEmpty(offset)) {
            builder.appendQueryParameter("offset", offset);
        }
    }

    /**
     * URLを構築するUri.Builderを生成して返す。
     * 各Builderで対象になるコンテンツ一覧のURLを生成する。
     * @param context コンテキスト
     * @return 対象のコンテンツリストのURLを構築するUri.Builder
     */
    protected abstract Uri.Builder createUriBuilder(Context context);

    /**
     * 取得上限設定
     *
     * @param limit 最大値以上の場合は最大値に。Integer.MAX_VALUEなど特殊な値も同様。負の場合は指定しない。
     * @return 自身のインスタンス
     */
    public PagedUrlBuilder setLimit(int limit) {
        // Clamping happens before the sign check. setLimit(250) sends limit=100, setLimit(20)
        // sends 20, and setLimit(-1) drops the parameter.
        if (limit > 100) {
            limit = 100;
        }
        this.limit = limit >= 0 ? String.valueOf(limit) : null;
        return this;
    }

    /**
     * 取得開始位置設定
     *
     * @param offset 負の場合は指定しない。
     * @return 自身のインスタンス
     */
    public PagedUrlBuilder setOffset(int offset) {
        this.offset = offset >= 0 ? String.valueOf(offset) : null;
        return this;
    }

}
