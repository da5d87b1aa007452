/*
 * Holds references to the loading view and the recycler view of the share log list layout. inflate
 * loads the layout and passes its root to bind. bind finds both children by id in that order and
 * throws with the name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

public final class ShareLogListLayoutBinding implements ViewBinding {
    private final FrameLayout root;

    public final LoadingLayout loadingView;

    public final RecyclerView recyclerView;

    private ShareLogListLayoutBinding(FrameLayout root1, LoadingLayout loadingView,
            RecyclerView recyclerView) {
        this.root = root1;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ShareLogListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareLogListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; adding the view to it happens below.
        View root = inflater.inflate(R.layout.share_log_list_layout, parent, false);
        // attachToParent true with a null parent throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareLogListLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Reaching the return means both children were found. A null lookup breaks out, leaving id
        // on the missing child.
        missingId: {
            id = R.id.loading_view;
            LoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ShareLogListLayoutBinding((FrameLayout) rootView, loadingView, recyclerView);
        }
        // If both children are absent, only loading_view is reported, because it is looked up
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
