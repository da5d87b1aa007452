/*
 * Gives typed access to the five child views of one spot-name row in the share-log detail layout.
 * inflate creates the row and passes it to bind. bind looks up each required child by id and
 * builds the holder only when all five are found; otherwise it throws with the name of the missing
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;

public final class ShareLogSpotNameItemBinding implements androidx.viewbinding.ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout jointLayout;
    public final View jointBottom;
    public final View jointTop;
    public final TextView nameText;
    public final View pointView;

    private ShareLogSpotNameItemBinding(RelativeLayout rootView, RelativeLayout jointLayout, View jointBottom, View jointTop, TextView nameText, View pointView) {
        this.rootView = rootView;
        this.jointLayout = jointLayout;
        this.jointBottom = jointBottom;
        this.jointTop = jointTop;
        this.nameText = nameText;
        this.pointView = pointView;
    }

    public static ShareLogSpotNameItemBinding bind(View view) {
        // id always holds the id being looked up, so a null lookup falls through to the throw with
        // id naming that child; for example, a missing name view leaves id at R.id.name.
        int id = R.id.joint;
        RelativeLayout jointLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.joint);
        if (jointLayout != null) {
            id = R.id.joint_bottom;
            View jointBottom = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.joint_bottom);
            if (jointBottom != null) {
                id = R.id.joint_top;
                View jointTop = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.joint_top);
                if (jointTop != null) {
                    id = R.id.name;
                    TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.name);
                    if (nameText != null) {
                        id = R.id.point;
                        View pointView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.point);
                        if (pointView != null) {
                            // The root must itself be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            return new ShareLogSpotNameItemBinding((RelativeLayout) view, jointLayout, jointBottom, jointTop, nameText, pointView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ShareLogSpotNameItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflates without attaching, so the parent only supplies layout params. When attachToRoot
        // is true the row is added by hand, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.share_log_detail_spot_name_item_layout, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
