package com.sysazo.components.map3.render.handler;

/**
 * Which map handler an event passed to the managers comes from.
 */
public enum NTGLHandlerType {
    CALENDER,
    COPYRIGHT,
    PALETTE
}
