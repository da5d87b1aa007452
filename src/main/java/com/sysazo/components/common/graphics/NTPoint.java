package com.sysazo.components.common.graphics;

/**
 * An integer pair (a size or a split count in x and y).
 */
public class NTPoint {

    public final int x;
    public final int y;

    public NTPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NTPoint)) return false;
        NTPoint other = (NTPoint) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
