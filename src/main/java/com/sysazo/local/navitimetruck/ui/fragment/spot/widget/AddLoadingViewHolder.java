/*
 * Footer row of a list that shows a loading panel, an error panel with a retry button, or neither,
 * depending on whether loading(), error() or none() was called last. A tap on retry is passed to
 * the listener set with setListener. With no listener set, the tap is ignored.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;

public class AddLoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Receives retry taps. It may stay null, in which case onClick does nothing.
     */
    AddLoadingViewHolderListener mListener;
    final View mLoading;
    final View mError;

    public interface AddLoadingViewHolderListener {
        void onRetryAction();
    }

    private AddLoadingViewHolder(View view) {
        super(view);
        this.mLoading = view.findViewById(R.id.spot_search_list_item_loading);
        this.mError = view.findViewById(R.id.spot_search_list_item_error);
        // Only the retry button inside the error panel gets the click handler; the row itself is
        // not made clickable here.
        view.findViewById(R.id.spot_search_list_item_error_retry).setOnClickListener(this);
    }

    public static AddLoadingViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new AddLoadingViewHolder(layoutInflater.inflate(R.layout.spot_search_widget_list_item_loading, viewGroup, false));
    }

    public void error() {
        // At most one of the two panels is visible at a time.
        this.mLoading.setVisibility(View.GONE);
        this.mError.setVisibility(View.VISIBLE);
    }

    public void loading() {
        this.mLoading.setVisibility(View.VISIBLE);
        this.mError.setVisibility(View.GONE);
    }

    /**
     * Hides both panels, leaving only the row's padding visible.
     */
    public void none() {
        this.mLoading.setVisibility(View.GONE);
        this.mError.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AddLoadingViewHolderListener addLoadingViewHolderListener = this.mListener;
        if (addLoadingViewHolderListener != null) {
            addLoadingViewHolderListener.onRetryAction();
        }
    }

    public void setListener(AddLoadingViewHolderListener addLoadingViewHolderListener) {
        this.mListener = addLoadingViewHolderListener;
    }

    /**
     * Despite the parameter's use as a margin, this sets bottom padding and resets the other three
     * paddings to 0.
     */
    public void setMarginBottom(int paddingBottom) {
        this.itemView.setPadding(0, 0, 0, paddingBottom);
    }
}
