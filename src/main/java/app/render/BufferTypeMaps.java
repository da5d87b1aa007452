/*
 * Two lookup tables turn an NTBufferType ordinal into a small case number, so code can branch on
 * buffer element type with an int switch. The static block fills both tables with the same
 * numbering: BYTE, U_BYTE, SHORT, U_SHORT, INT and FLOAT get 1 to 6.
 */
package app.render;

import com.sysazo.components.map3.render.gl.NTBufferType;

public final class BufferTypeMaps {

    // Switch tables for buffer types, indexed by enum ordinal
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType = new int[NTBufferType.values().length];
    /**
     * This field has no initializer here; the static block creates it before writing the second
     * set of entries.
     */
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$;

    static {
        // Each array starts as all zeros, so an NTBufferType constant not set here keeps 0 and
        // matches none of the numbered cases.
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.BYTE.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.U_BYTE.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.SHORT.ordinal()] = 3;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.U_SHORT.ordinal()] = 4;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.INT.ordinal()] = 5;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType[NTBufferType.FLOAT.ordinal()] = 6;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$ = new int[NTBufferType.values().length];
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.BYTE.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.U_BYTE.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.SHORT.ordinal()] = 3;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.U_SHORT.ordinal()] = 4;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.INT.ordinal()] = 5;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBufferType$[NTBufferType.FLOAT.ordinal()] = 6;
    }
}
