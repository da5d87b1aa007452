package animation;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * Animates a location along the straight line (in latitude and longitude) between two locations.
 */
public class LocationAnimation extends Animation2 {

    public interface LocationUpdateListener {
        void onLocationUpdate(NTGeoLocation location);
    }

    private final NTGeoLocation from;
    private final NTGeoLocation to;
    private LocationUpdateListener updateListener;

    /**
     * A null from (nothing shown there yet, e.g. no location marker) starts at to.
     */
    public LocationAnimation(NTGeoLocation from, NTGeoLocation to) {
        this.from = new NTGeoLocation(from == null ? to : from);
        this.to = new NTGeoLocation(to);
    }

    public void setUpdateListener(LocationUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    protected boolean step(long time, float fraction) {
        if (updateListener != null) {
            int lat = from.getLatitudeMillSec()
                    + Math.round((to.getLatitudeMillSec() - from.getLatitudeMillSec()) * fraction);
            int lon = from.getLongitudeMillSec()
                    + Math.round((to.getLongitudeMillSec() - from.getLongitudeMillSec()) * fraction);
            updateListener.onLocationUpdate(new NTGeoLocation(lat, lon));
        }
        return false;
    }

    @Override
    protected void end() {
        step(0, 1f);
    }
}
