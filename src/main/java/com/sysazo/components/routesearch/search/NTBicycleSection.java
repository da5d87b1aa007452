package com.sysazo.components.routesearch.search;

/**
 * 自転車経路の探索区間です.
 */
public class NTBicycleSection extends NTRouteSection {

    private int mPriority;

    public NTBicycleSection() {
    }

    /**
     * 引数に指定した自転車経路設定オブジェクトをもとにインスタンスを生成する.
     */
    public NTBicycleSection(NTBicycleSection section) {
        setSectionInfo(section);
        mPriority = section.mPriority;
    }

    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.BICYCLE;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }
}
