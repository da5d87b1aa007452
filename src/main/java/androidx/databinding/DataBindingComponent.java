package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates for each app (the runtime
 * library names it but does not ship it). The app's layouts use no instance binding adapters, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
