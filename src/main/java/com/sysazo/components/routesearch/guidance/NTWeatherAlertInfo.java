package com.sysazo.components.routesearch.guidance;

/**
 * ルート上の気象警報の案内情報です（案内から通知へ受け渡すだけの値です）。
 */
public class NTWeatherAlertInfo {
}
