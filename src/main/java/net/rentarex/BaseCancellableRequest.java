package net.rentarex;

import com.sysazo.components.common.internal.net.volley.a_2;

/**
 * キャンセル可能なリクエスト。
 */
public abstract class BaseCancellableRequest<T> extends a_2<T> implements CancellableRequest {
}
