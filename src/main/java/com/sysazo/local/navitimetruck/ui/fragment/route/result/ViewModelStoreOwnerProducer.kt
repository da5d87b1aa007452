/*
 * Casts whatever the wrapped producer returns to ViewModelStoreOwner; a null or non-owner result
 * makes the cast throw.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
