/*
 * Maps each NTMapDataType.NTGravity constant's ordinal() to a case number from 1 to 9. The numbers
 * follow row order: TOP_LEFT, TOP, TOP_RIGHT, then LEFT, CENTER, RIGHT, then the three BOTTOM
 * positions.
 */
package app.map.enums;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * Ordinal lookup table for switches over {@link NTMapDataType.NTGravity}.
 */
public final class GravitySwitchMap {
    /**
     * Array length equals the constant count; a constant not listed below reads 0 and matches no
     * case.
     */
    public static final int[] $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity = new int[NTMapDataType.NTGravity.values().length];

    static {
        // For example, TOP_RIGHT gives 3 and BOTTOM gives 8.
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.TOP_LEFT.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.TOP.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.TOP_RIGHT.ordinal()] = 3;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.LEFT.ordinal()] = 4;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.CENTER.ordinal()] = 5;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.RIGHT.ordinal()] = 6;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.BOTTOM_LEFT.ordinal()] = 7;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.BOTTOM.ordinal()] = 8;
        $SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity[NTMapDataType.NTGravity.BOTTOM_RIGHT.ordinal()] = 9;
    }
}
