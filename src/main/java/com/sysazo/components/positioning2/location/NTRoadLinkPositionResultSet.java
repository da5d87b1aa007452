/*
 * Collects road-link position snapshots in order, together with an int situation code that
 * getSituation converts through NTSituationType. The default instance has an empty list and a
 * situation of -1.
 */
package com.sysazo.components.positioning2.location;

import com.google.gson.annotations.Expose;

import java.util.LinkedList;

/**
 * リンク位置情報クラスまとめクラス
 *
 */
public class NTRoadLinkPositionResultSet {

    private static final int INVAlID_SITUATION = -1;

    @Expose
    private final LinkedList<NTRoadLinkPositionData> mLinkPosList;

    @Expose
    private final int mSituation;

    /*
     * オブジェクト生成.
     */
    public NTRoadLinkPositionResultSet() {
        this(new LinkedList<NTRoadLinkPositionData>(), INVAlID_SITUATION);
    }

    /*
     * オブジェクト生成.
     */
    public NTRoadLinkPositionResultSet(final LinkedList<NTRoadLinkPositionData> linkPosList, final int situation) {
        // The given list is stored by reference, not copied, and getRoadLinkPositionList hands the
        // same list back, so changes made through either reference show up here.
        mLinkPosList = linkPosList;
        mSituation = situation;
    }

    /**
     * 対象位置リストに、対象データを追加します。
     * (nullの場合は追加しません)
     *
     * @param data 対象データ
     */
    /* package */ void addRoadLinkPositionData(final NTRoadLinkPositionData data) {
        // Null entries are dropped quietly instead of being stored.
        if (data == null) {
            return;
        }

        mLinkPosList.add(data);

    }

    /**
     * リンク位置情報の件数の取得
     *
     * @return リンク位置情報の件数
     */
    /* package */ int getRoadLinkCount() {
        return mLinkPosList.size();
    }

    /**
     * リンク位置情報データリストのIndex情報にて取得
     *
     * @param index リンク位置情報データリストのindex
     * @return リンク位置情報データリストのIndex情報にて取得(データがIndexにない場合はnullを返します。)
     */
    /* package */ NTRoadLinkPositionData getRoadLinkPositionData(final int index) {
        // Any out-of-range index, whether negative or at least the count, yields null instead of
        // an exception.
        try {
            return mLinkPosList.get(index);
        } catch (final IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * リンク位置情報リストを返却
     *
     * @return リンク位置情報リスト
     */
    public LinkedList<NTRoadLinkPositionData> getRoadLinkPositionList() {
        return mLinkPosList;
    }

    /**
     * 処理結果のステータスを示します。
     *
     * @return 処理結果のステータス
     */
    public NTSituationType getSituation() {
        return NTSituationType.getSituationType(mSituation);
    }

}
