package appserver;

import java.io.IOException;

/** The server stand-in's area for traffic, weather map, map contents, connect (issue 19). */
final class TrafficArea implements AppServer.Area {

    private final Data data;

    TrafficArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
