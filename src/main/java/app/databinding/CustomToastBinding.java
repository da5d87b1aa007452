/*
 * Wraps the toast layout's FrameLayout root and its one text child. inflate builds the view tree
 * and passes it to bind. bind finds the text view and builds the binding, or throws when that view
 * is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CustomToastBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView toastText;

  private CustomToastBinding(FrameLayout rootView, TextView toastText) {
    this.rootView = rootView;
    this.toastText = toastText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CustomToastBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomToastBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply the root's layout params. The view is
    // added by hand afterwards, so passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomToastBinding bind(View rootView) {
    // A missing child is reported by its resource name.
    int id;
    missingId: {
      id = R.id.custom_toast_text;
      TextView toastText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // If the layout root is not a FrameLayout, this cast throws ClassCastException rather than
      // the NullPointerException below.
      return new CustomToastBinding((FrameLayout) rootView, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
