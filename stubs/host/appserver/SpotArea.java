package appserver;

import java.io.IOException;

/** The server stand-in's area for spot searches, spot detail, weather (issue 17). */
final class SpotArea implements AppServer.Area {

    private final Data data;

    SpotArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
