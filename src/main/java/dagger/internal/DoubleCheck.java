/*
 * Wraps a provider so its result is fetched once and then reused: the first get calls the provider
 * under the lock, stores the value and drops the provider, and later calls return the stored value
 * without locking.
 */
package dagger.internal;

/** Double-check idiom for lazy initialization of instances. */
@SuppressWarnings("unchecked") // cast only happens when result comes from the provider
public final class DoubleCheck<T> implements jg.a_2<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile jg.a_2<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(jg.a_2<T> provider) {
    this.provider = provider;
  }

  /**
   * Delegate the provider if it isn't already double-check applied.
   */
  public static <P extends jg.a_2<T>, T> jg.a_2<T> a(P delegate) {
    b_2.b(delegate);
    // An already wrapped provider is returned as is, so wrapping twice adds no layer.
    return delegate instanceof DoubleCheck ? delegate : new DoubleCheck<T>(delegate);
  }

  private static Object b(Object instance, Object instance2) {
    boolean initialized = instance != UNINITIALIZED;
    // If the provider's get re-entered this get and stored a value, the outer result must be that
    // same object.
    if (initialized && instance != instance2) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + instance
              + " & "
              + instance2
              + ". This is likely due to a circular dependency.");
    }
    return instance2;
  }

  @Override
  public T get() {
    Object localInstance = instance;
    if (localInstance == UNINITIALIZED) {
      synchronized (this) {
        localInstance = instance;
        if (localInstance == UNINITIALIZED) {
          localInstance = provider.get();
          this.instance = b(this.instance, localInstance);
          // Dropped after use so the provider and what it holds can be collected.
          provider = null;
        }
      }
    }
    return (T) localInstance;
  }
}
