package app.map.camera;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.p_2;

import animation.Animation2;

/**
 * Holds tracking settings: an update interval (600 by default), a tracking mode (NONE by default)
 * and a stored p_2 request whose unset fields are marked by sentinel values.
 */
public class TrackingController {
    private Animation2 startListener;
    private Animation2 stopListener;
    private Context context;
    private int interval;
    private NTMapDataType.NTTrackingMode trackingMode;
    private p_2 request;

    public TrackingController(Context context) {
        this.context = context;
        this.interval = 600;
        this.trackingMode = NTMapDataType.NTTrackingMode.NONE;
        this.request = p_2.a().b();
    }

    public int getInterval() {
        return this.interval;
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return this.trackingMode;
    }

    /**
     * Returns a new p_2 built from the stored one, with zero defaults for unset fields: a location
     * equal to p_2.d becomes a new NTGeoLocation, and Float.MIN_VALUE becomes 0.0F.
     */
    public p_2 createRequest() {
        p_2.a_2 builder = p_2.a();

        if(!this.request.d().equals(p_2.d)) {
            builder.d(this.request.d());
        } else {
            builder.d(new NTGeoLocation());
        }

        // Float.MIN_VALUE is the smallest positive float, not the most negative, so a stored 0
        // still counts as set.
        if(this.request.c() != Float.MIN_VALUE) {
            builder.c(this.request.c());
        } else {
            builder.c(0.0F);
        }

        if(this.request.b() != Float.MIN_VALUE) {
            builder.a(this.request.b());
        } else {
            builder.a(0.0F);
        }

        return builder.b();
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
     * Merges only the set fields of the given request; a field equal to p_2.d or Float.MIN_VALUE
     * leaves the stored value as it was.
     */
    public void applyRequest(p_2 request) {
        if(!request.d().equals(p_2.d)) {
            this.request.g(request.d());
        }

        if(request.c() != Float.MIN_VALUE) {
            this.request.f(request.c());
        }

        if(request.b() != Float.MIN_VALUE) {
            this.request.e(request.b());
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
