/*
 * Binds an annotation label to its source data and annotation item, and reads angle and priority
 * from the item's data. Setting a click listener also makes the label visible, since the base
 * constructor hides every label. isExpanded is false unless a subclass overrides it.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import annotation.AnnotationItem;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.type.AnnotationSource;

public abstract class BaseAnnotationLabel extends NTAbstractAnnotationLabel {
    protected final AnnotationSource data;
    protected final AnnotationItem item;
    protected BaseAnnotationLabel.AnnotationClickListener clickListener;
    private final String key;

    public BaseAnnotationLabel(Context context, AnnotationSource data, String key, AnnotationItem item) {
        super(context);
        this.data = data;
        this.key = key;
        this.item = item;
    }

    int getAngle() {
        return item.getData().getAngle();
    }

    public AnnotationItem getItem() {
        return item;
    }

    final int getPriority() {
        return item.getData().getPriority();
    }

    public void setClickListener(AnnotationClickListener clickListener) {
        // The base constructor hides the label, so a label appears only once a click listener is
        // attached.
        setVisible(true);
        this.clickListener = clickListener;
    }

    boolean isExpanded() {
        return false;
    }

    public interface AnnotationClickListener {
        /**
         * Receives the label's source together with the item's data at click time.
         */
        void onAnnotationClick(AnnotationSource data, INTMapAnnotationData item);
    }
}
