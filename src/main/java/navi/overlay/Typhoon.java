/*
 * Turns typhoon data from TyphoonBuilder into a native NTNvGLTyphoon graphic plus screen overlays:
 * a center icon, a number label in one case, and a date label for each forecast with a center
 * circle. The private constructor hands the builder to applyBuilder. It converts every integer
 * coordinate pair through toGeoLocation with the builder's datum and multiplies each radius by
 * 1000 before passing it to the native objects. renderLine draws the native graphic,
 * renderOverlays draws the icon and labels, and draw and release free native and texture
 * resources.
 */
package navi.overlay;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.manager.typhoon.type.NTTyphoonForecastData;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.typhoon.NTNvGLTyphoon;
import com.sysazo.components.map3.render.ndk.gl.typhoon.NTNvTyphoonForecast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Typhoon {
    private NTGeoLocation center;
    private String name;
    private NTNvGLTyphoon typhoon;
    private ResourceImageOverlay centerIcon;
    private TextOverlay centerLabel;
    private List<TextOverlay> forecastLabels;
    private NTMapDataType.NTTyphoonForecastType forecastType;
    private NTMapDataType.NTTyphoonClass typhoonClass;
    private Context context;

    /**
     * Default date pattern with day and hour fields, used when the builder gives no formatter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d\u65e5H\u6642", Locale.US);
    private static final TimeZone tokyoZone = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * Instances come only from TyphoonBuilder.build, which create leads to.
     */
    private Typhoon(TyphoonBuilder builder) {
        this.context = builder.context;
        applyBuilder(builder);
    }

    public static TyphoonBuilder create(Context context, NTDatum datum,
                                        List<Integer> center,
                                        String name,
                                        NTMapDataType.NTTyphoonForecastType forecastType) {
        return new TyphoonBuilder(context, datum, center, name, forecastType);
    }

    private NTGeoLocation toGeoLocation(List<Integer> point, NTDatum datum) {
        // A null list or one with fewer than two entries gives a null location, and that null is
        // passed on to the caller.
        if (point == null || point.size() < 2) {
            return null;
        }

        // The second list entry goes into NTGeoLocation first, then the first entry.
        NTGeoLocation location = new NTGeoLocation(point.get(1), point.get(0));
        // Points in the Tokyo datum are converted with NTLocationUtil before the longitude wrap.
        if (datum == NTDatum.TOKYO) {
            location = NTLocationUtil.changedLocationTokyo(location);
        }

        int lon = location.getLongitudeMillSec();
        // A negative longitude in milliseconds is moved into the positive range by one full turn,
        // e.g. −1,000 becomes 1,295,999,000.
        if (lon < 0) {
            lon += 1296000000; //(360 * 60 * 60 * 1000)
        }

        location.set(location.getLatitudeMillSec(), lon);
        return location;
    }

    private void applyBuilder(TyphoonBuilder builder) {
        // Density scales the line width (3 px at density 1, 6 px at density 2), the label text
        // size and the label gap.
        final float scaleDensity = this.context.getResources().getDisplayMetrics().density;

        {
            this.center = toGeoLocation(builder.center, builder.datum);
            this.name = builder.name;
            this.forecastType = builder.forecastType;
        }

        {
            this.typhoon = new NTNvGLTyphoon(this.center);
            this.typhoon.setLineWidth(3f * scaleDensity);
        }

        {
            this.forecastLabels = new ArrayList<>();
        }

        // Without a typhoon class, neither the center icon nor the center label is built.
        if (builder.typhoonClass != null) {
            this.typhoonClass = builder.typhoonClass;

            this.centerIcon = new ResourceImageOverlay(this.context,
                    this.center,
                    builder.iconResId);

            // The number label exists only for the TYPHOON class with a non-null number. It is
            // white text with a dark outline on a clear background, at 16 px × density.
            if (null != builder.typhoonNumber && this.typhoonClass == NTMapDataType.NTTyphoonClass.TYPHOON) {
                String label = formatLabel(builder.typhoonNumber, builder.labelFormat);
                this.centerLabel = new TextOverlay(this.context,
                        this.center,
                        label);
                this.centerLabel.setGravity(NTMapDataType.NTGravity.TOP);
                this.centerLabel.setBackgroundColor(0);
                this.centerLabel.setTextColors(0xffffffff, 0xff3e3e3e);
                this.centerLabel.setTextSize(16f * scaleDensity);

                // The label is offset by half the icon height plus 4 px × density, e.g. a 64 px
                // icon at density 2 gives 32 + 8 = 40. getBitmapHeight decodes the icon resource
                // just to measure it.
                final int iconHeight = this.centerIcon.getBitmapHeight();
                this.centerLabel.setOffset(new NTVector2(0f, iconHeight / 2f + 4f * scaleDensity));

            }
        }

        if (builder.sweptPaths != null) {
            for (List<Integer> path : builder.sweptPaths) {
                // Path points are converted one by one, and a list too short for toGeoLocation
                // adds a null location.
                this.typhoon.addSweptPath(toGeoLocation(path, builder.datum));
            }
        }
        // An area is set only when both its center and its radius are present. The radius is
        // multiplied by 1000, e.g. 150 becomes 150000.
        if (builder.stormAreaCenter != null && builder.stormAreaRadius != null) {
            this.typhoon.setStormArea(toGeoLocation(builder.stormAreaCenter,
                            builder.datum),
                    builder.stormAreaRadius * 1000);
        }
        if (builder.galeAreaCenter != null && builder.galeAreaRadius != null) {
            this.typhoon.setGaleArea(toGeoLocation(builder.galeAreaCenter,
                            builder.datum),
                    builder.galeAreaRadius * 1000);
        }
        if (builder.forecasts != null) {
            for (NTTyphoonForecastData forecast : builder.forecasts) {
                NTNvTyphoonForecast nvTyphoon = new NTNvTyphoonForecast();
                // A forecast with a center circle coordinate and radius gets a date label at that
                // center and a center area on its native forecast.
                if (forecast.getCenterCircleCoordinate() != null && forecast.getCenterCircleRadius() != null) {
                    NTGeoLocation location = toGeoLocation(
                            forecast.getCenterCircleCoordinate(), builder.datum);
                    Date date = forecast.getDate();
                    // A missing date skips the whole forecast through continue: it gets no label,
                    // no storm area and no addForecast.
                    if (date == null) {
                        continue;
                    }

                    String dateLabel = formatDate(date, builder.dateFormat);
                    TextOverlay dateOverlay = new TextOverlay(this.context, location, dateLabel);
                    dateOverlay.setGravity(NTMapDataType.NTGravity.TOP_LEFT);
                    // Date labels are black text with a transparent outline on a mostly opaque
                    // white background.
                    dateOverlay.setTextColors(0xff000000, 0x00000000);
                    dateOverlay.setBackgroundColor(0xbfffffff);
                    this.forecastLabels.add(dateOverlay);

                    nvTyphoon.setCenterArea(toGeoLocation(forecast.getCenterCircleCoordinate(),
                            builder.datum),
                            forecast.getCenterCircleRadius() * 1000);
                }
                // The storm circle is checked apart from the center circle, so a forecast can
                // carry either one alone.
                if (forecast.getStormCircleCoordinate() != null && forecast.getStormCircleRadius() != null) {
                    nvTyphoon.setStormArea(toGeoLocation(forecast.getStormCircleCoordinate(),
                                    builder.datum),
                            forecast.getStormCircleRadius() * 1000);
                }

                // Every forecast that reaches this line is added, even one that got neither area.
                this.typhoon.addForecast(nvTyphoon);
            }
        }
    }

    private String formatDate(Date date, SimpleDateFormat formatter) {
        if (formatter == null) {
            formatter = this.dateFormat;
        }
        // Asia/Tokyo is set on whichever formatter is used, including one from the builder, which
        // keeps that time zone afterwards.
        formatter.setTimeZone(tokyoZone);
        return formatter.format(date);
    }

    private String formatLabel(int number, String format) {
        if (format == null) {
            // The default label puts the number through %d followed by a fixed suffix; a custom
            // format gets the same single int argument.
            format = "%d\u53f7";
        }
        return String.format(format, number);
    }

    public void draw(GraphicContext context) {
        // The native typhoon is destroyed first, even when context is null and the method returns
        // before reaching the overlays.
        this.typhoon.destroy();

        if (context == null) {
            return;
        }

        if (this.centerIcon != null) {
            this.centerIcon.draw(context);
        }
        if (this.centerLabel != null) {
            this.centerLabel.draw(context);
        }
        for (TextOverlay forecastLabel : this.forecastLabels) {
            forecastLabel.draw(context);
        }
    }

    public NTGeoRect getBoundingRect() {
        return this.typhoon.getBoundingRect();
    }

    public NTMapDataType.NTTyphoonForecastType getForecastType() {
        return this.forecastType;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Unloads the views of the icon and labels; the native typhoon is freed only by draw.
     */
    public void release() {
        if (this.centerIcon != null) {
            this.centerIcon.release();
        }
        if (this.centerLabel != null) {
            this.centerLabel.release();
        }
        for (TextOverlay label : this.forecastLabels) {
            label.release();
        }
    }

    public void renderLine(GraphicContext context, NTNvProjectionCamera camera) {
        if (this.typhoon == null) {
            return;
        }
        this.typhoon.render(context, camera);
    }

    /**
     * Each overlay switches the camera to ortho 2D and back to perspective inside
     * ImageOverlay.render.
     */
    public void renderOverlays(GraphicContext context, NTNvProjectionCamera camera) {
        if (this.typhoon == null) {
            return;
        }
        if (this.centerIcon != null) {
            this.centerIcon.render(context, camera);
        }
        if (this.centerLabel != null) {
            this.centerLabel.render(context, camera);
        }
        for (TextOverlay forecastLabel : this.forecastLabels) {
            forecastLabel.render(context, camera);
        }
    }

    /**
     * Collects typhoon data. The constructor takes the required fields, and each setter stores one
     * optional group and returns the builder for chaining. Unset groups stay null and applyBuilder
     * skips them, except iconResId, which defaults to 0.
     */
    public static class TyphoonBuilder {
        private Context context;
        private NTDatum datum;
        private List<Integer> center;
        private String name;
        private NTMapDataType.NTTyphoonForecastType forecastType;
        private List<List<Integer>> sweptPaths;
        private List<Integer> stormAreaCenter;
        private List<Integer> galeAreaCenter;
        private Integer stormAreaRadius;
        private Integer galeAreaRadius;
        private NTMapDataType.NTTyphoonClass typhoonClass;
        private Integer typhoonNumber;
        private int iconResId;
        private SimpleDateFormat dateFormat;
        private String labelFormat;
        private List<NTTyphoonForecastData> forecasts;

        public TyphoonBuilder(Context context,
                              NTDatum datum,
                              List<Integer> center,
                              String name,
                              NTMapDataType.NTTyphoonForecastType forecastType) {
            this.context = context;
            this.datum = datum;
            this.center = center;
            this.name = name;
            this.forecastType = forecastType;
        }

        public Typhoon build() {
            return new Typhoon(this);
        }

        public TyphoonBuilder setSweptPaths(List<List<Integer>> sweptPaths) {
            this.sweptPaths = sweptPaths;
            return this;
        }

        public TyphoonBuilder setStormArea(List<Integer> center,
                                           Integer radius) {
            this.stormAreaCenter = center;
            this.stormAreaRadius = radius;
            return this;
        }

        public TyphoonBuilder setGaleArea(List<Integer> center,
                                          Integer radius) {
            this.galeAreaCenter = center;
            this.galeAreaRadius = radius;
            return this;
        }

        /**
         * A null typhoonClass leaves the typhoon without an icon or a label, even when a number is
         * given.
         */
        public TyphoonBuilder setTyphoon(Integer number,
                                         NTMapDataType.NTTyphoonClass typhoonClass,
                                         int iconResId) {
            this.typhoonNumber = number;
            this.typhoonClass = typhoonClass;
            this.iconResId = iconResId;
            return this;
        }

        public TyphoonBuilder setLabelFormat(String format) {
            this.labelFormat = format;
            return this;
        }

        public TyphoonBuilder setDateFormat(SimpleDateFormat format) {
            this.dateFormat = format;
            return this;
        }

        public TyphoonBuilder setForecasts(List<NTTyphoonForecastData> forecasts) {
            this.forecasts = forecasts;
            return this;
        }
    }
}
