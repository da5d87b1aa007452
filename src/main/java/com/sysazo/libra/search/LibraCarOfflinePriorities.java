/*
 * Holds one to three car search priority codes, ordered from highest, each accepted for offline
 * search. createFromCarPriorities is the only public way in, and it rejects invalid input with
 * null. copy() builds a second instance with its own list holding the same codes.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * オフライン自動車経路探索で指定できる優先条件のエンティティクラス.
 */
public class LibraCarOfflinePriorities extends AbsLibraMotorVehicleOfflinePriorities {
    /**
     * シリアルID.
     */
    private static final long serialVersionUID = -3745969057364450976L;

    /** 設定された優先リスト */
    private final List<Integer> mPriorities = new ArrayList<Integer>();

    /**
     * 自動車経路探索の優先條件を設定してインスタンスを取得する.<br>
     * 1つ以上3つ以下の経路探索優先条件を設定できる.<br>
     * より優先度の高いほうから順番に配置すること.<br>
     * 個数が範囲外の場合やオフライン検索できない優先条件が含まれる場合はnullを返す.
     *
     * @param priorities {@link NTCarRouteSearchParam.NTCarRouteSearchPriority}の値を使用
     * @return LibraCarOfflinePriorities
     */
    public static LibraCarOfflinePriorities createFromCarPriorities(int... priorities) {
        // The count is checked first: with five codes the method returns null without looking at
        // any code, and with two it checks both.
        if (1 > priorities.length || 3 < priorities.length) {
            return null;
        }

        List<Integer> list = new ArrayList<Integer>();
        for (final int priority : priorities) {
            // Returning on the first rejected code means a partly valid set is never built.
            if (!isOfflineSearchablePriority(priority)) {
                return null;
            }
            list.add(priority);
        }

        return new LibraCarOfflinePriorities(list);
    }

    /**
     * 指定された優先条件がオフライン検索可能か.
     *
     * @param priority 優先条件
     * @return trueの場合、オフライン検索可能
     */
    public static boolean isOfflineSearchablePriority(final int priority) {
        NTCarRouteSearchParam.NTCarRouteSearchPriority type = NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(priority);
        // The code is turned into its NTCarRouteSearchPriority through getName, and that value
        // decides whether offline search accepts it.
        return type.isOfflineSearchable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Integer> getPriorities() {
        return Collections.unmodifiableList(mPriorities);
    }

    @Override
    public LibraCarOfflinePriorities copy() {
        return new LibraCarOfflinePriorities(this);
    }

    /**
     * コピーコンストラクタ.
     *
     * @param orig コピー本体
     */
    private LibraCarOfflinePriorities(LibraCarOfflinePriorities orig) {
        super(orig);
        // The copy gets its own list, so the two instances do not share storage.
        this.mPriorities.addAll(orig.mPriorities);
    }

    /**
     * コンストラクタ.
     *
     * @param list 経路探索優先条件
     */
    private LibraCarOfflinePriorities(List<Integer> list) {
        super();
        this.mPriorities.addAll(list);
    }
}
