package appserver;

import java.io.IOException;

/** The server stand-in's area for app-wide paths: mileage, notifications, web pages (issue 20). */
final class AppWideArea implements AppServer.Area {

    private final Data data;

    AppWideArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
