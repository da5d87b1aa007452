/*
 * Binds the sort-selection dialog layout, a LinearLayout root holding one RecyclerView list.
 * inflate creates the view from its layout resource and delegates to bind. bind either wraps the
 * root and list or throws a NullPointerException naming the list's id when it is absent. No
 * adapter or layout manager is set on the list here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MySpotSortSelectDialogBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final RecyclerView sortSelectList;

    private MySpotSortSelectDialogBinding(@NonNull LinearLayout rootView,
                                          @NonNull RecyclerView sortSelectList) {
        this.rootView = rootView;
        this.sortSelectList = sortSelectList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MySpotSortSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root gets no parent-derived layout
        // parameters and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MySpotSortSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.my_spot_sort_select_dialog_fragment_layout, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MySpotSortSelectDialogBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            // With a single lookup, id can only hold R.id.my_spot_sort_select_list when the break
            // is taken, so the exception always names the list.
            id = R.id.my_spot_sort_select_list;
            RecyclerView sortSelectList = ViewBindings.findChildViewById(rootView, id);
            if (sortSelectList == null) {
                break missingId;
            }

            return new MySpotSortSelectDialogBinding((LinearLayout) rootView, sortSelectList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
