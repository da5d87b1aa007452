/*
 * Supplies the view model store of a lazily resolved owner. If nothing has read the owner yet, the
 * first invocation runs its lazy initialization.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
