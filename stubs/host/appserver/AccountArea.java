package appserver;

import java.io.IOException;

/** The server stand-in's area for account/*, the Play Billing restore and purchase paths (issue 14). */
final class AccountArea implements AppServer.Area {

    private final Data data;

    AccountArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        return null;
    }
}
