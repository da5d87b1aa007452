/*
 * Holds two nested classes for the view model: BindsModule declares an abstract method exposing
 * MyRoutePlanListViewModel as a ViewModel, and KeyModule returns a string key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel;

import androidx.lifecycle.ViewModel;

public final class MyRoutePlanListViewModel_HiltModules {
    private MyRoutePlanListViewModel_HiltModules() {
    }

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(MyRoutePlanListViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static String provide() {
            // The string equals MyRoutePlanListViewModel's fully qualified name, so moving or
            // renaming the class leaves it out of step.
            return "com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel";
        }
    }
}
