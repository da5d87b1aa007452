// Stand-in for the alog SDK's parameter holder (not in the vendored sources): the collection
// settings by name, as the config JSON/XML keys spell them. Defaults: every collection kind off.
package com.android.alog;

class AlogParameterInternal {
    /** 設定のバージョン (JSON/XML のまま) */
    String mParameterVersion = "";
    int mEmergencyStop;
    int mTotalDailyMaxLogCount;
    int mTotalMaxLogCount;
    int mMaxStoreLog;
    int mAutoEnable;
    int mAutoMaxLogCount;
    int mAutoMaxLogCountAPI26;
    int mAutoRateRestrict;
    int mAutoEnableBg;
    int mAutoMaxLogCountBg;
    int mAutoMaxLogCountBgAPI26;
    int mAutoRateRestrictBg;
    int mAutoCollectionSpan;
    int mAutoCollectionSpanAPI26;
    int mAutoWifiRestrict;
    int mBlEnable;
    int mBlMaxLogCount;
    int mBlRateRestrict;
    int mBlCollectionSpan;
    int mBlEnableBg;
    int mBlMaxLogCountBg;
    int mBlRateRestrictBg;
    int mBlCollectionSpanBg;
    int mBlWifiRestrict;
    int mManualEnable;
    int mManualMaxLogCount;
    int mManualRateRestrict;
    int mManualCollectionSpan;
    int mManualEnableBg;
    int mManualMaxLogCountBg;
    int mManualRateRestrictBg;
    int mManualCollectionSpanBg;
    int mManualWifiRestrict;
    int mPassiveEnable;
    int mPassiveMaxLogCount;
    int mPassiveMaxContinuousCount;
    int mPassiveRateRestrict;
    int mPassiveReceiveCount;
    int mPassiveProviderNonGpsRateRestrict;
    int mOutOfServiceEnable;
    int mOutOfServiceMaxLogCount;
    int mOutOfServiceMaxSimpleLogCount;
    int mBoostSpan;
    int mBoostMaxCount;
    int mBoostRestrictSpan;

    /** 全項目の名前 (設定 JSON のキー) */
    static final String[] INT_FIELDS = {
            "mEmergencyStop",
            "mTotalDailyMaxLogCount",
            "mTotalMaxLogCount",
            "mMaxStoreLog",
            "mAutoEnable",
            "mAutoMaxLogCount",
            "mAutoMaxLogCountAPI26",
            "mAutoRateRestrict",
            "mAutoEnableBg",
            "mAutoMaxLogCountBg",
            "mAutoMaxLogCountBgAPI26",
            "mAutoRateRestrictBg",
            "mAutoCollectionSpan",
            "mAutoCollectionSpanAPI26",
            "mAutoWifiRestrict",
            "mBlEnable",
            "mBlMaxLogCount",
            "mBlRateRestrict",
            "mBlCollectionSpan",
            "mBlEnableBg",
            "mBlMaxLogCountBg",
            "mBlRateRestrictBg",
            "mBlCollectionSpanBg",
            "mBlWifiRestrict",
            "mManualEnable",
            "mManualMaxLogCount",
            "mManualRateRestrict",
            "mManualCollectionSpan",
            "mManualEnableBg",
            "mManualMaxLogCountBg",
            "mManualRateRestrictBg",
            "mManualCollectionSpanBg",
            "mManualWifiRestrict",
            "mPassiveEnable",
            "mPassiveMaxLogCount",
            "mPassiveMaxContinuousCount",
            "mPassiveRateRestrict",
            "mPassiveReceiveCount",
            "mPassiveProviderNonGpsRateRestrict",
            "mOutOfServiceEnable",
            "mOutOfServiceMaxLogCount",
            "mOutOfServiceMaxSimpleLogCount",
            "mBoostSpan",
            "mBoostMaxCount",
            "mBoostRestrictSpan",
    };
}
