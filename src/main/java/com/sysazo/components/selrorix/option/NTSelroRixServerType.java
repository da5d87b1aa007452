package com.sysazo.components.selrorix.option;

/**
 * 測位ログ（SelroRix）の送信先サーバーの種別.
 */
public enum NTSelroRixServerType {
    /** 開発環境 */
    DEVELOP,
    /** 本番環境 */
    PRODUCTION
}
