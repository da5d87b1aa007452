/*
 * A lookup table from NTPrimitiveType ordinal to a case number, filled once when the class loads,
 * so drawing code can branch on primitive type with an int switch.
 */
package app.render;

import com.sysazo.components.map3.render.gl.NTPrimitiveType;

public final class PrimitiveTypeMaps {

    // Switch table for primitive types, indexed by enum ordinal
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType = new int[NTPrimitiveType.values().length];

    static {
        // The seven constants get cases 1 to 7 in order, from POINTS to TRIANGLE_FAN; any other
        // constant keeps 0 and matches no case.
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.POINTS.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.LINES.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.LINE_STRIP.ordinal()] = 3;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.LINE_LOOP.ordinal()] = 4;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.TRIANGLES.ordinal()] = 5;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.TRIANGLE_STRIP.ordinal()] = 6;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTPrimitiveType[NTPrimitiveType.TRIANGLE_FAN.ordinal()] = 7;
    }
}
