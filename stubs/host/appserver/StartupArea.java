package appserver;

import java.io.IOException;

/** The server stand-in's area for first-run answers (gettingstarted, category tree) (issue 14). */
final class StartupArea implements AppServer.Area {

    private final Data data;

    StartupArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
