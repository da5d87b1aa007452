package com.sysazo.components.routesearch.guidance;

/**
 * Mutable holder for an extra guidance item. The defaults are: straight ahead, distance 0, no name
 * and spot type none.
 */
public class NTNavigationExtensionGuidance {
    private NTTurnDirection turnDirection = NTTurnDirection.NTDirStraight;
    private int distance = 0;
    private String name = null;

    private NTSpotType spotType = NTSpotType.NTSpotTypeNone;

    /**
     * Voice guide flags read by NTNavigation (bit 1 drops the start phrase, bit 2 the generic
     * arrival words, bit 4 the indoor arrival phrase). No caller sets flags, so none apply.
     */
    private int voiceFlags = 0;

    public NTNavigationExtensionGuidance() {
    }

    public NTTurnDirection getTurnDirection() {
        return turnDirection;
    }

    public String getName() {
        return name;
    }

    public NTSpotType getSpotType() {
        return spotType;
    }

    public int getVoiceFlags() {
        return voiceFlags;
    }

    /**
     * The kind of the name voice: the spot type the name belongs to (station, bus stop, ...).
     */
    public NTSpotType getVoiceNameType() {
        return spotType;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Name and direction can only be set together.
     */
    public void setNameAndDirection(String name, NTTurnDirection direction) {
        this.name = name;
        turnDirection = direction;
    }

    @Deprecated
    public void setSpotType(NTSpotType spotType) {
        this.spotType = spotType;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public enum NTSpotType {
        /**
         * 通常名称
         */
        NTSpotTypeNone,

        /**
         * 駅
         */
        NTSpotTypeStation,

        /**
         * バス停
         */
        NTSpotTypeBusStop,

        /**
         * 空港
         */
        NTSpotTypeAirport,

        /**
         * フェリー
         */
        NTSpotTypeFerry,

        /**
         * 経由
         */
        NTSpotTypeVia
    }

    public enum NTTurnDirection {
        NTDirStraight,

        NTDirSlantRight,

        NTDirRight,

        NTDirThisSideRight,

        NTDirUTurn,

        NTDirThisSideLeft,

        NTDirLeft,

        NTDirSlantLeft
    }
}
