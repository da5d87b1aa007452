package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The server stand-in's data files (stubs/host/appserver/data, or the folder {@code appserver.data} names). */
public final class Data {

    private final Path dir;

    private Data(Path dir) {
        this.dir = dir;
    }

    static Data load() {
        return new Data(Paths.get(System.getProperty("appserver.data", "stubs/host/appserver/data")));
    }

    /** A JSON data file by its name, e.g. "spots.json". */
    public JsonElement json(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
