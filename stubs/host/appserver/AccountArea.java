package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * The server stand-in's area for the account: the member status check and the Play Billing
 * restore and purchase paths. No store can be reached to verify a receipt, so every user is a free member:
 * the status check reports no paid course and no mileage membership, and a restore or purchase finds no
 * receipt (NO_RECEIPT), whatever purchases it is sent.
 */
final class AccountArea implements AppServer.Area {

    private final Data data;

    AccountArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        switch (request.path) {
            case "account/userstatuscheck":
                return userStatus();
            case "account/google/playbilling/restore":
            case "account/google/playbilling/purchase":
                return purchase(request);
            default:
                return null;
        }
    }

    /** Read by MemberUtils.refreshMemberStatus: the mileage block only; a free member has no course. */
    private static AppServer.Answer userStatus() {
        final JsonObject mileage = new JsonObject();
        mileage.addProperty("isMileageMember", false);
        mileage.addProperty("mileagePoint", 0);
        mileage.addProperty("canDisplay", false);
        final JsonObject answer = new JsonObject();
        answer.add("mileageInfo", mileage);
        return AppServer.Answer.json(answer.toString());
    }

    /** Read into ContentsPurchaseData: a request without its purchase list is refused, any other finds no receipt. */
    private static AppServer.Answer purchase(AppServer.Request request) {
        final String purchases = request.param("purchaseDataList");
        final JsonObject answer = new JsonObject();
        if (purchases == null || request.param("operationType") == null) {
            answer.addProperty("status", "BAD_REQUEST");
            answer.addProperty("message", "purchaseDataList and operationType are required");
        } else {
            final JsonArray list = JsonParser.parseString(purchases.isEmpty() ? "[]" : purchases).getAsJsonArray();
            answer.addProperty("status", "NO_RECEIPT");
            answer.addProperty("message", list.size() == 0 ? "No purchase to restore."
                    : "No store could verify the " + list.size() + " purchase(s); the member stays free.");
        }
        return AppServer.Answer.json(answer.toString());
    }
}
