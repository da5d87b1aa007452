/*
 * One row of the section list; its fixed ViewType decides whether it shows as a section or an
 * item, and which name is read.
 */
package com.sysazo.local.navitimetruck.ui.widget.recycler;

public abstract class SectionRecyclerItem {

    final SectionRecyclerAdapter.ViewType mViewType;

    public SectionRecyclerItem(SectionRecyclerAdapter.ViewType type) {
        mViewType = type;
    }

    public abstract CharSequence getItemName();

    public abstract CharSequence getSectionName();

    public SectionRecyclerAdapter.ViewType getType() {
        return mViewType;
    }

    public abstract boolean isClickable();
}
