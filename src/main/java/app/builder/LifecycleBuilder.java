/*
 * Builder contract taking an owner module and a lifecycle value, then building a
 * LifecycleComponent.
 */
package app.builder;

import androidx.lifecycle.f0_2;

import app.component.LifecycleComponent;
import app.di.entrypoint.OwnerModule;

public interface LifecycleBuilder {
    LifecycleBuilder setOwner(OwnerModule owner);
    LifecycleBuilder setLifecycle(f0_2 lifecycle);
    LifecycleComponent build();
}
