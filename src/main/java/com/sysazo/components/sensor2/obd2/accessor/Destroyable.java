/*
 * A single-method contract that implementers use to run their own teardown.
 */
package com.sysazo.components.sensor2.obd2.accessor;

/**
 * 破棄処理を持つオブジェクト。
 */
public interface Destroyable {
    void destroy();
}
