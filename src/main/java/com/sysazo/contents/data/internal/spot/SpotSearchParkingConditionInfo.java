/*
 * Collects the conditions for a parking spot search: a name, a category code and name, an optional
 * area, and eight boolean facility filters. Only the name and the category code come from the
 * constructor. Everything else is filled in through setters, and each getter returns the stored
 * value unchanged.
 */
package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

public class SpotSearchParkingConditionInfo implements Serializable {

    /**
     * Protected so that subclasses can reach it directly. It stays null until setAreaData is
     * called.
     */
    protected ConditionAreaData mAreaData;

    //スポットの名前
    private String mName;

    //ステータス情報検索が可能か
    private boolean mHasStatusInfo = false;
    //24時間駐車場か
    private boolean mIsAlwaysOpen = false;
    //10台以上停められるか
    private boolean mIsTenMoreLots = false;
    //領収証の発行あるか
    private boolean mIsReceipt = false;
    //クレジットカード使用可能か
    private boolean mIsCreditCard = false;
    //高さ制限なしか
    private boolean mIsNoHeightLimit = false;
    //トイレがあるか
    private boolean mHasToilet = false;
    //障害者マークがあるか
    private boolean mHasHandicappedMark = false;

    //カテゴリーコード
    private String mCategoryCode;
    //カテゴリー名
    private String mCategoryName;

    /**
     * Every facility filter starts false, so a fresh instance has none enabled. The category name
     * is not set here and stays null until setCategoryName is called.
     */
    public SpotSearchParkingConditionInfo(String name, String code) {
        mName = name;
        mCategoryCode = code;
    }

    public ConditionAreaData getAreaData() {
        return mAreaData;
    }

    /**
     * @return categoryCode
     */
    public String getCategoryCode() {
        return mCategoryCode;
    }

    /**
     * @return categoryName
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * @return name
     */
    public String getName() {
        return mName;
    }

    public boolean hasHandicappedMark() {
        return mHasHandicappedMark;
    }

    /**
     * @return ステータス情報検索が可能か
     */
    public boolean hasStatusInfo() {
        return mHasStatusInfo;
    }

    public boolean hasToilet() {
        return mHasToilet;
    }

    public boolean isAlwaysOpen() {
        return mIsAlwaysOpen;
    }

    public boolean isCreditCard() {
        return mIsCreditCard;
    }

    public boolean isNoHeightLimit() {
        return mIsNoHeightLimit;
    }

    public boolean isReceipt() {
        return mIsReceipt;
    }

    public boolean isTenMoreLots() {
        return mIsTenMoreLots;
    }

    public void setAlwaysOpen(boolean isAlwaysOpen) {
        mIsAlwaysOpen = isAlwaysOpen;
    }

    /**
     * The area object is stored by reference, not copied, so later changes to it show through
     * here.
     */
    public void setAreaData(ConditionAreaData areaData) {
        mAreaData = areaData;
    }

    /**
     * Replaces the code given to the constructor. Nothing ties it to the category name, so only
     * the caller keeps the two in step.
     */
    public void setCategoryCode(String code) {
        mCategoryCode = code;
    }

    public void setCategoryName(String name) {
        mCategoryName = name;
    }

    public void setCreditCard(boolean isCreditCard) {
        mIsCreditCard = isCreditCard;
    }

    public void setHasHandicappedMark(boolean hasHandicappedMark) {
        mHasHandicappedMark = hasHandicappedMark;
    }

    public void setHasToilet(boolean hasToilet) {
        mHasToilet = hasToilet;
    }

    public void setNoHeightLimit(boolean isNoHeightLimit) {
        mIsNoHeightLimit = isNoHeightLimit;
    }

    public void setReceipt(boolean isReceipt) {
        mIsReceipt = isReceipt;
    }

    /**
     * @param hasStatusInfo セットする hasStatusInfo
     */
    public void setStatusInfo(boolean hasStatusInfo) {
        // Sets the flag that hasStatusInfo reads, despite the shorter setter name.
        mHasStatusInfo = hasStatusInfo;
    }

    public void setTenMoreLots(boolean isTenMoreLots) {
        mIsTenMoreLots = isTenMoreLots;
    }
}
