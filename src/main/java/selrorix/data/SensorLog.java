/*
 * One sensor sample as a log entry, written as "S", the type code and each value as its own field.
 */
package selrorix.data;

import com.sysazo.components.selrorix.data.NTPositioningSensorType;

/**
 * One sensor sample: the sensor type's code followed by its values.
 */
public final class SensorLog extends LogEntry {

    private final NTPositioningSensorType type;
    private final float[] values;

    public SensorLog(long timestamp, NTPositioningSensorType type, float[] values) {
        super(timestamp);
        this.type = type;
        this.values = values;
    }

    @Override
    protected String formatFields() {
        // The field count follows the array: {1.0f, 2.5f} gives "S,<code>,1.0,2.5", and an empty
        // array just "S,<code>".
        StringBuilder builder = new StringBuilder("S,").append(type.getVALUE());
        for (float value : values) {
            builder.append(',').append(value);
        }
        return builder.toString();
    }
}
