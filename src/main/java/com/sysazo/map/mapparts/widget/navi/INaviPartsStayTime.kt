package com.sysazo.map.mapparts.widget.navi

/**
 * 休憩の時間を表すinterface
 */
interface INaviPartsStayTime {

    /**
     * 総休憩時間をセットします
     */
    fun setRemainingTotalStayTime(remainingTotalStayTime: Int)
}
