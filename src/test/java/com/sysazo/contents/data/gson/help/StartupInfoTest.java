/*
 * Parses a startup answer with Gson, writes it through Java serialization and reads it back,
 * checking that nested share-location and promotion values survive the round trip.
 */
package com.sysazo.contents.data.gson.help;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The startup information, as parsed from the server's answer, serializes whole. */
public class StartupInfoTest {

    @Test
    public void serializesWithItsShareLocationAndTopPromotionItems() throws Exception {
        String json = "{\"copyright\":\"(C) map\","
                + "\"shareLocationInfo\":{\"gatewayUrl\":\"https://gw.example/\",\"apiKey\":\"k\",\"apiHeaderKey\":\"h\"},"
                + "\"topPromotionItems\":[{\"serial\":\"1\",\"imageUrl\":\"https://img.example/a.png\","
                + "\"openUrl\":\"https://open.example/\",\"targets\":\"all\",\"buttonColor\":null}]}";
        // The promotion item has a null button color, so a null field is part of what is
        // serialized.
        StartupInfo info = new Gson().fromJson(json, StartupInfo.class);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if any object reachable from the info is not
        // Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        StartupInfo read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (StartupInfo) in.readObject();
        }

        // One value from each nested part shows both were written and read back.
        assertEquals("https://gw.example/", read.getShareLocationInfo().getGatewayUrl());
        assertEquals("https://open.example/", read.getTopPromotionItems().get(0).getOpenUrl());
    }
}
