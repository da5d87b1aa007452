package com.sysazo.components.common.location;

/**
 * One floor of an indoor map: the area, the building in it and the floor. An empty instance (all
 * ids 0) stands for outdoors.
 */
public class NTFloorData {

    private final int areaID;
    private final int buildingID;
    private final int floorID;

    public NTFloorData() {
        this(0, 0, 0);
    }

    public NTFloorData(int areaID, int buildingID, int floorID) {
        this.areaID = areaID;
        this.buildingID = buildingID;
        this.floorID = floorID;
    }

    public int getAreaID() {
        return areaID;
    }

    public int getBuildingID() {
        return buildingID;
    }

    public int getFloorID() {
        return floorID;
    }

    /** True when the data names a building, i.e. a floor inside it. */
    public boolean isIndoor() {
        return buildingID != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NTFloorData)) return false;
        NTFloorData other = (NTFloorData) o;
        return areaID == other.areaID && buildingID == other.buildingID && floorID == other.floorID;
    }

    @Override
    public int hashCode() {
        return (areaID * 31 + buildingID) * 31 + floorID;
    }
}
