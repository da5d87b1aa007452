package com.sysazo.components.routesearch.guidance;

/**
 * 目的地の天気予報の案内情報です（案内から通知へ受け渡すだけの値です）。
 */
public class NTWeatherForecastInfo {
}
