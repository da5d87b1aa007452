package appserver;

import java.io.IOException;

/** The server stand-in's area for mydata/* (issue 14). */
final class MyDataArea implements AppServer.Area {

    private final Data data;

    MyDataArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
