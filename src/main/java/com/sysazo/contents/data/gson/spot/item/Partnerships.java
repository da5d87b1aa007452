/*
 * Groups partnership records into three lists by kind: gateway, parking and tenant. Each getter
 * returns its stored list directly, and a list left unset stays null.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class Partnerships implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    ArrayList<GatewayPartnership> gateway;

    ArrayList<ParkingPartnership> parking;

    ArrayList<TenantPartnership> tenant;

    public ArrayList<GatewayPartnership> getGateway() {
        return gateway;
    }

    public ArrayList<ParkingPartnership> getParking() {
        return parking;
    }

    public ArrayList<TenantPartnership> getTenant() {
        return tenant;
    }
}
