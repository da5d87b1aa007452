/*
 * Groups two nested holders, both with private constructors: BindsModule declares
 * PostBreakSpotViewModel as a ViewModel through an abstract binds method, and KeyModule returns
 * that ViewModel's fully qualified class name as a string key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

import androidx.lifecycle.ViewModel;

public final class PostBreakSpotViewModel_HiltModules {
    private PostBreakSpotViewModel_HiltModules() {
    }

    public abstract static class BindsModule {

        private BindsModule() {
        }

        public abstract ViewModel binds(PostBreakSpotViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static String provide() {
            return "com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel";
        }
    }
}
