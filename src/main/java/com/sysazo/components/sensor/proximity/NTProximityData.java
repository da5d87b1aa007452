/*
 * Holds one immutable proximity reading, NEAR or FAR; clone makes a shallow copy and returns null
 * if cloning is refused.
 */
package com.sysazo.components.sensor.proximity;

public class NTProximityData implements Cloneable {

    public enum ProximityKind {
        NEAR,
        FAR,
    }

    private final ProximityKind kind;

    public NTProximityData(ProximityKind kind) {
        this.kind = kind;
    }

    @Override
    public NTProximityData clone() {
        NTProximityData clone = null;
        try {
            clone = (NTProximityData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
