/*
 * Keeps the profile views in step with a ProfileViewModel. A call to setViewModel, or a change in
 * either observed LiveData, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * reads and clears those bits, re-reads only the affected LiveData values and pushes them into the
 * views. The full-name field also flows back: the text watcher installed on a full pass calls the
 * inverse listener, which writes the edited text into viewModel.fullName. Each method that reads
 * or writes mDirtyFlags does so under a lock on this.
 */
package com.zaldezo.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldezo.mobile.R;

/**
 * Binds the profile layout to a ProfileViewModel. Dirty bits: 0x1 is viewModel.profile, 0x2 is
 * viewModel.fullName, 0x4 is viewModel, and 0x8 means rebind everything.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that nothing binds are found by id, in slots 4 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvChangePassword, 4);
        sViewsWithIds.put(R.id.btnSave, 5);
        sViewsWithIds.put(R.id.btnCancel, 6);
        sViewsWithIds.put(R.id.loadingProgressBar, 7);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    // Writes the edited full name back into viewModel.fullName.
    private androidx.databinding.InverseBindingListener etFullNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etFullName);
            com.zaldezo.mobile.ui.profile.ProfileViewModel viewModel = mViewModel;
            // When no model is set, or its fullName LiveData is null, the edited text stays in the
            // field and is not written back.
            if (viewModel != null && viewModel.getFullName() != null) {
                // fullName is registered as local field 1, so this setValue comes back through
                // onFieldChange as bit 0x2, and the next pass sets the same text into etFullName.
                viewModel.getFullName().setValue(callbackArg_0);
            }
        }
    };

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array. Slots 0 to 3 hold the root, avatar, full-name field
        // and email view, and slots 4 to 7 hold the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: local id 0 is viewModel.profile, 1 is viewModel.fullName.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.etFullName.setTag(null);
        this.imgProfileAvatar.setTag(null);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.tvEmail.setTag(null);
        setRootTag(root);
        // Starts with flag 0x8, so the first executeBindings sets every view and installs the text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, because 0x8 alone already makes every branch of
                // executeBindings run: 0xd, 0xe and 0x8 all contain it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it is one change bit or the full-rebind bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variable id 3 is viewModel
        if (3 == variableId) {
            // The cast throws ClassCastException if anything other than a ProfileViewModel or null
            // arrives for id 3.
            setViewModel((com.zaldezo.mobile.ui.profile.ProfileViewModel) variable);
            return true;
        }
        // Any other id is not a variable of this layout; returning false tells the caller it was
        // not set.
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.zaldezo.mobile.ui.profile.ProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 falls inside both masks, 0x4 & 0xd = 4 and 0x4 & 0xe = 4, so the profile and
            // fullName branches both rerun against the new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 means the whole value changed, which is how LiveData updates are reported; any
        // other property id is ignored.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true makes the base class schedule a rebind.
                return true;
            case 1 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A change that arrives while binding sets fresh bits
        // and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zaldezo.mobile.ui.profile.ProfileViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<com.zaldezo.mobile.datamodels.profile.Profile> viewModelProfile = null;
        com.zaldezo.mobile.datamodels.profile.Profile profile = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFullName = null;
        java.lang.String fullName = null;
        java.lang.String email = null;
        java.lang.String avatarUrl = null;

        // 0xd is 0x1 | 0x4 | 0x8: the profile changed, the model was replaced, or a full rebind is
        // due.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                viewModelProfile = viewModel.getProfile();
            }
            // Moves the local field 0 observer onto the current LiveData and drops the one on any
            // previous instance; a null argument only unregisters.
            updateLiveDataRegistration(0, viewModelProfile);
            if (viewModelProfile != null) {
                profile = viewModelProfile.getValue();
            }
            // A null model, LiveData or Profile leaves email and avatarUrl null, and those nulls
            // are still pushed to the views below.
            if (profile != null) {
                email = profile.getEmail();
                avatarUrl = profile.getAvatarUrl();
            }
        }
        // 0xe is 0x2 | 0x4 | 0x8, so a profile-only change (0x1) skips re-reading fullName.
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                viewModelFullName = viewModel.getFullName();
            }
            updateLiveDataRegistration(1, viewModelFullName);
            if (viewModelFullName != null) {
                fullName = viewModelFullName.getValue();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, email);
            // A static adapter on ProfileViewModel puts avatarUrl into the image view, and it
            // receives null when no profile is loaded.
            com.zaldezo.mobile.ui.profile.ProfileViewModel.imageUrl(this.imgProfileAvatar, avatarUrl);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFullName, fullName);
        }
        // Only a full rebind installs the watcher. Passes triggered by 0x1, 0x2 or 0x4 keep the
        // one already on etFullName.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etFullName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etFullNameandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.profile
        flag 1 (0x2L): viewModel.fullName
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
