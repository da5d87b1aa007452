package com.sysazo.libra.setting;

/**
 * ナビゲーションの動的設定のクラス.
 */
@SuppressWarnings("PMD.BooleanGetMethodName")
public final class LibraNavigationDynamicSetting extends AbsLibraDynamicSetting {
    /**
     * Changing this ID stops older serialized instances from being read back. Object is the first
     * non-serializable superclass, so field initializers do not run on deserialization. A field
     * added later therefore reads as false from older data, even where its initializer is true.
     */
    private static final long serialVersionUID = 1202200263733099133L;

    /**
     * Five flags start true: ordinary-road lane guidance, entry road name guidance, tunnel branch
     * guidance, guide image download and signboard image download. All the others start false.
     */
    private boolean mIsRouteCheckEnabled = false;
    /**
     * Setters store the value with no cross-check, so changing one flag never changes another.
     */
    private boolean mIsBackToOnlineRouteEnabled = false;
    /** 車線表示（一般道） */
    private boolean mIsOrdinaryWayLaneGuidanceEnabled = true;
    /** 車線表示（有料） */
    private boolean mIsExpressWayLaneGuidanceEnabled = false;
    /** 事故 */
    private boolean mIsAccidentGuidanceEnabled = false;
    /** 合流 */
    private boolean mIsMergingPointGuidanceEnabled = false;
    /** 規制 */
    private boolean mIsRegulationGuidanceEnabled = false;
    /** 渋滞・交通情報 */
    private boolean mIsTrafficGuidanceEnabled = false;
    /** 景観 */
    private boolean mIsScenicGuidanceEnabled = false;
    /** 速度取り締まり */
    private boolean mIsSpeedCameraAlertEnabled = false;
    /** 冠水・濃霧・気象情報 */
    private boolean mIsFloodGuidanceEnabled = false;
    /** 逆走種別選択 */
    private boolean mIsReverseRunGuidanceEnabled = false;
    /** 通行注意 */
    private boolean mIsZone30GuidanceEnabled = false;
    /** 踏切情報 */
    private boolean mIsRailwayCrossingEnabled = false;
    /** オービス種別選択 */
    private boolean mIsPoliceTrapEnabled = false;
    /** 速度調整 */
    private boolean mIsVelocityTuningGuidanceEnabled = false;
    /** 交通渋滞表示 */
    private boolean mIsTrafficJamLaneGuidanceEnabled = false;
    /** ランドマーク */
    private boolean mIsLandmarkGuidanceEnabled = false;
    /** 入口道路名案内 */
    private boolean mIsEntryRoadNameGuidanceEnabled = true;
    /** 右左折注意 */
    private boolean mIsTurnAttentionEnabled = false;
    /** 方面名案内 */
    private boolean mIsGeneralDirectionInformation = false;
    /** 合流注意表示 */
    private boolean mIsMergingPointGuidanceWithAttentionEnabled = false;
    /** 案内中高速道路工事情報 */
    private boolean mIsAdvertisementHighwayConstructionEnabled = false;
    /** 進路規制 */
    private boolean mIsRestrictionFollowRoadGuidanceEnabled = false;
    /** 車線減少情報 */
    private boolean mIsHighwayLaneDecreaseGuidanceEnabled = false;
    /** 停止線案内 */
    private boolean mIsStopLineGuidanceEnabled = false;
    /** 細街路案内（幅員狭小案内） */
    private boolean mIsNarrowAttentionEnabled = false;
    /** 対向案内 */
    private boolean mIsOncomingAttentionEnabled = false;
    /** 高さ制限案内 */
    private boolean mIsHeightAttentionEnabled = false;
    /** カーブ案内 */
    private boolean mIsCurveAttentionEnabled = false;
    /** サグ案内 */
    private boolean mIsSagAttentionEnabled = false;
    /** トンネル分岐案内 */
    private boolean mIsTunnelBranchEnabled = true;
    /** 交差点（信号）案内 */
    private boolean mIsTrafficLightEnabled = false;
    /** ガイド画像ダウンロード */
    private boolean mIsGuideImageDownloadEnabled = true;
    /** 道路標識画像ダウンロード */
    private boolean mIsSignboardImageDownloadEnabled = true;
    /** ETC文字画像ダウンロード */
    private boolean mIsEtcSignImageDownloadEnabled = false;

    /** バイブレーション */
    private boolean mIsVibrationEnabled = false;
    /** ガイド音声消音 */
    private boolean mIsGuidanceMute = false;

    /**
     * Every flag starts at its field initializer value.
     */
    public LibraNavigationDynamicSetting() {
    }

    /**
     * 事故情報ガイドが有効か否か.
     *
     * @return 事故情報ガイドが有効 : true
     */
    public boolean isAccidentGuidanceEnabled() {
        // Reads false on a fresh instance.
        return mIsAccidentGuidanceEnabled;
    }

    /**
     * 高速道路工事情報が有効か否か.
     *
     * @return 高速道路工事情報が有効 : true
     */
    public boolean isAdvertisementHighwayConstructionEnabled() {
        // Backed by the same field that setAdvertisementHighwayConstructionEnabled writes. It
        // defaults to false.
        return mIsAdvertisementHighwayConstructionEnabled;
    }

    /**
     * 再探索が有効か否か.
     *
     * @return 再探索が有効 : true
     */
    public boolean isBackToOnlineRouteEnabled() {
        // Reads false on a fresh instance.
        return mIsBackToOnlineRouteEnabled;
    }

    /**
     * カーブ注意有効か否か.
     *
     * @return カーブ注意有効 : true
     */
    public boolean isCurveAttentionEnabled() {
        return mIsCurveAttentionEnabled;
    }

    /**
     * 入口道路名案内が有効か否か.
     *
     * @return 入口道路名案内が有効 : true
     */
    public boolean isEntryRoadNameGuidanceEnabled() {
        // This is one of the five flags that read true on a fresh instance.
        return mIsEntryRoadNameGuidanceEnabled;
    }

    /**
     * ＥＴＣ文字画像ダウンロード有効か否か.
     *
     * @return ＥＴＣ文字画像ダウンロード有効 : true
     */
    public boolean isEtcSignImageDownloadEnabled() {
        return mIsEtcSignImageDownloadEnabled;
    }

    /**
     * 高速の車線表示が有効か否か.
     *
     * @return 高速の車線表示が有効 : true
     */
    public boolean isExpressWayLaneGuidanceEnabled() {
        // Independent of the ordinary-road lane flag. The two start differently, false here and
        // true there.
        return mIsExpressWayLaneGuidanceEnabled;
    }

    /**
     * 気象情報が有効か否か.
     *
     * @return 気象情報が有効 : true
     */
    public boolean isFloodGuidanceEnabled() {
        return mIsFloodGuidanceEnabled;
    }

    /**
     * 方面名案内有効か否か.
     *
     * @return 方面名案内有効 : true
     */
    public boolean isGeneralDirectionInformationEnabled() {
        // The backing field has no Enabled suffix, so toString prints it as
        // mIsGeneralDirectionInformation.
        return mIsGeneralDirectionInformation;
    }

    /**
     * ガイド音声消音か否か.
     *
     * @return ガイド音声消音 : true
     */
    public boolean isGuidanceMute() {
        // True means voice guidance is muted, the reverse sense of the Enabled flags. The default
        // false leaves the voice on.
        return mIsGuidanceMute;
    }

    /**
     * ガイド画像ダウンロードが有効か否か.
     *
     * @return ガイド画像ダウンロードが有効 : true
     */
    public boolean isGuideImageDownloadEnabled() {
        // Starts true, as signboard image download does. ETC sign image download starts false.
        return mIsGuideImageDownloadEnabled;
    }

    /**
     * 高さ制限注意有効か否か.
     *
     * @return 高さ制限注意有効 : true
     */
    public boolean isHeightAttentionEnabled() {
        return mIsHeightAttentionEnabled;
    }

    /**
     * 車線減少情報案内有効か否か.
     *
     * @return 車線減少情報案内有効 : true
     */
    public boolean isHighwayLaneDecreaseGuidanceEnabled() {
        return mIsHighwayLaneDecreaseGuidanceEnabled;
    }

    /**
     * ランドマーク案内が有効か否か.
     *
     * @return ランドマーク案内が有効 : true
     */
    public boolean isLandmarkGuidanceEnabled() {
        // Reads false on a fresh instance.
        return mIsLandmarkGuidanceEnabled;
    }

    /**
     * 合流ガイドが有効か否か.
     *
     * @return 合流ガイドが有効 : true
     */
    public boolean isMergingPointGuidanceEnabled() {
        // Separate from the merging-point attention display flag, so each can be on without the
        // other.
        return mIsMergingPointGuidanceEnabled;
    }

    /**
     * 合流注意表示有効か否か.
     *
     * @return 合流注意表示有効 : true
     */
    public boolean isMergingPointGuidanceWithAttentionEnabled() {
        // Read independently of isMergingPointGuidanceEnabled. Both start false.
        return mIsMergingPointGuidanceWithAttentionEnabled;
    }

    /**
     * 幅員狭小有効か否か.
     *
     * @return 幅員狭小有効 : true
     */
    public boolean isNarrowAttentionEnabled() {
        return mIsNarrowAttentionEnabled;
    }

    /**
     * 対向車注意か否か.
     *
     * @return 対向車注意 : true
     */
    public boolean isOncomingAttentionEnabled() {
        return mIsOncomingAttentionEnabled;
    }

    /**
     * 一般道の車線表示が有効か否か.
     *
     * @return 一般道の車線表示が有効 : true
     */
    public boolean isOrdinaryWayLaneGuidanceEnabled() {
        // Starts true, unlike its expressway counterpart.
        return mIsOrdinaryWayLaneGuidanceEnabled;
    }

    /**
     * オービス種別選択が有効か否か.
     *
     * @return オービス種別選択が有効 : true
     */
    public boolean isPoliceTrapEnabled() {
        return mIsPoliceTrapEnabled;
    }

    /**
     * 踏切情報案内が有効か否か.
     *
     * @return 踏切情報案内が有効 : true
     */
    public boolean isRailwayCrossingEnabled() {
        return mIsRailwayCrossingEnabled;
    }

    /**
     * 交通規制が有効か否か.
     *
     * @return 交通規制が有効 : true
     */
    public boolean isRegulationGuidanceEnabled() {
        return mIsRegulationGuidanceEnabled;
    }

    /**
     * 進路規制案内有効か否か.
     *
     * @return 進路規制案内有効 : true
     */
    public boolean isRestrictionFollowRoadGuidanceEnabled() {
        return mIsRestrictionFollowRoadGuidanceEnabled;
    }

    /**
     * 逆走警告が有効か否か.
     *
     * @return 逆走警告が有効 : true
     */
    public boolean isReverseRunGuidanceEnabled() {
        // Reads false on a fresh instance.
        return mIsReverseRunGuidanceEnabled;
    }

    /**
     * ダイナミックオフルート時にマップマッチしたリンクが経路を外れていないかチェックが有効か否か.
     *
     * @return チェック有効.
     */
    public boolean isRouteCheckEnabled() {
        // Reads false on a fresh instance.
        return mIsRouteCheckEnabled;
    }

    /**
     * サグ注意有効か否か.
     *
     * @return サグ注意有効 : true
     */
    public boolean isSagAttentionEnabled() {
        return mIsSagAttentionEnabled;
    }

    /**
     * 景観が有効か否か.
     *
     * @return 景観が有効 : true
     */
    public boolean isScenicGuidanceEnabled() {
        return mIsScenicGuidanceEnabled;
    }

    /**
     * 道路標識画像ダウンロード有効か否か.
     *
     * @return 道路標識画像ダウンロード有効 : true
     */
    public boolean isSignboardImageDownloadEnabled() {
        // Starts true, as guide image download does.
        return mIsSignboardImageDownloadEnabled;
    }

    /**
     * 速度取締が有効か否か.
     *
     * @return 速度取締が有効 : true
     */
    public boolean isSpeedCameraAlertEnabled() {
        return mIsSpeedCameraAlertEnabled;
    }

    /**
     * 停止線案内有効か否か.
     *
     * @return 停止線案内有効 : true
     */
    public boolean isStopLineGuidanceEnabled() {
        return mIsStopLineGuidanceEnabled;
    }

    /**
     * 渋滞・交通情報が有効か否か.
     *
     * @return 渋滞・交通情報が有効 : true
     */
    public boolean isTrafficGuidanceEnabled() {
        // Separate from isTrafficJamLaneGuidanceEnabled. Both start false.
        return mIsTrafficGuidanceEnabled;
    }

    /**
     * 交通渋滞有効か否か.
     *
     * @return 交通渋滞 : true
     */
    public boolean isTrafficJamLaneGuidanceEnabled() {
        // Separate from isTrafficGuidanceEnabled. Both start false.
        return mIsTrafficJamLaneGuidanceEnabled;
    }

    /**
     * 交差点（信号）案内有効か否か.
     *
     * @return 交差点（信号）案内有効 : true
     */
    public boolean isTrafficLightEnabled() {
        return mIsTrafficLightEnabled;
    }

    /**
     * トンネル分岐案内有効か否か.
     *
     * @return トンネル分岐案内有効 : true
     */
    public boolean isTunnelBranchEnabled() {
        // Starts true.
        return mIsTunnelBranchEnabled;
    }

    /**
     * 右左折注意有効か否か.
     *
     * @return 右左折注意 : true
     */
    public boolean isTurnAttentionEnabled() {
        return mIsTurnAttentionEnabled;
    }

    /**
     * 速度調整が有効か否か.
     *
     * @return 速度調整が有効 : true
     */
    public boolean isVelocityTuningGuidanceEnabled() {
        return mIsVelocityTuningGuidanceEnabled;
    }

    /**
     * バイブレーションが有効か否か.
     *
     * @return バイブレーションが有効 : true
     */
    public boolean isVibrationEnabled() {
        // Reads false on a fresh instance.
        return mIsVibrationEnabled;
    }

    /**
     * 通行注意が有効か否か.
     *
     * @return 通行注意が有効 : true
     */
    public boolean isZone30GuidanceEnabled() {
        return mIsZone30GuidanceEnabled;
    }

    /**
     * 事故情報ガイドを設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 事故情報ガイドが有効 : true
     */
    public void setAccidentGuidanceEnabled(final boolean isEnabled) {
        // Each setter changes only this object. The value is handed on only when commit passes
        // this object to an accessor.
        mIsAccidentGuidanceEnabled = isEnabled;
    }

    /**
     * 高速道路工事情報の有効無効を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 高速道路工事情報有効 : true
     */
    public void setAdvertisementHighwayConstructionEnabled(final boolean isEnabled) {
        mIsAdvertisementHighwayConstructionEnabled = isEnabled;
    }

    /**
     * 再探索を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 再探索が有効 : true
     */
    public void setBackToOnlineRouteEnabled(final boolean isEnabled) {
        // Stores the value as given. The default is false.
        mIsBackToOnlineRouteEnabled = isEnabled;
    }

    /**
     * カーブ注意の注意の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled カーブ注意有効 : true
     */
    public void setCurveAttentionEnabled(final boolean isEnabled) {
        mIsCurveAttentionEnabled = isEnabled;
    }

    /**
     * 入口道路名案内の有無を設定する.<br/>
     * デフォルト：有効.
     *
     * @param isEnabled 入口道路名案内が有効 : true
     */
    public void setEntryRoadNameGuidanceEnabled(final boolean isEnabled) {
        // Passing false turns off one of the flags that start true.
        mIsEntryRoadNameGuidanceEnabled = isEnabled;
    }

    /**
     * ＥＴＣ文字画像ダウンロードの有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled ＥＴＣ文字画像ダウンロード有効 : true
     */
    public void setEtcSignImageDownloadEnabled(final boolean isEnabled) {
        // Independent of the guide image and signboard image download flags, which both start
        // true.
        mIsEtcSignImageDownloadEnabled = isEnabled;
    }

    /**
     * 高速の車線表示を有効無効設定を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 高速の車線表示が有効 : true
     */
    public void setExpressWayLaneGuidanceEnabled(final boolean isEnabled) {
        // Enabling this leaves the ordinary-road lane flag unchanged.
        mIsExpressWayLaneGuidanceEnabled = isEnabled;
    }

    /**
     * 気象情報を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 冠水・濃霧・気象情報が有効 : true
     */
    public void setFloodGuidanceEnabled(final boolean isEnabled) {
        mIsFloodGuidanceEnabled = isEnabled;
    }

    /**
     * 方面名案内が有効か否か.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 方面名案内の有効無効 : true
     */
    public void setGeneralDirectionInformationEnabled(final boolean isEnabled) {
        // Writes mIsGeneralDirectionInformation, whose name has no Enabled suffix.
        mIsGeneralDirectionInformation = isEnabled;
    }

    /**
     * ガイド音声消音を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isMute ガイド音声消音 : true
     */
    public void setGuidanceMute(final boolean isMute) {
        // Passing true silences guidance voice, and false restores the default.
        mIsGuidanceMute = isMute;
    }

    /**
     * ガイド画像ダウンロードを設定する.<br/>
     * デフォルト：有効.
     *
     * @param isEnabled ガイド画像ダウンロード有効 : true
     */
    public void setGuideImageDownloadEnabled(final boolean isEnabled) {
        // Passing false turns off a flag that starts true.
        mIsGuideImageDownloadEnabled = isEnabled;
    }

    /**
     * 高さ制限注意有効設定を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 高さ制限注意有効 : true
     */
    public void setHeightAttentionEnabled(final boolean isEnabled) {
        mIsHeightAttentionEnabled = isEnabled;
    }

    /**
     * 車線減少情報案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 車線減少情報案内有効 : true
     */
    public void setHighwayLaneDecreaseGuidanceEnabled(final boolean isEnabled) {
        mIsHighwayLaneDecreaseGuidanceEnabled = isEnabled;
    }

    /**
     * ランドマーク案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled ランドマーク案内が有効 : true
     */
    public void setLandmarkGuidanceEnabled(final boolean isEnabled) {
        mIsLandmarkGuidanceEnabled = isEnabled;
    }

    /**
     * 合流ガイドの有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 合流ガイドが有効 : true
     */
    public void setMergingPointGuidanceEnabled(final boolean isEnabled) {
        // Leaves the merging-point attention display flag unchanged.
        mIsMergingPointGuidanceEnabled = isEnabled;
    }

    /**
     * 合流注意表示の有効無効を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 合流注意表示が有効 : true
     */
    public void setMergingPointGuidanceWithAttentionEnabled(final boolean isEnabled) {
        // Leaves the merging-point guidance flag unchanged.
        mIsMergingPointGuidanceWithAttentionEnabled = isEnabled;
    }

    /**
     * 幅員狭小有効か否か.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 幅員狭小有効設定 : true
     */
    public void setNarrowAttentionEnabled(final boolean isEnabled) {
        mIsNarrowAttentionEnabled = isEnabled;
    }

    /**
     * 対向車の注意の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 対向車の注意有効 : true
     */
    public void setOncomingAttentionEnabled(final boolean isEnabled) {
        mIsOncomingAttentionEnabled = isEnabled;
    }

    /**
     * 一般道の車線表示有効設定を変更する.<br/>
     * デフォルト：有効.
     *
     * @param isEnabled 一般道の車線表示が有効 : true
     */
    public void setOrdinaryWayLaneGuidanceEnabled(final boolean isEnabled) {
        // Passing false turns off a flag that starts true.
        mIsOrdinaryWayLaneGuidanceEnabled = isEnabled;
    }

    /**
     * オービス種別選択を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled オービス種別選択が有効 : true
     */
    public void setPoliceTrapEnabled(final boolean isEnabled) {
        mIsPoliceTrapEnabled = isEnabled;
    }

    /**
     * 踏切情報案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 踏切情報案内が有効 : true
     */
    public void setRailwayCrossingEnabled(final boolean isEnabled) {
        mIsRailwayCrossingEnabled = isEnabled;
    }

    /**
     * 交通規制を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 交通規制が有効 : true
     */
    public void setRegulationGuidanceEnabled(final boolean isEnabled) {
        mIsRegulationGuidanceEnabled = isEnabled;
    }

    /**
     * 進路規制案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 進路規制案内が有効 : true
     */
    public void setRestrictionFollowRoadGuidanceEnabled(final boolean isEnabled) {
        mIsRestrictionFollowRoadGuidanceEnabled = isEnabled;
    }

    /**
     * 逆走警告を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 逆走警告が有効 : true
     */
    public void setReverseRunGuidanceEnabled(final boolean isEnabled) {
        mIsReverseRunGuidanceEnabled = isEnabled;
    }

    /**
     * ダイナミックオフルート時にマップマッチしたリンクが経路を外れていないかチェックを設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled チェック有効.
     */
    public void setRouteCheckEnabled(final boolean isEnabled) {
        // Stores the value as given. The default is false.
        mIsRouteCheckEnabled = isEnabled;
    }

    /**
     * サグ注意の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled サグ注意が有効 : true
     */
    public void setSagAttentionEnabled(final boolean isEnabled) {
        mIsSagAttentionEnabled = isEnabled;
    }

    /**
     * 景観を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 景観が有効 : true
     */
    public void setScenicGuidanceEnabled(final boolean isEnabled) {
        mIsScenicGuidanceEnabled = isEnabled;
    }

    /**
     * 道路標識画像ダウンロードの有無を設定する.<br/>
     * デフォルト：有効.
     *
     * @param isEnabled 道路標識画像ダウンロードが有効 : true
     */
    public void setSignboardImageDownloadEnabled(final boolean isEnabled) {
        // Passing false turns off a flag that starts true.
        mIsSignboardImageDownloadEnabled = isEnabled;
    }

    /**
     * 速度取締を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 速度取締が有効 : true
     */
    public void setSpeedCameraAlertEnabled(final boolean isEnabled) {
        mIsSpeedCameraAlertEnabled = isEnabled;
    }

    /**
     * 停止線案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 停止線案内が有効 : true
     */
    public void setStopLineGuidanceEnabled(final boolean isEnabled) {
        mIsStopLineGuidanceEnabled = isEnabled;
    }

    /**
     * 渋滞・交通情報を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 渋滞・交通情報が有効 : true
     */
    public void setTrafficGuidanceEnabled(final boolean isEnabled) {
        // Leaves the traffic jam lane flag unchanged.
        mIsTrafficGuidanceEnabled = isEnabled;
    }

    /**
     * 交通渋滞の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 交通渋滞有効 : true
     */
    public void setTrafficJamLaneGuidanceEnabled(final boolean isEnabled) {
        // Leaves the traffic guidance flag unchanged.
        mIsTrafficJamLaneGuidanceEnabled = isEnabled;
    }

    /**
     * 交差点（信号）案内の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 交差点（信号）案内が有効 : true
     */
    public void setTrafficLightEnabled(final boolean isEnabled) {
        mIsTrafficLightEnabled = isEnabled;
    }

    /**
     * トンネル分岐案内の有無を設定する.<br/>
     * デフォルト：有効.
     *
     * @param isEnabled トンネル分岐案内が有効 : true
     */
    public void setTunnelBranchEnabled(final boolean isEnabled) {
        // Passing false turns off a flag that starts true.
        mIsTunnelBranchEnabled = isEnabled;
    }

    /**
     * 右左折注意の有無を設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 右左折注意が有効 : true
     */
    public void setTurnAttentionEnabled(final boolean isEnabled) {
        mIsTurnAttentionEnabled = isEnabled;
    }

    /**
     * 速度調整を設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 速度調整が有効 : true
     */
    public void setVelocityTuningGuidanceEnabled(final boolean isEnabled) {
        mIsVelocityTuningGuidanceEnabled = isEnabled;
    }

    /**
     * バイブレーションを設定する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled バイブレーションが有効 : true
     */
    public void setVibrationEnabled(final boolean isEnabled) {
        // Stores the value as given. The default is false.
        mIsVibrationEnabled = isEnabled;
    }

    /**
     * 通行注意設定変更する.<br/>
     * デフォルト：無効.
     *
     * @param isEnabled 通行注意が有効 : true
     */
    public void setZone30GuidanceEnabled(final boolean isEnabled) {
        mIsZone30GuidanceEnabled = isEnabled;
    }

    /**
     * All 38 flags are copied one by one. A field added to the class must also be copied here, or
     * a copy gets the initializer's value instead of the source's. A null source throws
     * NullPointerException.
     */
    public LibraNavigationDynamicSetting(final LibraNavigationDynamicSetting source) {
        // The base copy constructor copies nothing, so all state lives in this class's fields.
        super(source);
        mIsRouteCheckEnabled = source.mIsRouteCheckEnabled;
        mIsBackToOnlineRouteEnabled = source.mIsBackToOnlineRouteEnabled;
        mIsOrdinaryWayLaneGuidanceEnabled = source.mIsOrdinaryWayLaneGuidanceEnabled;
        mIsExpressWayLaneGuidanceEnabled = source.mIsExpressWayLaneGuidanceEnabled;
        mIsAccidentGuidanceEnabled = source.mIsAccidentGuidanceEnabled;
        mIsMergingPointGuidanceEnabled = source.mIsMergingPointGuidanceEnabled;
        mIsRegulationGuidanceEnabled = source.mIsRegulationGuidanceEnabled;
        mIsTrafficGuidanceEnabled = source.mIsTrafficGuidanceEnabled;
        mIsScenicGuidanceEnabled = source.mIsScenicGuidanceEnabled;
        mIsSpeedCameraAlertEnabled = source.mIsSpeedCameraAlertEnabled;
        mIsFloodGuidanceEnabled = source.mIsFloodGuidanceEnabled;
        mIsReverseRunGuidanceEnabled = source.mIsReverseRunGuidanceEnabled;
        mIsZone30GuidanceEnabled = source.mIsZone30GuidanceEnabled;
        mIsRailwayCrossingEnabled = source.mIsRailwayCrossingEnabled;
        mIsPoliceTrapEnabled = source.mIsPoliceTrapEnabled;
        mIsVelocityTuningGuidanceEnabled = source.mIsVelocityTuningGuidanceEnabled;
        mIsTrafficJamLaneGuidanceEnabled = source.mIsTrafficJamLaneGuidanceEnabled;
        mIsLandmarkGuidanceEnabled = source.mIsLandmarkGuidanceEnabled;
        mIsEntryRoadNameGuidanceEnabled = source.mIsEntryRoadNameGuidanceEnabled;
        mIsTurnAttentionEnabled = source.mIsTurnAttentionEnabled;
        // The field name differs from its getter and setter, which say
        // GeneralDirectionInformationEnabled.
        mIsGeneralDirectionInformation = source.mIsGeneralDirectionInformation;
        mIsMergingPointGuidanceWithAttentionEnabled = source.mIsMergingPointGuidanceWithAttentionEnabled;
        mIsAdvertisementHighwayConstructionEnabled = source.mIsAdvertisementHighwayConstructionEnabled;
        mIsRestrictionFollowRoadGuidanceEnabled = source.mIsRestrictionFollowRoadGuidanceEnabled;
        mIsHighwayLaneDecreaseGuidanceEnabled = source.mIsHighwayLaneDecreaseGuidanceEnabled;
        mIsStopLineGuidanceEnabled = source.mIsStopLineGuidanceEnabled;
        mIsNarrowAttentionEnabled = source.mIsNarrowAttentionEnabled;
        mIsOncomingAttentionEnabled = source.mIsOncomingAttentionEnabled;
        mIsHeightAttentionEnabled = source.mIsHeightAttentionEnabled;
        mIsCurveAttentionEnabled = source.mIsCurveAttentionEnabled;
        mIsSagAttentionEnabled = source.mIsSagAttentionEnabled;
        mIsTunnelBranchEnabled = source.mIsTunnelBranchEnabled;
        mIsTrafficLightEnabled = source.mIsTrafficLightEnabled;
        mIsGuideImageDownloadEnabled = source.mIsGuideImageDownloadEnabled;
        mIsSignboardImageDownloadEnabled = source.mIsSignboardImageDownloadEnabled;
        mIsEtcSignImageDownloadEnabled = source.mIsEtcSignImageDownloadEnabled;
        mIsVibrationEnabled = source.mIsVibrationEnabled;
        // Mute is copied with the same true-means-silent sense as the source.
        mIsGuidanceMute = source.mIsGuidanceMute;
    }
}
