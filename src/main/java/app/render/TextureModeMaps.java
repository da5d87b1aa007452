/*
 * Lookup tables from NTTextureWrapMode and NTTextureFilterMode ordinals to case numbers for
 * int-based switches, both filled once when the class loads.
 */
package app.render;

import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;

public final class TextureModeMaps {

    // Switch tables for texture wrap and filter modes, indexed by enum ordinal
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureWrapMode = new int[NTTextureWrapMode.values().length];
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureFilterMode;

    static {
        // REPEAT and CLAMP_TO_EDGE map to 1 and 2, and LINEAR and NEAREST map to 1 and 2; any
        // other constant keeps the default 0 and matches no case.
        $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureWrapMode[NTTextureWrapMode.REPEAT.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureWrapMode[NTTextureWrapMode.CLAMP_TO_EDGE.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureFilterMode = new int[NTTextureFilterMode.values().length];
        $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureFilterMode[NTTextureFilterMode.LINEAR.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTTextureFilterMode[NTTextureFilterMode.NEAREST.ordinal()] = 2;
    }
}
