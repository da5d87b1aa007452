package com.sysazo.components.map3.type;

/**
 * Colours of the accuracy circle drawn around the user location marker: the fill at its centre,
 * the fill towards its rim, and its edge. Colours are ARGB ints; 0 (transparent) unless set.
 */
public class MarkerStyle {

    private final int centerColor;
    private final int aroundColor;
    private final int edgeColor;

    private MarkerStyle(Builder builder) {
        this.centerColor = builder.centerColor;
        this.aroundColor = builder.aroundColor;
        this.edgeColor = builder.edgeColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getCenterColor() {
        return centerColor;
    }

    public int getAroundColor() {
        return aroundColor;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public static class Builder {
        private int centerColor;
        private int aroundColor;
        private int edgeColor;

        public Builder centerColor(int color) {
            this.centerColor = color;
            return this;
        }

        public Builder aroundColor(int color) {
            this.aroundColor = color;
            return this;
        }

        public Builder edgeColor(int color) {
            this.edgeColor = color;
            return this;
        }

        public MarkerStyle build() {
            return new MarkerStyle(this);
        }
    }
}
