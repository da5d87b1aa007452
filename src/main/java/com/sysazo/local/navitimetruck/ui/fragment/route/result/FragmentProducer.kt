/*
 * Returns the fragment it was built with on every invocation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import androidx.fragment.app.Fragment

internal class FragmentProducer(
    private val thisViewModels: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
