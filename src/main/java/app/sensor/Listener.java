package app.sensor;

/**
 * Marker for a listener that a periodic task hands its updates to; each registry's own
 * sub-interface names the callback.
 */
public interface Listener {
}
