package com.sysazo.contents.url;

/**
 * 追加情報の種類.
 */
public enum AdditionalInfo {
  /** 詳細情報の取得 */
  DETAIL("detail"),
  /** 広告の取得 */
  AD("ad"),
  /** 提携情報の取得 */
  PARTNERSHIP("partnership"),
  /** チケット販売情報を取得 */
  TICKET_SALES("ticket_sales"),
  /** 営業時間 */
  OPENING_HOURS("opening_hours"),
  /** リアルタイム状況 */
  REALTIME_STATUS("realtime_status"),
  /** SAPAの状況を取得 */
  SAPA_STATUS("sapa_status"),
  /** 大型車のSAPAの状況を取得 */
  LARGE_CAR_SAPA_STATUS("large_car_sapa_status"),
  /** 正確な座標を取得 */
  EXACT_COORD("exact_coord");

  /**
   * パラメータ.
   */
  public final String param;

  /**
   * @param param パラメータ
   */
  private AdditionalInfo(String param) {
    // Callers read this lower-case value, not the constant name, so renaming a constant leaves the
    // value unchanged.
    this.param = param;
  }
}
