package net.rentarex;

import com.sysazo.components.map3.net.NTMapRequestPriority;

/**
 * キャンセル可能なリクエスト。
 */
public interface CancellableRequest {

    /**
     * リクエストのキャンセル時に行う処理のリスナ。
     */
    public interface OnCancelListener {

        /**
         * リクエストのキャンセル時に呼ばれる。
         */
        void onCancel();
    }

    /**
     * 現在のリクエストのタグを返す。
     *
     * @return 現在のリクエストのタグ
     */
    Object getTag();

    /**
     * 現在のリクエストのネットワークプライオリティを返す。
     *
     * @return 現在のリクエストのネットワークプライオリティ
     */
    NTMapRequestPriority getMapRequestPriority();

    /**
     * このリクエストをキャンセルする。
     */
    void cancel();
}
