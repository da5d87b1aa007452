/*
 * Holds the startup information the app receives, filled by Gson from the JSON keys named in the
 * @SerializedName annotations and kept Serializable so it can be passed on whole. Almost every
 * member is a getter over a field Gson sets; the only writes are setStartupInfoBean and the
 * setters on the nested StartupInfoBean. Absent keys leave booleans false, numbers 0 and objects
 * null, so callers must handle null from the object getters, while isCanUseVoiceControl turns a
 * missing voiceControl block into false.
 */
package com.sysazo.contents.data.gson.help;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.passableroute.ShortTermPassableRouteMetaData;
import com.sysazo.contents.data.gson.promotion.TopPromotionItem;

import java.io.Serializable;
import java.util.ArrayList;

public class StartupInfo implements Serializable {

	/**
	 * Fixed serialization ID; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

    @SerializedName("startupInfo")
    private StartupInfoBean mStartupInfoBean;

    @SerializedName("reviewPromotion")
    private boolean mReviewPromotion;

    @SerializedName("bossCampaign")
	private boolean isBossCampaign;

    @SerializedName("distanceMeter")
	private long distanceMeter;

    String version;
    String copyright;

    @SerializedName("opinionUpdateTime")
    private String opinionUpdateTime;

    @SerializedName("shareLocationInfo")
    private ShareLocation shareLocationInfo;

    @SerializedName("voiceControl")
    CanUserLicense voiceControl;

    @SerializedName("friendCntSetting")
    private int friendCntSetting;

    @SerializedName("shortTermPassableRouteMeta")
    private ShortTermPassableRouteMetaData shortTermPassableRouteMetaData;

    @SerializedName("topPromotionItems")
    private ArrayList<TopPromotionItem> topPromotionItems;

    /**
     * Holds the one flag from the "voiceControl" JSON object; StartupInfo reads it only through
     * isLicensed.
     */
    private class CanUserLicense implements Serializable{
        private static final long serialVersionUID = 1L;

        @SerializedName("canUseLicense")
        boolean canUseLicense;

        private boolean isCanUseLicense(){
            return canUseLicense;
        }

        /**
         * Expects a non-null argument; isCanUseVoiceControl makes that null check before calling.
         */
        static boolean isLicensed(CanUserLicense lic){
            return lic.isCanUseLicense();
        }
    };

	public StartupInfo() {
	}

    /**
     * StartupInfoBeanを設定します.
     *
     * @param startupInfoBean StartupInfoのBean
     */
    public void setStartupInfoBean(StartupInfoBean startupInfoBean) {
        // Stores the given bean reference, not a copy, so later changes made through its setters
        // show through getStartupInfoBean.
        mStartupInfoBean = startupInfoBean;
    }

    /**
     * Boss掲示の案内の状態取得.
     *
     * @return Boss掲示の案内のOn/Off状態
     */
    public boolean getIsBossCampaign(){
        return isBossCampaign;
	}
	
	/**
	 * ルート長データ取得.
	 * 
	 * @return ルート長
	 */
	public long getDistanceMeter() {
		return this.distanceMeter;
	}
    
    /**
     * お知らせ版情報.
     * 
     * @return 版情報
     */
    public String getNoticeVersionList() {
        // Returns the raw "version" string as received; it is not split into a list.
        return version;
	}
    
    /**
     * コピーライト情報取得.
     * 
     * @return コピーライト情報
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * スポットレビューお薦めメッセージ出力フラグ
     */
    public boolean getReviewPromotion() {
        return mReviewPromotion;
    }

    /**
     * 口コミ更新日時文字列
     */
    public String getOpinionUpdateTime() {
        return opinionUpdateTime;
    }

	/** 現在地通知情報. */
	public ShareLocation getShareLocationInfo() {
		return this.shareLocationInfo;
	}
	
	/**
	 * 音声操作が有効かを返します.
	 */
	public boolean isCanUseVoiceControl(){
		// A response without "voiceControl" leaves the field null, which is reported as not
		// allowed rather than failing.
		if (this.voiceControl == null){
			return false;
		}
		return CanUserLicense.isLicensed(this.voiceControl);
	}

    /**
     * @return 友達数設定値
     */
    public int getFriendCntSetting() {
        return friendCntSetting;
    }

    /**
     * 短期通行可能ルートのメタデータを返します.
     * @return ShortTermPassableRouteMetaData
     */
    public ShortTermPassableRouteMetaData getShortTermPassableRouteMetaData() {
        return this.shortTermPassableRouteMetaData;
    }

    /**
     * トッププロモーション情報を返します.
     */
    public ArrayList<TopPromotionItem> getTopPromotionItems() {
        return this.topPromotionItems;
    }

    /**
     * 起動時情報のBeanを返します.
     */
    public StartupInfoBean getStartupInfoBean() {
        return mStartupInfoBean;
    }

    /**
     * Static nested bean for the "startupInfo" object; its four string keys are read through
     * getters, and the setters let code build or adjust one before passing it to
     * setStartupInfoBean.
     */
    public static class StartupInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("displayMinVersion")
        private String mDisplayMinVersion;

        @SerializedName("serial")
        private String mSerial;

        @SerializedName("targets")
        private String mTargets;

        @SerializedName("url")
        private String mUrl;

        public String getDisplayMinVersion() {
            return mDisplayMinVersion;
        }

        public String getSerial() {
            return mSerial;
        }

        public String getTargets() {
            return mTargets;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setDisplayMinVersion(String displayMinVersion) {
            mDisplayMinVersion = displayMinVersion;
        }

        public void setSerial(String serial) {
            mSerial = serial;
        }

        public void setTargets(String targets) {
            mTargets = targets;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
