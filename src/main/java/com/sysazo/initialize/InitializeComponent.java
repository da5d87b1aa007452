/*
 * Injection entry point the base class calls to fill InitializeActivity's dependencies.
 */
package com.sysazo.initialize;

public interface InitializeComponent {

    void inject(InitializeActivity initializeActivity);
}
