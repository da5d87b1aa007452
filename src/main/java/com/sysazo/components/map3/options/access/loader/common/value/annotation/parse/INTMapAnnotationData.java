package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

/**
 * One annotation as received: its code, the angle its text is drawn at, its drawing priority,
 * whether it names a town and where it stands (latitude and longitude in milliseconds).
 */
public interface INTMapAnnotationData {

    long getNtjCode();

    int getAngle();

    int getPriority();

    boolean isTown();

    int getLat();

    int getLon();
}
