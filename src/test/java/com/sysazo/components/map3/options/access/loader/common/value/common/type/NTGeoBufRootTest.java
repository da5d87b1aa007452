/*
 * Builds a one-feature Geobuf message by hand, with a three-point polygon ring and two properties
 * of different types. It then parses the message and checks that coordinates are rescaled, the
 * ring is closed again, and each property keeps its own type.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;

import java.util.List;

import org.junit.Test;

/**
 * Postal code areas arrive as Geobuf: coordinates scaled by 10^precision, delta-encoded per ring,
 * rings stored without their closing point, properties as key/value index pairs.
 */
public class NTGeoBufRootTest {

    @Test
    public void decodesPolygonRingAndTypedProperties() {
        // The first pair is absolute and each later pair adds to the point before it, longitude
        // first. For the third point, 139500000 + 100000 + 0 = 139600000, which divided by 10^6
        // gives 139.6. Likewise 35500000 + 0 + 200000 = 35700000 gives 35.7.
        Geobuf.Data.Geometry ring = Geobuf.Data.Geometry.newBuilder()
                .setType(Geobuf.Data.Geometry.Type.POLYGON)
                // (139.5, 35.5) -> (139.6, 35.5) -> (139.6, 35.7), as deltas at precision 6
                .addCoords(139500000L).addCoords(35500000L)
                .addCoords(100000L).addCoords(0L)
                .addCoords(0L).addCoords(200000L)
                .build();
        // The pairs (1, 0) and (0, 1) join key 1, postalcode, to value 0, the string, and key 0,
        // ntjcode, to value 1, the positive integer.
        Geobuf.Data.Feature feature = Geobuf.Data.Feature.newBuilder()
                .setGeometry(ring)
                .addValues(Geobuf.Data.Value.newBuilder().setStringValue("1000001"))
                .addValues(Geobuf.Data.Value.newBuilder().setPosIntValue(13101L))
                .addProperties(1).addProperties(0)
                .addProperties(0).addProperties(1)
                .build();
        Geobuf.Data data = Geobuf.Data.newBuilder()
                .addKeys("ntjcode").addKeys("postalcode")
                .setPrecision(6)
                .setFeatureCollection(Geobuf.Data.FeatureCollection.newBuilder().addFeatures(feature))
                .build();

        List<NTGeoBufFeature> features = NTGeoBufRoot.parse(data).getFeatures();

        assertEquals(1, features.size());
        NTGeoBufFeature parsed = features.get(0);
        assertEquals("1000001", parsed.getPropertyAsString("postalcode"));
        assertEquals(13101L, parsed.getPropertyAsLong("ntjcode"));
        // The integer-valued property is not reported as a string property.
        assertFalse(parsed.hasPropertyAsString("ntjcode"));
        List<NTGeoLocation> outer = parsed.getGeometry().getPolygons().get(0).get(0);
        // The three stored points plus a closing copy of the first make four.
        assertEquals(4, outer.size());
        assertEquals(35.7, outer.get(2).getLatitude(), 1e-9);
        assertEquals(139.6, outer.get(2).getLongitude(), 1e-9);
        // Exact equality holds because the closing point repeats the first point's coordinates.
        assertTrue(outer.get(3).getLatitude() == outer.get(0).getLatitude()
                && outer.get(3).getLongitude() == outer.get(0).getLongitude());
    }
}
