package app.di.entrypoint

/**
 * The owner handed to a lifecycle-scoped component builder (app.builder.LifecycleBuilder.setOwner).
 */
class OwnerModule
