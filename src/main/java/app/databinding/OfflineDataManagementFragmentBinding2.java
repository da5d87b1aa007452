/*
 * Implements data binding for the offline-data management screen: it maps a 28-slot view array
 * from the inflated layout, keeps one OfflineDataManagementViewModel, and observes that model's
 * currentViewState LiveData. Setting the model or a change of that LiveData sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits, derives
 * visibility flags and formatted texts from the current OfflineDataStatus, and writes them to the
 * views. Eleven buttons share one click path: each OfflineDataClickListener carries a numeric
 * source id, and onClick dispatches that id to a view-model method, ignoring clicks while no model
 * is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.OfflineDataClickListener;
import com.sysazo.infra.offline.OfflineDataStatus;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.offlinedata.OfflineDataManagementViewModel;
import com.sysazo.util.extension.ViewExtensions;

/**
 * mViewModel and the view fields passed to super are inherited from the parent binding; this class
 * adds the remaining views, the dirty-flag bookkeeping and the click handler.
 */
public class OfflineDataManagementFragmentBinding2 extends OfflineDataManagementFragmentBinding implements OfflineDataClickListener.OfflineDataClickHandler {

    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with an id but no binding expression are given fixed slots 22 to 27 in the
        // bindings array, so the constructors can fetch them by index.
        sViewsWithIds.put(R.id.offline_dialog_body, 22);
        sViewsWithIds.put(R.id.offline_dialog_title, 23);
        sViewsWithIds.put(R.id.offline_download_progress_bar, 24);
        sViewsWithIds.put(R.id.offline_error_title, 25);
        sViewsWithIds.put(R.id.offline_invalid_message, 26);
        sViewsWithIds.put(R.id.offline_data_incomplete_title, 27);
    }
    // 0x1: currentViewState, 0x2: viewModel, 0x4: full rebind
    private long mDirtyFlags = -1L;
    // views
    private final TextView descriptionText;
    private final LinearLayout readyLayout;
    private final LinearLayout notInstalledLayout;
    private final LinearLayout downloadingLayout;
    private final LinearLayout invalidUserLayout;
    // listeners
    private final android.view.View.OnClickListener firstButtonClickListener;
    private final android.view.View.OnClickListener secondButtonClickListener;
    private final android.view.View.OnClickListener thirdButtonClickListener;
    private final android.view.View.OnClickListener fourthButtonClickListener;
    private final android.view.View.OnClickListener fifthButtonClickListener;
    private final android.view.View.OnClickListener sixthButtonClickListener;
    private final android.view.View.OnClickListener seventhButtonClickListener;
    private final android.view.View.OnClickListener eighthButtonClickListener;
    private final android.view.View.OnClickListener ninthButtonClickListener;
    private final android.view.View.OnClickListener tenthButtonClickListener;
    private final android.view.View.OnClickListener eleventhButtonClickListener;

    public OfflineDataManagementFragmentBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a 28-entry array, so every index read in the private
        // constructor must be below 28.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private OfflineDataManagementFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only currentViewState, registered as local
        // field 0, is tracked. Each index here must match the slot mapBindings gave that view, or
        // the cast fails or a field ends up null.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[27]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[11]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[14]
            );
        this.descriptionText = (android.widget.TextView) bindings[10];
        // The tags set in the layout were only needed by mapBindings to place views in slots, so
        // each held view has its tag cleared.
        this.descriptionText.setTag(null);
        this.readyLayout = (android.widget.LinearLayout) bindings[19];
        this.readyLayout.setTag(null);
        this.notInstalledLayout = (android.widget.LinearLayout) bindings[2];
        this.notInstalledLayout.setTag(null);
        this.downloadingLayout = (android.widget.LinearLayout) bindings[5];
        this.downloadingLayout.setTag(null);
        this.invalidUserLayout = (android.widget.LinearLayout) bindings[9];
        this.invalidUserLayout.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.contentFrame.setTag(null);
        this.fourthButton.setTag(null);
        this.fifthButton.setTag(null);
        this.thirdLabel.setTag(null);
        this.fourthLabel.setTag(null);
        this.secondLinearLayout.setTag(null);
        this.secondProgressBar.setTag(null);
        this.sixthButton.setTag(null);
        this.seventhButton.setTag(null);
        this.thirdLinearLayout.setTag(null);
        this.eighthButton.setTag(null);
        this.ninthButton.setTag(null);
        this.tenthButton.setTag(null);
        this.eleventhButton.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from the view.
        setRootTag(root);
        // listeners
        sixthButtonClickListener = new OfflineDataClickListener(this, 9);
        // Source ids paired with buttons, resolved in onClick: first 3, second 11, third 10,
        // fourth 5, fifth 4, sixth 9, seventh 8, eighth 2, ninth 1, tenth 7, eleventh 6.
        fifthButtonClickListener = new OfflineDataClickListener(this, 4);
        thirdButtonClickListener = new OfflineDataClickListener(this, 10);
        tenthButtonClickListener = new OfflineDataClickListener(this, 7);
        firstButtonClickListener = new OfflineDataClickListener(this, 3);
        secondButtonClickListener = new OfflineDataClickListener(this, 11);
        eleventhButtonClickListener = new OfflineDataClickListener(this, 6);
        eighthButtonClickListener = new OfflineDataClickListener(this, 2);
        seventhButtonClickListener = new OfflineDataClickListener(this, 8);
        fourthButtonClickListener = new OfflineDataClickListener(this, 5);
        ninthButtonClickListener = new OfflineDataClickListener(this, 1);
        // invalidateAll sets the full-rebind bit, so the first executeBindings binds every view
        // and attaches all eleven listeners.
        invalidateAll();
    }

    @Override
    public void setViewModel(OfflineDataManagementViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only the 0x2 bit is set, but executeBindings masks with 0x7, so a new model rereads
            // currentViewState and rewrites every state-driven view.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same variable id that setVariable accepts, so observers of this binding learn
        // the model changed.
        notifyPropertyChanged(12);
        // Schedules a later executeBindings pass instead of binding immediately.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 12 is the only variable id handled; a value of another type throws ClassCastException in
        // the cast, and any other id returns false.
        if (variableId == 12) {
            setViewModel((OfflineDataManagementViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered by updateLiveDataRegistration(0, ...) in
        // executeBindings; no other id is registered, so other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentViewState((androidx.lifecycle.LiveData<com.sysazo.infra.offline.OfflineDataStatus>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentViewState(androidx.lifecycle.LiveData<com.sysazo.infra.offline.OfflineDataStatus> CurrentViewState, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the state dirty; returning true tells
        // the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 that stands until
            // invalidateAll runs in the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so earlier bits are replaced by the single full-rebind bit,
            // which the 0x7 masks in executeBindings still include.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change arriving while this pass
            // runs sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineDataManagementViewModel ViewModel = this.mViewModel;
        // 0x7 covers all three stored bits, so any of them forces the state-driven values to be
        // recomputed.
        long viewStateDirtyFlags = dirtyFlags & 0x7L;
        java.lang.String readyByteString;
        java.lang.String notInstalledMessage;
        java.lang.String readyPackNum;
        boolean viewStateInit;
        boolean viewStateHalfFinished;
        boolean viewStateDownloading;
        boolean viewStateNotInstalled;
        boolean viewStateInvalidUser;
        boolean viewStateReady;
        boolean viewStateFailed;
        OfflineDataStatus.State viewState;

        if (viewStateDirtyFlags != 0) {
            LiveData<OfflineDataStatus> currentViewState = null;
            if (ViewModel != null) {
                // read ViewModel.currentViewState
                currentViewState = ViewModel.getCurrentViewState();
            }
            // Replaces the observer for local field 0 with one on the current LiveData; when the
            // model is null, null is passed and no LiveData is observed.
            updateLiveDataRegistration(0, currentViewState);

            OfflineDataStatus offlineDataStatus = null;
            if (currentViewState != null) {
                // getValue can be null before the LiveData is first set; that case falls into the
                // zero and null defaults below.
                offlineDataStatus = currentViewState.getValue();
            }

            int completedPackCount;
            java.lang.String downloadedSize;
            java.lang.String totalSize;
            int packCount;
            if (offlineDataStatus != null) {
                completedPackCount = offlineDataStatus.getCompletedPackCount();
                downloadedSize = offlineDataStatus.getDownloadedSizeText();
                totalSize = offlineDataStatus.getTotalSizeText();
                packCount = offlineDataStatus.getPackCount();
                viewState = offlineDataStatus.getState();
            } else {
                // With no status the counts are 0 and the sizes null, so the format strings get
                // null arguments, and a null viewState equals none of the states, so every
                // setVisible call below gets false.
                completedPackCount = 0;
                packCount = 0;
                viewState = null;
                downloadedSize = null;
                totalSize = null;
            }

            // Each text is formatted from the resources of the view it fills; for example
            // completedPackCount 3 and packCount 10 become the two arguments of
            // offline_data_ready_pack_num.
            readyByteString = this.thirdLabel.getResources().getString(R.string.offline_data_ready_byte_string, downloadedSize, totalSize);
            notInstalledMessage = this.descriptionText.getResources().getString(R.string.offline_data_not_installed_message, totalSize);
            readyPackNum = this.fourthLabel.getResources().getString(R.string.offline_data_ready_pack_num, completedPackCount, packCount);

            // Comparisons are by enum identity, so at most one of these seven flags is true for
            // any state.
            viewStateInit = viewState == OfflineDataStatus.State.INIT;
            viewStateHalfFinished = viewState == OfflineDataStatus.State.HALF_FINISHED;
            viewStateDownloading = viewState == OfflineDataStatus.State.DOWNLOADING;
            viewStateNotInstalled = viewState == OfflineDataStatus.State.NOT_INSTALLED;
            viewStateInvalidUser = viewState == OfflineDataStatus.State.INVALID_USER;
            viewStateReady = viewState == OfflineDataStatus.State.READY;
            viewStateFailed = viewState == OfflineDataStatus.State.FAILED;
            // Bits 0x8 and up exist only in the local dirtyFlags and record which side of each
            // test was taken: 0x100 or 0x80 for INIT, 0x10 or 0x8 for DOWNLOADING, 0x40 or 0x20
            // for READY.
            if(viewStateDirtyFlags != 0) {
                if(viewStateInit) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewStateDownloading) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewStateReady) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        } else {
            // Nothing observed changed, so these defaults only satisfy definite assignment; they
            // are never written, because bindingDirtyFlags is also 0 below.
            viewStateReady = false;
            readyPackNum = null;
            readyByteString = null;
            notInstalledMessage = null;
            viewStateInit = false;
            viewStateInvalidUser = false;
            viewStateHalfFinished = false;
            viewStateFailed = false;
            viewStateDownloading = false;
            viewStateNotInstalled = false;
            viewState = null;
        }
        // the remaining states are only checked where the first checks failed
        boolean downloadingVisible = (dirtyFlags & 0x8L) != 0 && viewState == OfflineDataStatus.State.TRANSFERRING;
        // For NEEDS_MOBILE_AUTH the INIT test failed, so 0x80 is set and this is true; for INIT,
        // 0x100 is set instead and this stays false, though loadingVisible is still true through
        // viewStateInit.
        boolean viewStateNeedsMobileAuth = (dirtyFlags & 0x80L) != 0 && viewState == OfflineDataStatus.State.NEEDS_MOBILE_AUTH;
        boolean viewStateDownloadCompleted = (dirtyFlags & 0x20L) != 0 && viewState == OfflineDataStatus.State.DOWNLOAD_COMPLETED;
        // Same mask as viewStateDirtyFlags, so views are written exactly when the state values
        // were recomputed.
        long bindingDirtyFlags = dirtyFlags & 0x7L;
        boolean loadingVisible;
        boolean readyVisible;
        if (bindingDirtyFlags != 0) {
            // For DOWNLOADING, 0x10 was set, so the TRANSFERRING check above gave false; this line
            // makes the downloading layout visible for DOWNLOADING as well as TRANSFERRING.
            if (viewStateDownloading) {
                downloadingVisible = true;
            }
            loadingVisible = viewStateInit || viewStateNeedsMobileAuth;
            // True for READY or DOWNLOAD_COMPLETED; this flag drives notInstalledLayout below.
            readyVisible = viewStateReady || viewStateDownloadCompleted;
        } else {
            downloadingVisible = false;
            readyVisible = false;
            loadingVisible = false;
        }

        if (bindingDirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, notInstalledMessage);
            // Visibility by state: readyLayout for HALF_FINISHED, notInstalledLayout for READY or
            // DOWNLOAD_COMPLETED, downloadingLayout for DOWNLOADING or TRANSFERRING,
            // invalidUserLayout for NOT_INSTALLED, secondLinearLayout for FAILED,
            // secondProgressBar for INIT or NEEDS_MOBILE_AUTH, thirdLinearLayout for INVALID_USER.
            ViewExtensions.setVisible(this.readyLayout, viewStateHalfFinished);
            ViewExtensions.setVisible(this.notInstalledLayout, readyVisible);
            ViewExtensions.setVisible(this.downloadingLayout, downloadingVisible);
            ViewExtensions.setVisible(this.invalidUserLayout, viewStateNotInstalled);
            TextViewBindingAdapter.setText(this.thirdLabel, readyByteString);
            TextViewBindingAdapter.setText(this.fourthLabel, readyPackNum);
            ViewExtensions.setVisible(this.secondLinearLayout, viewStateFailed);
            ViewExtensions.setVisible(this.secondProgressBar, loadingVisible);
            ViewExtensions.setVisible(this.thirdLinearLayout, viewStateInvalidUser);
        }
        // Only invalidateAll sets 0x4, so listeners are attached on the first pass and after each
        // full invalidation, not on every state change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstButton.setOnClickListener(firstButtonClickListener);
            this.secondButton.setOnClickListener(secondButtonClickListener);
            this.thirdButton.setOnClickListener(thirdButtonClickListener);
            this.fourthButton.setOnClickListener(fourthButtonClickListener);
            this.fifthButton.setOnClickListener(fifthButtonClickListener);
            this.sixthButton.setOnClickListener(sixthButtonClickListener);
            this.tenthButton.setOnClickListener(tenthButtonClickListener);
            this.seventhButton.setOnClickListener(seventhButtonClickListener);
            this.eighthButton.setOnClickListener(eighthButtonClickListener);
            this.ninthButton.setOnClickListener(ninthButtonClickListener);
            this.eleventhButton.setOnClickListener(eleventhButtonClickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        OfflineDataManagementViewModel viewModel = this.mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model is read once into a local; while it is null a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // Source ids map to actions: 1, 4, 6 and 10 call onDismiss; 5, 7 and 11 call
            // onClickFetch; 2 and 8 call onClickRemove; 3 calls onClickCancel; 9 calls
            // onClickLogin. Any other id matches no case and is ignored.
            switch(sourceId) {
                case 4: {
                    // viewModel.onDismiss()
                    viewModel.onDismiss();
                    break;
                }
                case 3: {
                    // viewModel.onClickCancel()
                    viewModel.onClickCancel();
                    break;
                }
                case 10: {
                    // viewModel.onDismiss()
                    viewModel.onDismiss();
                    break;
                }
                case 11: {
                    // viewModel.onClickFetch()
                    viewModel.onClickFetch();
                    break;
                }
                case 5: {
                    // viewModel.onClickFetch()
                    viewModel.onClickFetch();
                    break;
                }
                case 6: {
                    // viewModel.onDismiss()
                    viewModel.onDismiss();
                    break;
                }
                case 7: {
                    // viewModel.onClickFetch()
                    viewModel.onClickFetch();
                    break;
                }
                case 8: {
                    // viewModel.onClickRemove()
                    viewModel.onClickRemove();
                    break;
                }
                case 9: {
                    // viewModel.onClickLogin()
                    viewModel.onClickLogin();
                    break;
                }
                case 1: {
                    // viewModel.onDismiss()
                    viewModel.onDismiss();
                    break;
                }
                case 2: {
                    // viewModel.onClickRemove()
                    viewModel.onClickRemove();
                    break;
                }
            }
        }
    }
}
