/*
 * Bridges NTLocationManager and the device sensors to one LocationCallback2. Provider events are
 * relayed and satellite lists cached. Each location update arriving at least 500 ms after the
 * previous accepted one is sent to onPositioned with the latest satellites and a fresh
 * NTSensorData snapshot. start installs the callback, then starts the location manager and the
 * sensors chosen by transport type; stop halts them all, and destroy unregisters from the vehicle
 * info manager and releases the location manager.
 */
package com.sysazo.components.positioning2.location;

import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Looper;

import com.sysazo.components.sensor2.NTOrientationSensor;
import com.sysazo.components.sensor2.PressureSensor;
import com.sysazo.components.sensor2.SensorEventBuffer;
import com.sysazo.components.sensor2.location.GpsSatelliteInfo;
import com.sysazo.components.sensor2.location.LocationEventListener;
import com.sysazo.components.sensor2.location.NTLocationManager;
import com.sysazo.components.sensor2.location.SatelliteStatus;

import java.util.List;

public class LocationSensorManager implements LocationProvider, LocationEventListener, vehicle.VehicleInfoListener {

    private final PressureSensor accelerationSensor;
    private final NTOrientationSensor orientationSensor;
    private final NTLocationManager locationManager;
    private final SensorEventBuffer accelerometerSensor;
    private final SensorEventBuffer gyroscopeSensor;

    private long lastSensorTime;
    /**
     * Reported as OBD2 speed while cradle use is on; the constructor sets -1, and only positive
     * values enable that step.
     */
    private int cradleThreshold;

    private LocationCallback2 callback;
    /**
     * Time of the last accepted location update; it is set at construction, so updates in the
     * first 500 ms after that are dropped.
     */
    private long lastLocationTime;
    /**
     * Latest list from onSatelliteStatusChanged; null until the first status arrives, and passed
     * as is to onPositioned.
     */
    private List<GpsSatelliteInfo> satellites;
    private boolean useCradle;
    private boolean running = false;

    private static final LocationCallback2 NO_OP_CALLBACK = new LocationCallback2() {
        @Override
        public void onStatusChanged(NTLocationManager.LocationType type, boolean isEnable) {}

        @Override
        public void onLocationLost() {}

        @Override
        public void onPositioned(long timeMillis,
                                 Location rawLocation,
                                 List<GpsSatelliteInfo> satellites,
                                 NTSensorData sensorData) {}
    };

    public LocationSensorManager(Context context) {
        this.locationManager = new NTLocationManager(context);
        this.accelerationSensor = new PressureSensor(context);
        this.orientationSensor = new NTOrientationSensor(context);
        this.accelerometerSensor = new SensorEventBuffer(context, Sensor.TYPE_ACCELEROMETER);
        this.gyroscopeSensor = new SensorEventBuffer(context, Sensor.TYPE_GYROSCOPE);

        this.lastLocationTime = System.currentTimeMillis();
        this.lastSensorTime = 0;
        this.useCradle = false;

        if (vehicle.VehicleInfoManager.getInstance() != null) {
            vehicle.VehicleInfoManager.getInstance().addListener(this);
        } else {
            // Do nothing
        }

        this.cradleThreshold = -1;
    }

    /**
     * CAR starts accelerationSensor (a PressureSensor), the accelerometer and the gyroscope; BIKE
     * starts only accelerationSensor; any other type starts none of these. The orientation sensor
     * starts in every case.
     */
    private void startSensors(final NTPositioningTransportType transportType) {
        if (transportType == NTPositioningTransportType.CAR) {
            accelerationSensor.start();
            accelerometerSensor.start();
            gyroscopeSensor.start();
        } else if (transportType == NTPositioningTransportType.BIKE) {
            accelerationSensor.start();
        } else {
            // Do nothing
        }
        orientationSensor.start();
        running = true;
    }

    /**
     * Keeps at most 20 samples by picking every stride-th element. Example: 50 samples give stride
     * 2.5 and 20 picks at indices 0, 2, 5, 7, 10 and so on; 12 samples give stride 1 and all are
     * kept; an empty array gives an empty array.
     */
    private static SensorEventBuffer.SensorSample[] thinSensorsByStride(SensorEventBuffer.SensorSample[] data) {

        final int MAX_SAMPLES = 20;

        float stride = (float) data.length / MAX_SAMPLES;
        if (stride < 1f) {
            stride = 1f;
        } else {
            // Do nothing
        }

        int newSize = (int) ((float) data.length / stride);
        int j = 0;
        SensorEventBuffer.SensorSample[] thinned = new SensorEventBuffer.SensorSample[newSize];

        for (int i = 0; i < newSize; i++) {
            if (data.length > (j = (int) (i * stride))) {
                thinned[i] = data[j];
            } else {
                break;
            }
        }

        return thinned;
    }

    /**
     * Reduces to at most 20 slots. Each slot starts as data[i].clone() of the first sample of its
     * group, and the following samples of the group are combined into it with add. Example with 50
     * samples (stride 2.5): slot 0 takes 0-1, slot 1 takes 2-4, and slot 2 takes 5-6, since a new
     * slot opens once i reaches (int)(copyIndex * stride).
     */
    private static SensorEventBuffer.SensorSample[] thinSensorsByMerge(SensorEventBuffer.SensorSample[] data) {

        final int MAX_SAMPLES = 20;

        float stride = (float) data.length / MAX_SAMPLES;
        if (stride < 1f) {
            stride = 1f;
        } else {
            // Do nothing
        }

        int newSize = (int) ((float) data.length / stride);
        int copyIndex = 0;
        SensorEventBuffer.SensorSample[] samples = new SensorEventBuffer.SensorSample[newSize];

        for (int i = 0; i < data.length; i++) {
            if (i < (int) (copyIndex * stride)) {
                samples[copyIndex - 1].add(data[i]);
            } else {
                if (newSize > copyIndex) {
                    samples[copyIndex++] = data[i].clone();
                } else {
                    break;
                }
            }
        }

        return samples;
    }

    @Override
    public void onProviderStateChanged(NTLocationManager.LocationType type, boolean isEnable) {
        // Uses callback directly, so start must have set it before the location manager reports
        // provider changes.
        callback.onStatusChanged(type, isEnable);
    }

    /**
     * Synchronized with onLocationChanged, so the list cannot be replaced while a fix is being
     * dispatched.
     */
    @Override
    public synchronized void onSatelliteStatusChanged(NTLocationManager.LocationType type, SatelliteStatus status) {
        satellites = status.getSatellites();
    }

    @Override
    public void onProviderUnavailable(NTLocationManager.LocationType type) {
        // Same precondition as onProviderStateChanged: start must have set callback.
        callback.onLocationLost();
    }

    @Override
    public synchronized void onLocationChanged(Location rawLocation) {
        final long currentTime = System.currentTimeMillis();
        // With the previous accepted update at 10000 ms, one at 10400 ms is dropped and one at
        // 10500 ms is dispatched. lastLocationTime advances even when dispatchLocation sends
        // nothing.
        if (currentTime - lastLocationTime >= 500L) {
            dispatchLocation(currentTime, rawLocation, createSensorData());
            lastLocationTime = currentTime;
        } else {
            // Do nothing
        }
    }

    @Override
    public void start(NTPositioningTransportType transportType, Looper looper, LocationCallback2 callback) {
        // Stored before the location manager starts, so events raised right after start find a
        // callback.
        this.callback = callback;
        locationManager.start(this, 1000L, looper);
        startSensors(transportType);
    }

    @Override
    public void stop() {
        locationManager.stop();
        accelerationSensor.stop();
        orientationSensor.stop();
        accelerometerSensor.stop();
        gyroscopeSensor.stop();
        running = false;
    }

    @Override
    public void destroy() {
        if (vehicle.VehicleInfoManager.getInstance() != null) {
            vehicle.VehicleInfoManager.getInstance().removeListener(this);
        } else {
            // Do nothing
        }
        locationManager.release();
    }

    /**
     * Acts only while stopped, calling stopFiltering on the location manager; does nothing once
     * running is true.
     */
    public void startLocationUpdates() {
        if (isRunning()) {
            return;
        } else {
            // Do nothing
        }
        locationManager.stopFiltering();
    }

    @Override
    public Location getLastLocation() {
        return locationManager.getLastLocation();
    }

    /**
     * Disables the FUSED provider, and requestFusedLocation re-enables it; useGpsLocation does the
     * same for GPS.
     */
    public void useFusedLocation() {
        locationManager.disableProvider(NTLocationManager.LocationType.FUSED);
    }

    public void useGpsLocation() {
        locationManager.disableProvider(NTLocationManager.LocationType.GPS);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void startFusedLocation() {
        if (isRunning()) {
            return;
        } else {
            // Do nothing
        }
        locationManager.enableProvider(NTLocationManager.LocationType.FUSED);
        locationManager.startFiltering();
    }

    public void requestFusedLocation() {
        locationManager.enableProvider(NTLocationManager.LocationType.FUSED);
    }

    public void requestGpsLocation() {
        locationManager.enableProvider(NTLocationManager.LocationType.GPS);
    }

    /**
     * Accelerometer samples are thinned by stride and gyroscope samples by merging, each to at
     * most 20.
     */
    protected NTSensorData createSensorData() {
        NTSensorData.Builder builder = new NTSensorData.Builder();
        builder.setPressure(accelerationSensor.getPressure());
        builder.setAngle(orientationSensor.getAzimuth());
        builder.addAcceles(thinSensorsByStride(accelerometerSensor.drainSamples()));
        builder.addGyros(thinSensorsByMerge(gyroscopeSensor.drainSamples()));
        builder.setMagneticField(orientationSensor.getMagneticValues());
        // Example: with lastSensorTime at 5000 and the clock at 5900, 900 <= 1100 gives
        // cradleThreshold; at 6200 it gives Integer.MAX_VALUE. With lastSensorTime 0 the gap is
        // always large.
        if (useCradle && cradleThreshold > 0) {
            builder.setObd2Speed((System.currentTimeMillis() - lastSensorTime <= 1100.0F) ? cradleThreshold : Integer.MAX_VALUE
            );
        } else {
            // Do nothing
        }
        return builder.build();
    }

    protected LocationCallback2 getCallbackOrDefault() {
        final LocationCallback2 callback = this.callback;
        return callback != null ? callback : NO_OP_CALLBACK;
    }

    public boolean isLocationEnabled() {
        return locationManager.isGpsEnabled();
    }

    /**
     * Reads the field once, so the null check and the call use the same callback; nothing is sent
     * without a callback or with a null location.
     */
    protected void dispatchLocation(long timeMilllis, Location rawLocation, NTSensorData sensorData) {
        final LocationCallback2 callback = this.callback;
        if (callback != null && rawLocation != null) {
            callback.onPositioned(timeMilllis, rawLocation, satellites, sensorData);
        } else {
            // Do nothing
        }
    }

    protected void resumeLocation() {
        locationManager.refresh();
    }

    public void setUseCradle(boolean isUse) {
        this.useCradle = isUse;
    }
}
