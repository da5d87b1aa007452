/*
 * Immutable holder of a truck's width, height, length and car type as ints, exposed both as public
 * final fields and through getters.
 */
package com.sysazo.map.passableroute;

public class PassableRouteTruckInfo {

    public final int mHeight;
    public final int mWidth;
    public final int mLength;
    public final int mCarType;

    /**
     * Arguments arrive as width, height, length, car type, which differs from the order the fields
     * are declared in.
     */
    public PassableRouteTruckInfo(int width, int height, int length, int carType) {
        super();
        this.mWidth = width;
        this.mHeight = height;
        this.mLength = length;
        this.mCarType = carType;
    }

    public int getCarType() {
        return mCarType;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getLength() {
        return mLength;
    }

    public int getWidth() {
        return mWidth;
    }

}
