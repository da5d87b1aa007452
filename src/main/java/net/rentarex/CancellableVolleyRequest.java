/*
 * Plain Volley request built on NTBaseRequest. It notifies an optional listener when cancelled and
 * exposes a map priority, NORMAL by default, which RequestDispatcher uses to order its queue.
 */
package net.rentarex;

import app.search.SearchCallback;

import com.android.volley.DefaultRetryPolicy;
import com.sysazo.components.common.internal.net.volley.NTBaseRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;

/**
 * キャンセル可能なVolleyのリクエスト。
 */
public abstract class CancellableVolleyRequest<T> extends NTBaseRequest<T> implements CancellableRequest {

    private CancellableRequest.OnCancelListener mOnCancelListener;
    private NTMapRequestPriority mPriority = NTMapRequestPriority.NORMAL;

    /**
     * コンストラクタ。
     * @param url リクエストURL
     * @param callback SearchCallback
     * @param responseListener 成功リスナー
     * @param errorListener 失敗リスナー
     */
    public CancellableVolleyRequest(String url, SearchCallback callback,
                                    NTBaseRequest.ResponseListener<T> responseListener, NTBaseRequest.ErrorListener errorListener,
                                    CancellableRequest.OnCancelListener cancelListener) {
        super(url, callback, responseListener, errorListener);
        mOnCancelListener = cancelListener;
        // The timeout is 20000 ms, with one retry whose timeout grows to 20000 + 20000 × 1.0 =
        // 40000 ms.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    }

    /**
     * リクエストをキャンセルする。
     */
    @Override
    public void cancel() {
        // The base cancel runs first, then the listener. RequestDispatcher calls cancel from its
        // cancel thread, so the listener can run there.
        super.cancel();
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    @Override
    public NTMapRequestPriority getMapRequestPriority() {
        return mPriority;
    }

    /**
     * リクエストの優先度を設定する。
     * @param priority 優先度
     */
    public void setMapRequestPriority(NTMapRequestPriority priority) {
        mPriority = priority;
    }

}
