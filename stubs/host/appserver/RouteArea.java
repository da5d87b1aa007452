package appserver;

import java.io.IOException;

/** The server stand-in's area for route search and the paths along a route (issue 18). */
final class RouteArea implements AppServer.Area {

    private final Data data;

    RouteArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
