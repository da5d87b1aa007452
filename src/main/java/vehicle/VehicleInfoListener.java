package vehicle;

/**
 * Registered with VehicleInfoManager to hear from a connected vehicle (OBD2 adapter, cradle). The
 * sources call none of its callbacks, so it declares none.
 */
public interface VehicleInfoListener {
}
