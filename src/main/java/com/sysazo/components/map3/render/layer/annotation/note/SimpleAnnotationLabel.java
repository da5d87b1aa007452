/*
 * Annotation label backed by a SimpleAnnotationItem. It sends clicks with its source and the
 * item's data to the attached click listener, and never reports itself as expanded.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import annotation.AnnotationItem;
import annotation.SimpleAnnotationItem;

import com.sysazo.components.map3.type.AnnotationSource;

public class SimpleAnnotationLabel extends BaseAnnotationLabel {

    public SimpleAnnotationLabel(Context context, AnnotationSource data, String key, AnnotationItem item) {
        super(context, data, key, item);
    }

    @Override
    public SimpleAnnotationItem getItem() {
        // Throws ClassCastException if the constructor was given any other AnnotationItem.
        return (SimpleAnnotationItem) item;
    }

    @Override
    void onClick() {
        if (clickListener != null) {
            clickListener.onAnnotationClick(data, item.getData());
        }
    }

}
