package com.sysazo.components.routesearch.guidance;

/**
 * 案内地点にかかる交通規制の情報です（案内地点の情報として受け渡すだけの値です）。
 */
public class NTTrafficRegulationInfo {
}
