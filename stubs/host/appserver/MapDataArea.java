package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server stand-in's area for the positioning's map data: mocha/mapdealer with "submit" (the online map data
 * loader, NTOnlineMFormatLoader; without it the path is the route search, {@link RouteArea}). Each answer is a zip
 * holding header.json with the data's version ("M-Format_Archive_Version"); submit=detailmap adds the mesh table
 * (00000010.mmt: the meshes that hold roads, one a line) and an entry for each mesh asked
 * ("detailmap=m_533936.m_..."): the road links of that second-level mesh (JIS X 0410), one a line,
 * {@code link roadType fromLat fromLon toLat toLon} (ms of arc), as standin.RoadMatch reads them; a mesh without
 * roads has an empty entry. The links are traffic.json's roads: each jam's path runs straight from its one end to
 * the other, its path code the link's id, in each mesh its box touches. The road type is
 * NTRoadLinkPositionData's: 2 urban expressway (a road of the highway tab's areas, 首都高速 and 阪神高速), 1 another
 * highway, 3 a national road (the local roads).
 */
final class MapDataArea implements AppServer.Area {

    /** The data's version: service, version, provider, update month (YYMM), release, conversion. */
    static final String VERSION = "0001-06001-ZEN_-2612-01-01";

    private final JsonObject traffic;

    MapDataArea(Data data) {
        this.traffic = data.json("traffic.json").getAsJsonObject();
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        final String submit = request.param("submit", "");
        if (!request.path.equals("mocha/mapdealer") || !submit.equals("version") && !submit.equals("detailmap")) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "header.json", "{\"M-Format_Archive_Version\":\"" + VERSION + "\"}");
            if (submit.equals("detailmap")) {
                final Map<String, Set<String>> links = links();
                entry(zip, "00000010.mmt", String.join("\n", links.keySet()));
                for (String asked : request.param("detailmap", "").split("\\.")) {
                    final String mesh = asked.replaceFirst("^m_", "");
                    entry(zip, mesh, String.join("\n", links.getOrDefault(mesh, new TreeSet<>())));
                }
            }
        }
        return AppServer.Answer.bytes("application/zip", bytes.toByteArray());
    }

    /** The road links by the meshes that hold them. */
    private Map<String, Set<String>> links() {
        final Set<String> urban = new TreeSet<>();
        for (JsonElement area : traffic.getAsJsonArray("highwayAreas")) {
            if (area.getAsJsonObject().has("roads")) {
                area.getAsJsonObject().getAsJsonArray("roads").forEach(road -> urban.add(road.getAsString()));
            }
        }
        final Map<String, Set<String>> links = new TreeMap<>();
        for (JsonElement road : traffic.getAsJsonArray("roads")) {
            final String name = TrafficArea.str(road, "name");
            final int type = !TrafficArea.str(road, "type").equals("highway") ? 3 : urban.contains(name) ? 2 : 1;
            for (JsonElement jam : road.getAsJsonObject().getAsJsonArray("jams")) {
                final String link = TrafficArea.str(jam, "path") + " " + type + " " + TrafficArea.str(jam, "fromLat") + " "
                        + TrafficArea.str(jam, "fromLon") + " " + TrafficArea.str(jam, "toLat") + " " + TrafficArea.str(jam, "toLon");
                for (String mesh : meshes(jam)) {
                    links.computeIfAbsent(mesh, m -> new TreeSet<>()).add(link);
                }
            }
        }
        return links;
    }

    /** The second-level meshes the box of a jam's path touches. */
    static Set<String> meshes(JsonElement jam) {
        final int[] rows = {(int) (TrafficArea.num(jam, "fromLat") / 300000), (int) (TrafficArea.num(jam, "toLat") / 300000)};
        final int[] columns = {(int) (TrafficArea.num(jam, "fromLon") / 450000), (int) (TrafficArea.num(jam, "toLon") / 450000)};
        final Set<String> meshes = new TreeSet<>();
        for (int row = Math.min(rows[0], rows[1]); row <= Math.max(rows[0], rows[1]); row++) {
            for (int column = Math.min(columns[0], columns[1]); column <= Math.max(columns[0], columns[1]); column++) {
                meshes.add(String.format("%02d%02d%d%d", row / 8, column / 8 - 100, row % 8, column % 8));
            }
        }
        return meshes;
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
