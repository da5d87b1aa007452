package app.map.camera;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.MapDefaults;

import animation.Animation2;

/**
 * Holds tracking settings: an update interval (600 by default), a tracking mode (NONE by default)
 * and a stored MapDefaults request whose unset fields are marked by sentinel values.
 */
public class TrackingController {
    private Animation2 startListener;
    private Animation2 stopListener;
    private Context context;
    private int interval;
    private NTMapDataType.NTTrackingMode trackingMode;
    private MapDefaults request;

    public TrackingController(Context context) {
        this.context = context;
        this.interval = 600;
        this.trackingMode = NTMapDataType.NTTrackingMode.NONE;
        this.request = MapDefaults.builder().build();
    }

    public int getInterval() {
        return this.interval;
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return this.trackingMode;
    }

    /**
     * Returns a new MapDefaults built from the stored one, with zero defaults for unset fields: a location
     * equal to MapDefaults.NO_LOCATION becomes a new NTGeoLocation, and Float.MIN_VALUE becomes 0.0F.
     */
    public MapDefaults createRequest() {
        MapDefaults.Builder builder = MapDefaults.builder();

        if(!this.request.getLocation().equals(MapDefaults.NO_LOCATION)) {
            builder.location(this.request.getLocation());
        } else {
            builder.location(new NTGeoLocation());
        }

        // Float.MIN_VALUE is the smallest positive float, not the most negative, so a stored 0
        // still counts as set.
        if(this.request.getDirection() != Float.MIN_VALUE) {
            builder.direction(this.request.getDirection());
        } else {
            builder.direction(0.0F);
        }

        if(this.request.getAccuracy() != Float.MIN_VALUE) {
            builder.accuracy(this.request.getAccuracy());
        } else {
            builder.accuracy(0.0F);
        }

        return builder.build();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStartListener(Animation2 listener) {
        this.startListener = listener;
    }

    public void setTrackingMode(NTMapDataType.NTTrackingMode mode) {
        this.trackingMode = mode;
    }

    public void setStopListener(Animation2 listener) {
        this.stopListener = listener;
    }

    /**
     * Merges only the set fields of the given request; a field equal to MapDefaults.NO_LOCATION or Float.MIN_VALUE
     * leaves the stored value as it was.
     */
    public void applyRequest(MapDefaults request) {
        if(!request.getLocation().equals(MapDefaults.NO_LOCATION)) {
            this.request.setLocation(request.getLocation());
        }

        if(request.getDirection() != Float.MIN_VALUE) {
            this.request.setDirection(request.getDirection());
        }

        if(request.getAccuracy() != Float.MIN_VALUE) {
            this.request.setAccuracy(request.getAccuracy());
        }
    }

    /**
     * The start listener always runs before the stop listener; a null listener is skipped.
     */
    public void notifyListeners() {
        if(startListener != null) {
            startListener.run();
        }

        if(stopListener != null) {
            stopListener.run();
        }
    }
}
