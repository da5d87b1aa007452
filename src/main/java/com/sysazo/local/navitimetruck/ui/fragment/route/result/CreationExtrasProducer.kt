/*
 * Supplies the CreationExtras for a view model lookup by trying several sources in a fixed order.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Uses the caller's producer first if it returns non-null extras. Otherwise it uses the
        // owner's default extras when the owner implements HasDefaultViewModelProviderFactory, and
        // otherwise CreationExtras.Empty. The lazy owner is resolved only when the producer is
        // absent or returns null.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
