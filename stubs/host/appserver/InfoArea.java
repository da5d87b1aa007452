package appserver;

import java.io.IOException;

/** The server stand-in's area for help, opinions, news, logs (issue 21). */
final class InfoArea implements AppServer.Area {

    private final Data data;

    InfoArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
