/*
 * Declares the data-binding holder for the offline data management screen. It holds twenty-three
 * view references (eleven buttons, six labels, two progress bars and four containers) plus a view
 * model slot. The class is abstract: a concrete subclass supplies the constructor arguments and
 * setViewModel. Instances come from the static inflate methods, which defer to
 * ViewDataBinding.inflateInternal with this layout. getViewModel returns whatever is stored in
 * mViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.offlinedata.OfflineDataManagementViewModel;

public abstract class OfflineDataManagementFragmentBinding extends ViewDataBinding {

  /**
   * Protected so a subclass's setViewModel can store the model here. getViewModel returns it as
   * is, and it stays null until something assigns it.
   */
  protected OfflineDataManagementViewModel mViewModel;

  @NonNull public final Button firstButton;

  @NonNull public final Button secondButton;

  @NonNull public final Button thirdButton;

  @NonNull public final TextView firstLabel;

  @NonNull public final FrameLayout contentFrame;

  @NonNull public final LinearLayout firstLinearLayout;

  @NonNull public final TextView secondLabel;

  @NonNull public final Button fourthButton;

  @NonNull public final Button fifthButton;

  @NonNull public final ProgressBar firstProgressBar;

  @NonNull public final TextView thirdLabel;

  @NonNull public final TextView fourthLabel;

  @NonNull public final LinearLayout secondLinearLayout;

  @NonNull public final TextView fifthLabel;

  @NonNull public final ProgressBar secondProgressBar;

  @NonNull public final Button sixthButton;

  @NonNull public final TextView sixthLabel;

  @NonNull public final Button seventhButton;

  @NonNull public final LinearLayout thirdLinearLayout;

  @NonNull public final Button eighthButton;

  @NonNull public final Button ninthButton;

  @NonNull public final Button tenthButton;

  @NonNull public final Button eleventhButton;

  /**
   * Callable only by subclasses. It forwards the binding component, root and localFieldCount to
   * ViewDataBinding and stores each view reference as given, in field order.
   */
  protected OfflineDataManagementFragmentBinding(Object bindingComponent, View root,
      int localFieldCount, Button firstButton, Button secondButton, Button thirdButton,
      TextView firstLabel, FrameLayout contentFrame, LinearLayout firstLinearLayout,
      TextView secondLabel, Button fourthButton, Button fifthButton, ProgressBar firstProgressBar,
      TextView thirdLabel, TextView fourthLabel, LinearLayout secondLinearLayout,
      TextView fifthLabel, ProgressBar secondProgressBar, Button sixthButton, TextView sixthLabel,
      Button seventhButton, LinearLayout thirdLinearLayout, Button eighthButton,
      Button ninthButton, Button tenthButton, Button eleventhButton) {
      super(bindingComponent, root, localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstLabel = firstLabel;
    this.contentFrame = contentFrame;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLabel = secondLabel;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.firstProgressBar = firstProgressBar;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.secondLinearLayout = secondLinearLayout;
    this.fifthLabel = fifthLabel;
    this.secondProgressBar = secondProgressBar;
    this.sixthButton = sixthButton;
    this.sixthLabel = sixthLabel;
    this.seventhButton = seventhButton;
    this.thirdLinearLayout = thirdLinearLayout;
    this.eighthButton = eighthButton;
    this.ninthButton = ninthButton;
    this.tenthButton = tenthButton;
    this.eleventhButton = eleventhButton;
  }

  /**
   * Abstract here, so the implementing subclass decides how the model is stored and what rebinding
   * follows. The annotation permits null.
   */
  public abstract void setViewModel(@Nullable OfflineDataManagementViewModel viewModel);

  @Nullable
  public OfflineDataManagementViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static OfflineDataManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component from DataBindingUtil, which is null unless one
    // was installed with setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OfflineDataManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching when attachToRoot is true. It
    // returns the binding the framework associates with that layout, so the object is a concrete
    // subclass, not this abstract type.
    return ViewDataBinding.<OfflineDataManagementFragmentBinding>inflateInternal(inflater, R.layout.offline_data_management_fragment, root, attachToRoot, component);
  }

}
