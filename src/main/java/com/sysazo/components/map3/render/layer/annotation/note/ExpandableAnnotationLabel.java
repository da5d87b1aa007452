/*
 * Annotation label whose expanded state comes from an ExpandableAnnotationItem and whose clicks go
 * to the attached click listener.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import annotation.AnnotationItem;
import annotation.ExpandableAnnotationItem;

import com.sysazo.components.map3.type.AnnotationSource;

public class ExpandableAnnotationLabel extends BaseAnnotationLabel {

    public ExpandableAnnotationLabel(Context context, AnnotationSource data, String key, AnnotationItem item) {
        super(context, data, key, item);
    }

    @Override
    public ExpandableAnnotationItem getItem() {
        // Throws ClassCastException if the constructor was given any other AnnotationItem.
        return (ExpandableAnnotationItem) item;
    }

    @Override
    void onClick() {
        if (clickListener != null) {
            // A click with no listener attached is ignored.
            clickListener.onAnnotationClick(data, item.getData());
        }
    }

    @Override
    boolean isExpanded() {
        return getItem().isExpanded();
    }

}
