/*
 * Builder contract: supply the fragment, then call build to get a FragmentComponent.
 */
package app.builder;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;

public interface FragmentBuilder {
    FragmentBuilder setFragment(Fragment fragment);
    FragmentComponent build();
}
