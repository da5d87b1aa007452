package com.sysazo.components.map3.type;

import java.math.BigDecimal;

/**
 * A distance as a scale bar shows it: a value in a unit (2 km, 500 m).
 */
public class NTDistance {

    /** Units of a shown distance; scale is the metres in one unit. */
    public enum NTDistanceUnit {
        METER(1, "m"),
        KILOMETER(1000, "km");

        public final int scale;
        private final String label;

        NTDistanceUnit(int scale, String label) {
            this.scale = scale;
            this.label = label;
        }
    }

    private final BigDecimal value;
    private final NTDistanceUnit unit;

    public NTDistance(BigDecimal value, NTDistanceUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public NTDistanceUnit getUnit() {
        return unit;
    }

    /** The distance in metres. */
    public double getMeters() {
        return value.doubleValue() * unit.scale;
    }

    /** The value and the unit's label, e.g. "500m" or "2km". */
    @Override
    public String toString() {
        return value.stripTrailingZeros().toPlainString() + unit.label;
    }
}
