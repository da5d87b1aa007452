package com.sysazo.components.routesearch.guidance;

/**
 * 案内で読み上げる名称（目的地名など）の保持領域です。NTNavigationが案内中に一つ持ち、終了時に手放します。
 * 名称そのものは音声の読み込み側（NTMediaLoader.addVoiceName）と案内結果（NTNvGuidanceResult.setVoiceName）
 * に登録され、ここから読む呼び出し側はないため、メンバーは持ちません。
 */
public class NTGuideName {
}
