/*
 * Lookup tables from NTCapability and NTBlendFactor ordinals to case numbers, for int-based
 * switches. Only BLEND gets a capability case, and ONE, SRC_ALPHA and ONE_MINUS_SRC_ALPHA get
 * blend cases 1 to 3.
 */
package app.render;

import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTCapability;

public final class GlStateMaps {

    // Switch tables for capabilities and blend factors, indexed by enum ordinal
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTCapability = new int[NTCapability.values().length];
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$gl$NTBlendFactor;

    static {
        // Constants not assigned here keep the array default of 0, which matches no numbered case.
        $SwitchMap$com$sysazo$components$map3$render$gl$NTCapability[NTCapability.BLEND.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBlendFactor = new int[NTBlendFactor.values().length];
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBlendFactor[NTBlendFactor.ONE.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBlendFactor[NTBlendFactor.SRC_ALPHA.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$gl$NTBlendFactor[NTBlendFactor.ONE_MINUS_SRC_ALPHA.ordinal()] = 3;
    }
}
