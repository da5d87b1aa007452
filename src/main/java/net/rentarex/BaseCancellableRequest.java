package net.rentarex;

import com.sysazo.components.common.internal.net.volley.NTAbstractRequest;

/**
 * キャンセル可能なリクエスト。
 */
public abstract class BaseCancellableRequest<T> extends NTAbstractRequest<T> implements CancellableRequest {
}
