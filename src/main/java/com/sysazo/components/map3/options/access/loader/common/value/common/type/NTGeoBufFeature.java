package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A feature decoded from Geobuf: its geometry and its properties. A property is read with the
 * accessor of its stored type only; e.g. a number stored as an integer is no string.
 */
public class NTGeoBufFeature {

    private final NTGeoBufGeometry mGeometry;
    private final Map<String, Geobuf.Data.Value> mProperties;

    private NTGeoBufFeature(NTGeoBufGeometry geometry, Map<String, Geobuf.Data.Value> properties) {
        mGeometry = geometry;
        mProperties = properties;
    }

    /**
     * The feature's properties are pairs of indices: a key in the data's key table and a value in
     * the feature's own value list.
     */
    static NTGeoBufFeature parse(Geobuf.Data.Feature feature, List<String> keys, int dimensions, int precision) {
        Map<String, Geobuf.Data.Value> properties = new HashMap<>();
        List<Integer> pairs = feature.getPropertiesList();
        List<Geobuf.Data.Value> values = feature.getValuesList();
        for (int i = 0; i + 1 < pairs.size(); i += 2) {
            properties.put(keys.get(pairs.get(i)), values.get(pairs.get(i + 1)));
        }
        NTGeoBufGeometry geometry = feature.hasGeometry()
                ? NTGeoBufGeometry.parse(feature.getGeometry(), dimensions, precision) : null;
        return new NTGeoBufFeature(geometry, Collections.unmodifiableMap(properties));
    }

    public NTGeoBufGeometry getGeometry() {
        return mGeometry;
    }

    public boolean hasPropertyAsString(String key) {
        return typeOf(key) == Geobuf.Data.Value.ValueTypeCase.STRING_VALUE;
    }

    public boolean hasPropertyAsLong(String key) {
        Geobuf.Data.Value.ValueTypeCase type = typeOf(key);
        return type == Geobuf.Data.Value.ValueTypeCase.POS_INT_VALUE
                || type == Geobuf.Data.Value.ValueTypeCase.NEG_INT_VALUE;
    }

    public boolean hasPropertyAsDouble(String key) {
        return typeOf(key) == Geobuf.Data.Value.ValueTypeCase.DOUBLE_VALUE;
    }

    public boolean hasPropertyAsJson(String key) {
        return typeOf(key) == Geobuf.Data.Value.ValueTypeCase.JSON_VALUE;
    }

    /**
     * @return the string value, or null when the key has none
     */
    public String getPropertyAsString(String key) {
        return hasPropertyAsString(key) ? mProperties.get(key).getStringValue() : null;
    }

    /**
     * @return the integer value (negative integers are stored as their magnitude), or 0 when the
     * key has none
     */
    public long getPropertyAsLong(String key) {
        Geobuf.Data.Value value = mProperties.get(key);
        if (value == null) {
            return 0L;
        }
        switch (value.getValueTypeCase()) {
            case POS_INT_VALUE:
                return value.getPosIntValue();
            case NEG_INT_VALUE:
                return -value.getNegIntValue();
            default:
                return 0L;
        }
    }

    /**
     * @return the double value, or 0 when the key has none
     */
    public double getPropertyAsDouble(String key) {
        return hasPropertyAsDouble(key) ? mProperties.get(key).getDoubleValue() : 0.0;
    }

    /**
     * @return the JSON text of the value, or null when the key has none
     */
    public String getPropertyAsJson(String key) {
        return hasPropertyAsJson(key) ? mProperties.get(key).getJsonValue() : null;
    }

    private Geobuf.Data.Value.ValueTypeCase typeOf(String key) {
        Geobuf.Data.Value value = mProperties.get(key);
        return value == null ? null : value.getValueTypeCase();
    }
}
