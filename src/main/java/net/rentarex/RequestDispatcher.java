/*
 * Queues cancellable requests by priority and feeds them to a Volley queue, keeping at most four
 * in flight. add inserts into pending, trims the lowest-priority tail beyond the size limit (1 for
 * MAIN, 20 otherwise), then calls dispatchNext. dispatchNext moves the head into running and sends
 * it. Each end notification lowers the in-flight count, runs the response listener on a
 * four-thread pool and dispatches the next request. pending, running and activeCount are guarded
 * by the instance lock, and dispatchNext is only called from synchronized methods.
 */
package net.rentarex;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.NTBaseRequest;
import com.sysazo.components.common.internal.net.volley.NTRequestQueue;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
import com.sysazo.components.map3.net.NTMapRequestPriority;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ネットワークリクエストの優先度、処理リクエスト数を制御して送信するクラス。
 */
public class RequestDispatcher implements NTBaseRequest.EndRequestListener {

    /** MAIN種別で許可されるリクエスト最大サイズ */
    private final int mainLimit = 1;
    /** その他の種別で許可されるリクエスト最大サイズ */
    private final int normalLimit = 20;

    /** Volleyキュー */
    private final NTRequestQueue volleyQueue;

    /** リクエストスレッドプール */
    private final ExecutorService networkPool;
    /** キャンセルスレッドプール */
    private final ExecutorService cancelPool;

    /** 実行待ちのリクエストキュー */
    private LinkedList<CancellableRequest> pending;

    /**
     * 実行予定リクエストキューの最大サイズ。<br>
     * キューが最大数を超えないように、優先度の一番低いリクエストをキャンセルする。
     */
    private int maxQueueSize;

    /** 実行中のリクエスト数 */
    private int activeCount = 0;

    /** 実行中のリクエスト */
    private final LinkedList<CancellableRequest> running = new LinkedList<>();

    /** 機能種別 */
    private NTMapRequestFuncType funcType;

    /**
     * コンストラクタ。<br>
     * 各種キューの生成
     *
     * @param context コンテキスト
     * @param type 機能種別
     */
    public RequestDispatcher(Context context, NTMapRequestFuncType type) {
        funcType = type;
        volleyQueue = new NTRequestQueue(context);
        networkPool = Executors.newFixedThreadPool(4);
        cancelPool = Executors.newSingleThreadExecutor();
        pending = new LinkedList<>();
        if (type == NTMapRequestFuncType.MAIN) {
            maxQueueSize = mainLimit;
        } else {
            maxQueueSize = normalLimit;
        }
    }

    /**
     * 次のネットワークリクエストを送信する。<br>
     * 実行中リクエスト数が上限値を超えていなければ、{@link #pending}キューから次のリクエストを取り出し送信する。
     */
    private void dispatchNext() {
        // This is a fixed limit of four in-flight requests, counted by activeCount and independent
        // of maxQueueSize.
        if (activeCount >= 4) {
            // 並列処理リクエスト数上限
            return;
        }
        if (pending.size() == 0) {
            return;
        }
        activeCount++;
        final CancellableRequest next = pending.pollFirst();
        running.add(next);
        // Every request passed to add must be an NTBaseRequest, or this cast throws ClassCastException.
        NTBaseRequest request = (NTBaseRequest) next;
        // This per-request listener routes the end of the request to onRequestEnd with this
        // request, so it can be removed from running.
        request.setEndRequestListener(new NTBaseRequest.EndRequestListener() {
            @Override
            public void onEndRequest(Runnable listener) {
                onRequestEnd(next, listener);
            }
        });
        volleyQueue.add(request);
    }

    /**
     * 指定リクエストの終了を処理し、次のリクエストを送信する。
     *
     * @param request 終了したリクエスト
     * @param listener ネットワークレスポンス終了時のリスナ
     */
    private synchronized void onRequestEnd(CancellableRequest request, Runnable listener) {
        // execute on a shut-down executor throws RejectedExecutionException, so the method returns
        // before calling it.
        if (networkPool.isShutdown()) {
            return;
        }
        // The count is lowered only if the request is still tracked. cancelByTag and cancelAll
        // already drop requests from running and reset activeCount, so a late end notification is
        // not counted twice.
        if (running.remove(request)) {
            --activeCount;
        }
        networkPool.execute(listener);
        dispatchNext();
    }

    /**
     * リクエストの優先度に応じて、{@link #pending}キューの適切な位置に挿入する。
     *
     * @param request 新規リクエスト
     * @return {@link #pending}キューに挿入できた場合はtrue、リクエストキューが一杯の場合はfalse
     */
    private boolean insertByPriority(CancellableRequest request) {
        NTMapRequestPriority priority = request.getMapRequestPriority();
        // A FORCE request goes to the front even past the size limit, and add never trims a FORCE
        // tail.
        if (priority == NTMapRequestPriority.FORCE || pending.size() == 0) {
            // 強制実行の場合、またはキューが空の場合はそのまま先頭に挿入
            pending.addFirst(request);
            return true;
        }

        CancellableRequest last = pending.getLast();
        // When the queue is full, a request that compares below the current tail is rejected, and
        // add cancels it.
        if (pending.size() >= maxQueueSize && priority.comparePriorityTo(last.getMapRequestPriority()) < 0) {
            // キューが最大数を超える場合、最後尾のリクエストより優先度が低いリクエストは挿入されない。
            return false;
        }

        for (int i = 0; i < pending.size(); i++) {
            // The new request is inserted before the first entry it compares equal to or above, so
            // among equal priorities the newest goes first. Example: [P1, P2] with a new P2 that
            // ranks below P1 gives [P1, P2new, P2].
            if (priority.comparePriorityTo(pending.get(i).getMapRequestPriority()) >= 0) {
                // 優先度の高いリクエストの位置に挿入する
                pending.add(i, request);
                return true;
            }
        }
        // 最も優先度が低い場合、最後尾に挿入する
        pending.addLast(request);
        return true;
    }

    /**
     * リクエストの終了通知を受け取るリスナ。<br>
     * {@link #dispatchNext()} を呼び出し、次のリクエストを送信する。
     *
     * @param listener ネットワークレスポンス終了時のリスナ
     */
    @Override
    public synchronized void onEndRequest(Runnable listener) {
        if (networkPool.isShutdown()) {
            return;
        }
        // Unlike onRequestEnd, this lowers the count without checking running.
        --activeCount;
        networkPool.execute(listener);
        dispatchNext();
    }

    /**
     * {@link #pending} キューにリクエストを追加する。
     *
     * @param request ネットワークリクエスト
     */
    public synchronized void add(CancellableRequest request) {
        if (!insertByPriority(request)) {
            // A rejected request is cancelled directly on the caller's thread, not through
            // cancelPool.
            request.cancel();
            return;
        }
        // リクエストキューの上限を超えているかは追加時にのみ確認する。
        while (pending.size() > maxQueueSize) {
            // キュー内で一番低い優先度のリクエストをキャンセルする。
            CancellableRequest first = pending.getLast();
            if (first.getMapRequestPriority() == NTMapRequestPriority.FORCE) {
                // 強制実行の場合はキューから削除されないため、キャンセルもしない
                break;
            }
            // Example for MAIN: with four requests in flight and pending [A], adding a B that does
            // not compare below A gives two entries. The tail is then cancelled and removed,
            // leaving one.
            cancelRequest(first);
            pending.remove(first);
        }

        dispatchNext();
    }

    /**
     * リクエストタグに一致するネットワークリクエストのキャンセル。
     *
     * @param tag キャンセル対象のリクエストタグ
     */
    public synchronized void cancelByTag(Object tag) {
        Iterator<CancellableRequest> iterator = pending.iterator();
        while (iterator.hasNext()) {
            CancellableRequest request = iterator.next();
            // Pending requests must have non-null tags, because equals is called on their tag
            // here.
            if (request.getTag().equals(tag)) {
                cancelRequest(request);
                iterator.remove();
            }
        }
        volleyQueue.cancelAll(tag);
        Iterator<CancellableRequest> runningIterator = running.iterator();
        while (runningIterator.hasNext()) {
            if (tag.equals(runningIterator.next().getTag())) {
                // Running matches are only dropped from tracking; volleyQueue.cancelAll(tag) above
                // cancels them on the Volley side. activeCount is then recomputed from what
                // remains.
                runningIterator.remove();
            }
        }
        activeCount = running.size();
    }

    /**
     * 全ネットワークリクエストのキャンセル。
     */
    public synchronized void cancelAll() {
        for (CancellableRequest request : pending) {
            cancelRequest(request);
        }
        pending.clear();
        volleyQueue.cancelAll();
        running.clear();
        activeCount = 0;
    }

    /**
     * 指定のリクエストをキャンセルする。
     *
     * @param request ネットワークリクエスト
     */
    public synchronized void cancelRequest(final CancellableRequest request) {
        if (cancelPool.isShutdown()) {
            return;
        }
        // Cancels run one at a time, in submission order, on cancelPool. This means callers
        // holding the lock do not wait for cancel or its listener.
        cancelPool.execute(new Runnable() {
            @Override
            public void run() {
                request.cancel();
            }
        });
    }


}
