/*
 * Turns one decoded Geobuf message into its list of features. The message's key table, dimensions
 * and precision are passed to every feature, so all of them share those values.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The features of one Geobuf message: all features of a feature collection, the single feature,
 * or none when the message holds a bare geometry.
 */
public class NTGeoBufRoot {

    private final List<NTGeoBufFeature> mFeatures;

    private NTGeoBufRoot(List<NTGeoBufFeature> features) {
        mFeatures = features;
    }

    public static NTGeoBufRoot parse(Geobuf.Data data) {
        List<String> keys = data.getKeysList();
        int dimensions = data.getDimensions();
        int precision = data.getPrecision();
        List<NTGeoBufFeature> features = new ArrayList<>();
        // A message holding a bare geometry, or no data at all, falls to the default branch and
        // yields an empty list.
        switch (data.getDataTypeCase()) {
            case FEATURE_COLLECTION:
                for (Geobuf.Data.Feature feature : data.getFeatureCollection().getFeaturesList()) {
                    features.add(NTGeoBufFeature.parse(feature, keys, dimensions, precision));
                }
                break;
            case FEATURE:
                features.add(NTGeoBufFeature.parse(data.getFeature(), keys, dimensions, precision));
                break;
            default:
                break;
        }
        // The list is wrapped as unmodifiable, so callers cannot change the features the root
        // hands out; they keep message order.
        return new NTGeoBufRoot(Collections.unmodifiableList(features));
    }

    public List<NTGeoBufFeature> getFeatures() {
        return mFeatures;
    }
}
